package org.hp.hpslib.tinkers.material;

import java.text.DecimalFormat;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

import slimeknights.mantle.client.SafeClientAccess;
import slimeknights.mantle.client.TooltipKey;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.part.IMaterialItem;
import slimeknights.tconstruct.library.tools.part.IToolPart;
import slimeknights.tconstruct.library.tools.stat.IToolStat;

/**
 * Adds the values computed from the hovered part's material to its Tinkers tooltip. Computed
 * trait levels are merged into or appended to the trait list; numeric stat bonuses show only in
 * shift view, folded into the stat line they modify when that line is present.
 */
public final class MaterialPropertiesTooltip {

  private MaterialPropertiesTooltip() {
  }

  public static void register() {
    MinecraftForge.EVENT_BUS.addListener(MaterialPropertiesTooltip::onTooltip);
  }

  /**
   * PERCENT adds an explicit sign and scales by 100, so 0.25 shows as "+25%". VALUE groups
   * thousands, so 1234.567 shows as "1,234.57".
   */
  private static final DecimalFormat NUMBER = new DecimalFormat("#.##");
  private static final DecimalFormat VALUE = new DecimalFormat("#,##0.##");
  private static final DecimalFormat PERCENT = new DecimalFormat("+#.##%;-#.##%");

  private static void onTooltip(ItemTooltipEvent event) {
    ItemStack stack = event.getItemStack();
    if (!(stack.m_41720_() instanceof IMaterialItem item)) {
      return;
    }
    MaterialVariantId variantId = item.getMaterial(stack);
    if (variantId == null) {
      return;
    }
    MaterialProperties properties = HpsMaterialProperties.get(variantId.getId());
    if (properties == null) {
      return;
    }
    PartFormula formula = HpsMaterialProperties.getPartFormula(
        BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
    if (formula == null) {
      return;
    }
    List<Component> tooltip = event.getToolTip();
    TooltipKey key = SafeClientAccess.getTooltipKey();
    // the trait section ends at the first blank line after the name; stats follow it
    int statsEnd = tooltip.size();
    // Start at 1 to skip the item name. With no blank line, statsEnd stays at the end, traits are
    // appended and the stat search below finds nothing.
    for (int i = 1; i < tooltip.size(); i++) {
      if (tooltip.get(i).getString().isEmpty()) {
        statsEnd = i;
        break;
      }
    }
    // a trait the material already has and Tinkers already lists gets its level raised instead of a second line
    List<ModifierEntry> vanillaTraits = stack.m_41720_() instanceof IToolPart part
        ? MaterialRegistry.getInstance().getTraits(variantId.getId(), part.getStatType())
        : List.of();
    for (StatFormula.TraitFormula trait : formula.traits()) {
      int level = trait.compute(properties.values());
      // Levels below 1, including negative ones, add no trait line.
      if (level < 1) {
        continue;
      }
      int index = -1;
      for (ModifierEntry entry : vanillaTraits) {
        if (entry.isBound() && entry.getId().equals(trait.modifier())) {
          // The match needs a component equal to Tinkers' own line. If there is none, the computed
          // level gets a separate line without the existing level added. Only the first bound
          // entry with this id is tried.
          index = tooltip.subList(0, statsEnd).indexOf(entry.getDisplayName());
          if (index >= 0) {
            level += entry.getLevel();
          }
          break;
        }
      }
      ModifierEntry entry = new ModifierEntry(trait.modifier(), level);
      if (index >= 0) {
        // replace the line Tinkers printed with the summed level
        tooltip.set(index, entry.getDisplayName());
      } else {
        // Advancing statsEnd keeps later traits below this one and keeps the stat search from
        // matching trait or description lines.
        tooltip.add(statsEnd++, entry.getDisplayName());
        // descriptions only show while control is held
        if (key == TooltipKey.CONTROL) {
          for (Component line : entry.getModifier().getDescriptionList(entry.getLevel())) {
            tooltip.add(statsEnd++, line.m_6881_().m_130940_(ChatFormatting.GRAY));
          }
        }
      }
    }
    // numeric bonuses only show in shift view
    if (!key.isShiftOrUnknown()) {
      return;
    }
    boolean advanced = event.getFlags().m_7050_();
    for (PartFormula.StatBonus bonus : formula.stats()) {
      float amount = (float) bonus.value().evaluate(properties.values());
      String translationKey = bonus.stat().getTranslationKey();
      Component component = switch (bonus.op()) {
        case "add" -> IToolStat.formatColoredBonus(translationKey, amount);
        case "percent" -> IToolStat.formatColoredPercentBoost(translationKey, amount);
        case "multiply" -> IToolStat.formatColoredMultiplier(translationKey, amount);
        // "base" lands here, shown as the stat name with a plain gray number.
        default -> Component.m_237115_(translationKey).m_130946_(NUMBER.format(amount)).m_130940_(ChatFormatting.GRAY);
      };
      // the formatted value is the last sibling of the bonus line
      List<Component> siblings = component.m_7360_();
      // Without siblings, the bare number stands in for the value.
      Component bonusValue = !siblings.isEmpty() ? siblings.get(siblings.size() - 1)
          : Component.m_237113_(NUMBER.format(amount));
      int index = -1;
      // Search only below the trait section, matching the line's own translation key.
      for (int i = statsEnd; i < tooltip.size(); i++) {
        if (tooltip.get(i).m_214077_() instanceof TranslatableContents contents
            && contents.m_237508_().equals(translationKey)) {
          index = i;
          break;
        }
      }
      // a stat the tooltip does not list gets its own line: the formatted bonus, or in advanced
      // view the stat name with the value in parentheses
      if (index < 0 && !advanced) {
        tooltip.add(component);
      } else if (index < 0) {
        tooltip.add(Component.m_237115_(translationKey)
            .m_7220_(Component.m_237113_("(").m_130940_(ChatFormatting.GRAY))
            .m_7220_(bonusValue)
            .m_7220_(Component.m_237113_(")").m_130940_(ChatFormatting.GRAY)));
      } else {
        // outside advanced view, fold the bonus into the listed value when it parses; otherwise
        // append it in parentheses
        Component previous = tooltip.get(index);
        List<Component> previousSiblings = previous.m_7360_();
        // Advanced view never merges; it keeps Tinkers' value and adds the bonus in parentheses.
        Component merged = advanced || previousSiblings.isEmpty() ? null
            : mergeValue(previousSiblings.get(previousSiblings.size() - 1), bonus.op(), amount);
        if (merged == null) {
          tooltip.set(index, previous.m_6881_()
              .m_7220_(Component.m_237113_(" (").m_130940_(ChatFormatting.GRAY))
              .m_7220_(bonusValue)
              .m_7220_(Component.m_237113_(")").m_130940_(ChatFormatting.GRAY)));
        } else {
          // rebuild the line with its style and all siblings but the last, then append the merged value
          MutableComponent replacement = previous.m_6879_().m_130948_(previous.m_7383_());
          for (int i = 0; i < previousSiblings.size() - 1; i++) {
            replacement.m_7220_(previousSiblings.get(i));
          }
          tooltip.set(index, replacement.m_7220_(merged));
        }
      }
    }
  }

  /**
   * Applies the bonus with the given op to the number shown in {@code previous}, keeping its
   * style. Returns null when the text is not a number, when a percentage meets an op other than
   * "percent", or when the op is unknown.
   */
  private static Component mergeValue(Component previous, String op, float bonus) {
    String text = previous.getString().trim();
    boolean percent = text.endsWith("%");
    double value;
    try {
      // Strip grouping commas, % and +, so "1,250" becomes 1250 and "+15%" becomes 15. A leading
      // minus is kept.
      value = Double.parseDouble(text.replace(",", "").replace("%", "").replace("+", ""));
    } catch (NumberFormatException e) {
      return null;
    }
    if (percent) {
      if (!op.equals("percent")) {
        return null;
      }
      // Percent bonuses are fractions: a line of "15%" with a bonus of 0.10 gives 0.15 + 0.10,
      // shown as "+25%".
      return Component.m_237113_(PERCENT.format(value / 100.0 + bonus)).m_130948_(previous.m_7383_());
    }
    double result = switch (op) {
      case "add" -> value + bonus;
      // For a plain value of 200 and a bonus of 0.1, this gives 220.
      case "percent" -> value * (1.0f + bonus);
      case "multiply" -> value * bonus;
      // "base" and unknown ops return null, so the bonus is appended in parentheses instead.
      default -> Double.NaN;
    };
    if (Double.isNaN(result)) {
      return null;
    }
    return Component.m_237113_(VALUE.format(result)).m_130948_(previous.m_7383_());
  }
}
