// Stand-in for Tinkers' Construct's ModifierRecipe (hpslib build; not the real class).
package slimeknights.tconstruct.library.recipe.modifiers.adding;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.record.RecordField;
import slimeknights.mantle.recipe.ingredient.SizedIngredient;
import slimeknights.tconstruct.library.json.IntRange;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.util.LazyModifier;
import slimeknights.tconstruct.library.recipe.RecipeResult;
import slimeknights.tconstruct.library.recipe.tinkerstation.ITinkerStationContainer;
import slimeknights.tconstruct.library.tools.SlotType;
import slimeknights.tconstruct.library.tools.nbt.LazyToolStack;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

/**
 * A tinker station recipe adding a modifier to a tool given the inputs; its JSON fields are the
 * record fields below.
 */
public abstract class ModifierRecipe implements Recipe<ITinkerStationContainer>, IDisplayModifierRecipe {

    private static final Loadable<Ingredient> INGREDIENT = Loadable.of((element, key) -> Ingredient.m_43917_(element), ingredient -> {
        // Writing an ingredient always throws in this stub, so these recipes cannot be written
        // back to JSON, unlike Mantle, which writes ingredients with Ingredient.toJson.
        throw new UnsupportedOperationException("Ingredients are only read");
    });

    public static final RecordField<List<SizedIngredient>, ModifierRecipe> INPUTS_FIELD =
            SizedIngredient.LOADABLE.list().requiredField("inputs", r -> r.inputs);
    public static final RecordField<Ingredient, ModifierRecipe> TOOLS_FIELD = INGREDIENT.requiredField("tools", r -> r.toolRequirement);
    public static final RecordField<Integer, ModifierRecipe> MAX_TOOL_SIZE_FIELD =
            Loadable.INT.defaultField("max_tool_size", 16, r -> r.maxToolSize);
    public static final RecordField<ModifierId, ModifierRecipe> RESULT_FIELD =
            Loadable.ID.map(ModifierId::new, id -> (ResourceLocation) id).requiredField("result", r -> r.result.getId());
    public static final RecordField<IntRange, ModifierRecipe> LEVEL_FIELD =
            IntRange.LOADABLE.defaultField("level", new IntRange(1, Integer.MAX_VALUE), r -> r.level);
    public static final RecordField<SlotType.SlotCount, ModifierRecipe> SLOTS_FIELD =
            SlotType.SlotCount.LOADABLE.nullableField("slots", r -> r.slots);
    public static final RecordField<Boolean, ModifierRecipe> ALLOW_CRYSTAL_FIELD =
            Loadable.BOOLEAN.defaultField("allow_crystal", true, r -> r.allowCrystal);
    public static final RecordField<Boolean, ModifierRecipe> CHECK_TRAIT_LEVEL_FIELD =
            Loadable.BOOLEAN.defaultField("check_trait_level", false, r -> r.checkTraitLevel);

    protected final ResourceLocation id;
    protected final List<SizedIngredient> inputs;
    protected final Ingredient toolRequirement;
    protected final int maxToolSize;
    protected final LazyModifier result;
    protected final IntRange level;
    @Nullable
    protected final SlotType.SlotCount slots;
    protected final boolean allowCrystal;
    protected final boolean checkTraitLevel;

    protected ModifierRecipe(ResourceLocation id, List<SizedIngredient> inputs, Ingredient toolRequirement, int maxToolSize,
                             ModifierId result, IntRange level, @Nullable SlotType.SlotCount slots, boolean allowCrystal,
                             boolean checkTraitLevel) {
        this.id = id;
        this.inputs = inputs;
        this.toolRequirement = toolRequirement;
        this.maxToolSize = maxToolSize;
        this.result = new LazyModifier(result);
        this.level = level;
        this.slots = slots;
        this.allowCrystal = allowCrystal;
        this.checkTraitLevel = checkTraitLevel;
    }

    /** Adds one level of the result, charging the slots. */
    public RecipeResult<LazyToolStack> getValidatedResult(ITinkerStationContainer inv, RegistryAccess access) {
        ToolStack tool = inv.getTinkerable();
        Component error = validatePrerequisites(tool);
        if (error != null) {
            return RecipeResult.failure(error);
        }
        tool = tool.copy();
        if (slots != null) {
            tool.getPersistentData().addSlots(slots.type(), -slots.count());
        }
        tool.addModifier(result.getId(), 1);
        Component validation = tool.tryValidate();
        return validation != null ? RecipeResult.failure(validation) : success(tool, inv);
    }

    /** Null when the next level is within range and the tool has the slots; else the message. */
    @Nullable
    protected Component validatePrerequisites(ToolStack tool) {
        // Only upgrade levels are counted and checkTraitLevel is ignored in this stub; in Tinkers'
        // Construct that flag makes the check use the tool's full modifier level, traits included.
        int next = tool.getUpgrades().getLevel(result.getId()) + 1;
        if (!level.test(next)) {
            return Component.m_237110_("recipe.tconstruct.modifier.max_level", result.get().getDisplayName(), level.max());
        }
        if (slots != null && tool.getPersistentData().getSlots(slots.type()) < slots.count()) {
            return Component.m_237110_("recipe.tconstruct.modifier.not_enough_slots", slots.type().getName());
        }
        return null;
    }

    protected RecipeResult<LazyToolStack> success(ToolStack tool, ITinkerStationContainer inv) {
        return RecipeResult.success(LazyToolStack.from(tool));
    }

    @Nullable
    public SlotType.SlotCount getSlots() {
        return slots;
    }

    public List<SizedIngredient> getInputs() {
        return inputs;
    }

    public Ingredient getToolRequirement() {
        return toolRequirement;
    }

    @Override
    public ModifierEntry getDisplayResult() {
        return new ModifierEntry(result.getId(), level.min());
    }

    /** The stacks shown for input slot {@code slot}. */
    public List<ItemStack> getDisplayItems(int slot) {
        return slot < inputs.size() ? inputs.get(slot).getMatchingStacks() : List.of();
    }

    public List<ItemStack> getToolInputs() {
        return Arrays.asList(toolRequirement.m_43908_());
    }

    @Override
    public List<ItemStack> getToolWithModifier() {
        ModifierEntry display = getDisplayResult();
        return getToolInputs().stream()
                .map(tool -> IDisplayModifierRecipe.withModifiers(tool, maxToolSize, IDisplayModifierRecipe.modifiersForResult(display, display), null))
                .toList();
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }
}
