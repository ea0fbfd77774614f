/*
 * Crafting recipe that binds a tool to one structure eye. getValidatedResult takes the first input
 * that is both tagged as a structure eye and registered in StructureEyeRegistry. On a tool without
 * the modifier it checks the prerequisites, spends the slot cost and adds the modifier at level 1.
 * On a tool that already has it, it only replaces the stored binding. Either way the eye's item id
 * is stored as a string under the modifier id, which is where StructureEyeModifier reads it.
 * getToolWithModifier builds preview stacks, one per registered display eye and tool input.
 */
package org.hp.hpslib.tinkers.structure;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;

import org.hp.hpslib.tinkers.HpslibTinkers;
import org.hp.hpslib.tinkers.HpslibTinkersTags;

import slimeknights.mantle.data.loadable.field.ContextKey;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.mantle.recipe.ingredient.SizedIngredient;
import slimeknights.tconstruct.library.json.IntRange;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.recipe.RecipeResult;
import slimeknights.tconstruct.library.recipe.modifiers.adding.IDisplayModifierRecipe;
import slimeknights.tconstruct.library.recipe.modifiers.adding.ModifierRecipe;
import slimeknights.tconstruct.library.recipe.tinkerstation.ITinkerStationContainer;
import slimeknights.tconstruct.library.tools.SlotType;
import slimeknights.tconstruct.library.tools.nbt.LazyToolStack;
import slimeknights.tconstruct.library.tools.nbt.ToolDataNBT;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

/**
 * Binds a staff to the structure tied to the eye used in crafting, so that right
 * clicking teleports to the nearest instance of that structure.
 */
public class StructureEyeModifierRecipe extends ModifierRecipe {
    /**
     * The field order has to match the constructor's parameter order, since the record loader
     * passes the fields to StructureEyeModifierRecipe::new in sequence.
     */
    public static final RecordLoadable<StructureEyeModifierRecipe> LOADER = RecordLoadable.create(
            ContextKey.ID.requiredField(), INPUTS_FIELD, TOOLS_FIELD, MAX_TOOL_SIZE_FIELD, RESULT_FIELD, LEVEL_FIELD,
            SLOTS_FIELD, ALLOW_CRYSTAL_FIELD, CHECK_TRAIT_LEVEL_FIELD, StructureEyeModifierRecipe::new);

    public StructureEyeModifierRecipe(ResourceLocation id, List<SizedIngredient> inputs, Ingredient toolRequirement, int maxToolSize, ModifierId result, IntRange level, @Nullable SlotType.SlotCount slots, boolean allowCrystal, boolean checkTraitLevel) {
        super(id, inputs, toolRequirement, maxToolSize, result, level, slots, allowCrystal, checkTraitLevel);
    }

    @Override
    public RecipeResult<LazyToolStack> getValidatedResult(ITinkerStationContainer inv, RegistryAccess access) {
        // A missing eye and an unregistered eye fail alike, with invalid_eye.
        ResourceLocation eyeItem = findEyeItem(inv);
        StructureEyeTarget target = eyeItem == null ? null : StructureEyeRegistry.get(eyeItem);
        if (target == null) {
            return RecipeResult.failure(Component.m_237115_("recipe.hpslib.structure_eye.invalid_eye"));
        }

        ToolStack tool = inv.getTinkerable();
        ModifierId modifierId = result.getId();
        int currentLevel = tool.getUpgrades().getLevel(modifierId);
        // Level 0 means a first binding; any other level is a rebind. With eye A bound, crafting
        // with eye B rebinds, while crafting with A again fails with already_bound.
        boolean add = currentLevel == 0;
        if (add) {
            Component error = validatePrerequisites(tool);
            if (error != null) {
                return RecipeResult.failure(error);
            }
        } else if (tool.getPersistentData().getString(modifierId).equals(eyeItem.toString())) {
            // binding the same structure again is rejected
            return RecipeResult.failure(Component.m_237110_("recipe.hpslib.structure_eye.already_bound", result.get().getDisplayName(), target.displayName()));
        }

        // All edits go to a copy, so a validation failure below leaves the container's tool
        // untouched.
        tool = tool.copy();
        ToolDataNBT persistentData = tool.getPersistentData();
        if (add && getSlots() != null) {
            // The slot cost is charged only on the first binding, so rebinding is free. A slot
            // count of 1 becomes addSlots(type, -1).
            persistentData.addSlots(getSlots().type(), -getSlots().count());
        }
        persistentData.putString(modifierId, eyeItem.toString());
        if (add) {
            tool.addModifier(modifierId, 1);
        } else {
            // A rebind changes only persistent data, so stats are rebuilt rather than adding
            // another level of the modifier.
            tool.rebuildStats();
        }

        // A tool that fails its own validation after the change turns the whole recipe into a
        // failure.
        Component toolValidation = tool.tryValidate();
        if (toolValidation != null) {
            return RecipeResult.failure(toolValidation);
        }
        return success(tool, inv);
    }

    @Override
    public List<ItemStack> getToolWithModifier() {
        List<ItemStack> toolsWithResult = new ArrayList<>();
        ModifierEntry displayResult = getDisplayResult();
        // Only display items of input 0 that are in the registry give previews; with 2 such eyes
        // and 3 tool inputs, 6 stacks are built.
        for (ItemStack eyeStack : getDisplayItems(0)) {
            ResourceLocation eyeItem = BuiltInRegistries.f_257033_.m_7981_(eyeStack.m_41720_());
            if (!StructureEyeRegistry.contains(eyeItem)) {
                continue;
            }
            for (ItemStack tool : getToolInputs()) {
                // Writing the eye id into the preview's persistent data lets the modifier's
                // display name show the bound structure.
                toolsWithResult.add(IDisplayModifierRecipe.withModifiers(tool, maxToolSize, IDisplayModifierRecipe.modifiersForResult(displayResult, displayResult), persistentData ->
                        persistentData.putString(displayResult.getId(), eyeItem.toString())));
            }
        }
        return toolsWithResult;
    }

    /** Searches the inputs for a structure eye. */
    @Nullable
    private static ResourceLocation findEyeItem(ITinkerStationContainer inv) {
        // Inputs are scanned in index order and the first qualifying stack wins, so any later eye
        // is ignored.
        for (int i = 0; i < inv.getInputCount(); i++) {
            ItemStack stack = inv.getInput(i);
            // the eye must be both tagged and registered
            if (!stack.m_41619_() && stack.m_204117_(HpslibTinkersTags.Items.STRUCTURE_EYES)) {
                ResourceLocation eyeItem = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
                if (StructureEyeRegistry.contains(eyeItem)) {
                    return eyeItem;
                }
            }
        }
        return null;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        // Recipes of this type are read and written through the structure eye serializer.
        return HpslibTinkers.STRUCTURE_EYE_RECIPE_SERIALIZER.get();
    }
}
