// Stand-in for Tinkers' Construct's IToolStat (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools.stat;

import java.text.DecimalFormat;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * A tool stat: its id, its default, how its builder state becomes the value, and the tooltip line
 * forms (the stat name's translation with the formatted value as its last sibling).
 */
public interface IToolStat<T> {

    DecimalFormat NUMBER = new DecimalFormat("#,##0.##");
    DecimalFormat BONUS = new DecimalFormat("+#,##0.##;-#,##0.##");
    DecimalFormat PERCENT = new DecimalFormat("+#.##%;-#.##%");
    DecimalFormat MULTIPLIER = new DecimalFormat("#.##x");

    ToolStatId getName();

    T getDefaultValue();

    /** A fresh builder state for this stat. */
    Object makeBuilder();

    /** The stat's value from its builder state. */
    T build(Object builder);

    default String getTranslationKey() {
        return "tool_stat." + getName().m_135827_() + "." + getName().m_135815_();
    }

    /** The line a tool or part tooltip shows for a value. */
    static Component formatNumber(String translationKey, ChatFormatting color, float value) {
        return Component.m_237115_(translationKey).m_7220_(Component.m_237113_(NUMBER.format(value)).m_130940_(color));
    }

    static Component formatColoredBonus(String translationKey, float value) {
        return Component.m_237115_(translationKey).m_7220_(Component.m_237113_(BONUS.format(value)).m_130940_(color(value)));
    }

    static Component formatColoredPercentBoost(String translationKey, float value) {
        return Component.m_237115_(translationKey).m_7220_(Component.m_237113_(PERCENT.format(value)).m_130940_(color(value)));
    }

    static Component formatColoredMultiplier(String translationKey, float value) {
        return Component.m_237115_(translationKey).m_7220_(Component.m_237113_(MULTIPLIER.format(value)).m_130940_(color(value - 1)));
    }

    private static ChatFormatting color(float value) {
        return value < 0 ? ChatFormatting.RED : ChatFormatting.GREEN;
    }
}
