// Host side (hpslib build): the game's and Tinkers' part around the structure eye — a data-pack load
// of item tags and recipes (the mod's own data first, then the given pack folders), Tinkers' staff
// items and their tag, the tinker station matching and running a modifier recipe, and a right click
// with a Tinkers tool handed to its modifiers' general-interaction hooks.
package stubs.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;

import slimeknights.mantle.recipe.ingredient.SizedIngredient;
import slimeknights.tconstruct.common.TinkerTags;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.interaction.InteractionSource;
import slimeknights.tconstruct.library.recipe.RecipeResult;
import slimeknights.tconstruct.library.recipe.modifiers.adding.ModifierRecipe;
import slimeknights.tconstruct.library.recipe.tinkerstation.ITinkerStationContainer;
import slimeknights.tconstruct.library.tools.SlotType;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.nbt.LazyToolStack;
import slimeknights.tconstruct.library.tools.nbt.MaterialNBT;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

public final class StructureEyeHost {

    /** The staffs Tinkers' own data puts in its staff tag. */
    private static final List<Item> TINKERS_STAFFS = new ArrayList<>();
    private static final Map<ResourceLocation, Recipe<?>> RECIPES = new LinkedHashMap<>();
    private static final RegistryAccess ACCESS = new RegistryAccess() {
    };

    private StructureEyeHost() {
    }

    /** A Tinkers staff item registered under tconstruct:name, listed in Tinkers' staff tag on the next load. */
    public static Item staff(String name) {
        Item item = Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("tconstruct", name), new Item(new Item.Properties().m_41487_(1)));
        TINKERS_STAFFS.add(item);
        return item;
    }

    /** A built staff with the given free ability slots. */
    public static ToolStack tool(Item staff, int abilitySlots) {
        ToolStack tool = ToolStack.createTool(staff, new ToolDefinition(BuiltInRegistries.f_257033_.m_7981_(staff), null), MaterialNBT.EMPTY);
        tool.getPersistentData().addSlots(SlotType.ABILITY, abilitySlots);
        return tool;
    }

    /**
     * A server data load: item tags (merged across packs, "replace" honoured) are bound, then each
     * recipe is read by the serializer its "type" names; recipes of unknown types are skipped.
     */
    public static Map<ResourceLocation, Recipe<?>> load(Path... packs) {
        // The vanilla items are registered before their tags are read.
        Items.f_41852_.m_5456_();
        FolderResourceManager manager = FolderResourceManager.overModResources(FolderResourceManager.DATA, "hpslib", packs);
        Map<TagKey<Item>, Set<Item>> tags = new LinkedHashMap<>();
        tags.put(TinkerTags.Items.STAFFS, new LinkedHashSet<>(TINKERS_STAFFS));
        manager.m_214160_("tags/items", id -> id.m_135815_().endsWith(".json")).forEach((file, stack) -> {
            TagKey<Item> tag = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(file.m_135827_(),
                    file.m_135815_().substring("tags/items/".length(), file.m_135815_().length() - 5)));
            Set<Item> values = tags.computeIfAbsent(tag, k -> new LinkedHashSet<>());
            for (Resource resource : stack) {
                JsonObject json = FolderResourceManager.readJson(resource).getAsJsonObject();
                if (json.has("replace") && json.get("replace").getAsBoolean()) {
                    values.clear();
                }
                for (JsonElement value : json.getAsJsonArray("values")) {
                    // Each value must be a plain item id. The vanilla tag format also allows
                    // entries naming another tag with a leading # and objects with an id and a
                    // required flag, which this loop does not accept. An unknown id aborts the
                    // whole load here, whereas the game logs that tag as failed and goes on.
                    Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(value.getAsString()));
                    if (item == null) {
                        throw new JsonParseException("Unknown item " + value + " in tag " + file);
                    }
                    values.add(item);
                }
            }
        });
        tags.forEach(BuiltInRegistries.f_257033_::bindTag);
        RECIPES.clear();
        manager.m_214159_("recipes", id -> id.m_135815_().endsWith(".json")).forEach((file, resource) -> {
            JsonObject json = FolderResourceManager.readJson(resource).getAsJsonObject();
            // Forge's conditions member is never checked, so a recipe the game would skip for its
            // conditions is still read here if its serializer is known. A recipe with no type
            // member fails the load, whereas the game logs it and goes on.
            RecipeSerializer<?> serializer = BuiltInRegistries.f_256769_.m_7745_(new ResourceLocation(json.get("type").getAsString()));
            if (serializer != null) {
                ResourceLocation id = new ResourceLocation(file.m_135827_(), file.m_135815_().substring("recipes/".length(), file.m_135815_().length() - 5));
                RECIPES.put(id, serializer.m_6729_(id, json));
            }
        });
        return Map.copyOf(RECIPES);
    }


    /** The tinker station's slots: the tool and the inputs beside it. */
    public record Station(ToolStack tool, List<ItemStack> inputs) implements ITinkerStationContainer {

        @Override
        public ToolStack getTinkerable() {
            return tool;
        }

        @Override
        public int getInputCount() {
            return inputs.size();
        }

        @Override
        public ItemStack getInput(int index) {
            return inputs.get(index);
        }
    }

    /**
     * The station with the tool and inputs: the first loaded modifier recipe whose tool requirement
     * takes the tool and whose inputs are each met by one input, with no input left over, gives the
     * result; pass when none matches.
     */
    public static RecipeResult<LazyToolStack> station(ToolStack tool, ItemStack... inputs) {
        Station station = new Station(tool, List.of(inputs));
        for (Recipe<?> recipe : RECIPES.values()) {
            if (recipe instanceof ModifierRecipe modifierRecipe && matches(modifierRecipe, station)) {
                return modifierRecipe.getValidatedResult(station, ACCESS);
            }
        }
        return RecipeResult.pass();
    }

    private static boolean matches(ModifierRecipe recipe, Station station) {
        if (!recipe.getToolRequirement().test(new ItemStack(station.tool().getItem()))) {
            return false;
        }
        List<ItemStack> left = new ArrayList<>(station.inputs().stream().filter(stack -> !stack.m_41619_()).toList());
        for (SizedIngredient input : recipe.getInputs()) {
            int i = 0;
            while (i < left.size() && !input.test(left.get(i))) {
                i++;
            }
            if (i == left.size()) {
                return false;
            }
            left.remove(i);
        }
        return left.isEmpty();
    }

    /**
     * A right click in the air with the tool in hand: each of its modifiers' general-interaction
     * hooks in order, until one consumes the click; else pass.
     */
    public static InteractionResult rightClick(ServerPlayer player, ToolStack tool, InteractionHand hand) {
        for (ModifierEntry entry : tool.getModifiers().getModifiers()) {
            InteractionResult result = entry.getHook(ModifierHooks.GENERAL_INTERACT).onToolUse(tool, entry, player, hand, InteractionSource.RIGHT_CLICK);
            if (result.m_19077_()) {
                return result;
            }
        }
        return InteractionResult.PASS;
    }
}
