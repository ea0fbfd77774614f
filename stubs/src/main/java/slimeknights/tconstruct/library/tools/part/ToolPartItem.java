// Stand-in for Tinkers' Construct's ToolPartItem (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools.part;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;

/** A part item; the stack's {@code Material} tag names its material. */
public class ToolPartItem extends Item implements IToolPart {

    private static final String MATERIAL_TAG = "Material";

    private final MaterialStatsId statType;

    public ToolPartItem(Item.Properties properties, MaterialStatsId statType) {
        super(properties);
        this.statType = statType;
    }

    @Override
    public MaterialStatsId getStatType() {
        return statType;
    }

    @Override
    @Nullable
    public MaterialVariantId getMaterial(ItemStack stack) {
        // A missing tag gives null in this stub, whereas Tinkers' Construct returns its unknown
        // material id.
        if (stack.m_41783_() == null || !stack.m_41783_().m_128441_(MATERIAL_TAG)) {
            return null;
        }
        return new MaterialId(stack.m_41783_().m_128461_(MATERIAL_TAG));
    }

    /**
     * Tinkers' own lines for the part: the material's traits for this stat type, a blank line, and
     * in shift view the material's stat lines.
     */
    public void appendTooltip(ItemStack stack, List<Component> tooltip, TooltipKey key) {
        MaterialVariantId material = getMaterial(stack);
        if (material == null) {
            return;
        }
        for (ModifierEntry trait : MaterialRegistry.getInstance().getTraits(material.getId(), statType)) {
            tooltip.add(trait.getDisplayName());
        }
        tooltip.add(Component.m_237119_());
        // Outside shift view this stub adds nothing more, while Tinkers' Construct adds a
        // hold-shift hint line.
        if (key.isShiftOrUnknown()) {
            MaterialRegistry.getInstance().<IMaterialStats>getMaterialStats(material.getId(), statType)
                    .ifPresent(stats -> tooltip.addAll(stats.getLocalizedInfo()));
        }
    }

    /** A stack of this part made of the material. */
    public ItemStack withMaterial(MaterialVariantId material) {
        ItemStack stack = new ItemStack(this);
        stack.m_41784_().m_128359_(MATERIAL_TAG, material.getId().toString());
        return stack;
    }
}
