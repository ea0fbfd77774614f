// Stand-in for Tinkers' Construct's ToolStack (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools.nbt;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.tools.SlotType;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.definition.module.material.MaterialStatsModule;
import slimeknights.tconstruct.library.tools.helper.ModifierBuilder;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

/**
 * A tool being built or changed: materials, upgrades (modifiers added in the station), persistent
 * data; {@link #rebuildStats} makes its stats and its modifiers (material traits, then upgrades).
 */
public class ToolStack implements IToolStackView {

    private final Item item;
    private final ToolDefinition definition;
    private final MaterialNBT materials;
    private final ToolDataNBT persistentData;
    private ModifierNBT upgrades;
    private ModifierNBT modifiers = ModifierNBT.EMPTY;
    private StatsNBT stats = StatsNBT.EMPTY;
    private boolean broken;

    private ToolStack(Item item, ToolDefinition definition, MaterialNBT materials, ModifierNBT upgrades, ToolDataNBT persistentData) {
        this.item = item;
        this.definition = definition;
        this.materials = materials;
        this.upgrades = upgrades;
        this.persistentData = persistentData;
    }

    public static ToolStack createTool(Item item, ToolDefinition definition, MaterialNBT materials) {
        ToolStack tool = new ToolStack(item, definition, materials, ModifierNBT.EMPTY, new ToolDataNBT());
        tool.rebuildStats();
        return tool;
    }

    public void rebuildStats() {
        MaterialStatsModule module = definition.getMaterialModule();
        ModifierBuilder modifierBuilder = ModifierBuilder.builder();
        ModifierStatsBuilder statsBuilder = ModifierStatsBuilder.builder();
        if (module != null) {
            module.addTraits(definition, materials, modifierBuilder);
            module.addToolStats(this, statsBuilder);
        }
        // Upgrades only join the modifier list here; unlike Tinkers' Construct, no modifier hook
        // adds stats, slots or volatile data, so stats come from materials alone.
        upgrades.getModifiers().forEach(modifierBuilder::add);
        modifiers = modifierBuilder.build();
        stats = statsBuilder.build();
    }

    public void addModifier(ModifierId id, int level) {
        upgrades = upgrades.withModifier(id, level);
        rebuildStats();
    }

    /** Null when the tool is valid: no slot type below zero. */
    @Nullable
    public Component tryValidate() {
        // Only upgrade and ability slots are checked in this stub; Tinkers' Construct checks every
        // slot type and also runs each modifier's validation.
        for (SlotType type : new SlotType[]{SlotType.UPGRADE, SlotType.ABILITY}) {
            if (persistentData.getSlots(type) < 0) {
                return Component.m_237110_("recipe.tconstruct.modifier.not_enough_slots", type.getName());
            }
        }
        return null;
    }

    public ToolStack copy() {
        ToolStack copy = new ToolStack(item, definition, materials, upgrades, persistentData.copy());
        copy.modifiers = modifiers;
        copy.stats = stats;
        copy.broken = broken;
        return copy;
    }

    public void setBroken(boolean broken) {
        this.broken = broken;
    }

    @Override
    public ToolDefinition getDefinition() {
        return definition;
    }

    @Override
    public MaterialNBT getMaterials() {
        return materials;
    }

    @Override
    public Item getItem() {
        return item;
    }

    @Override
    public boolean hasTag(TagKey<Item> tag) {
        return BuiltInRegistries.f_257033_.isInTag(tag, item);
    }

    @Override
    public boolean isBroken() {
        return broken;
    }

    @Override
    public StatsNBT getStats() {
        return stats;
    }

    @Override
    public ModifierNBT getModifiers() {
        return modifiers;
    }

    @Override
    public ModifierNBT getUpgrades() {
        return upgrades;
    }

    @Override
    public ToolDataNBT getPersistentData() {
        return persistentData;
    }
}
