/*
 * Checks the JEI compatibility helpers from a plugin's point of view. A small altar recipe type is
 * bound to a JeiRecipeKey, and a category built on AbstractJeiCategory lays its slots out through
 * JeiSlotCompat. The first test loads a whole IModPlugin into the JeiHost stub and reads back
 * categories, recipes, catalysts and lookups by the key's raw type. The other tests cover the
 * category constructor's null checks and defaults, the invisible-slot filtering, and collecting
 * slots by name prefix or by excluded names.
 */
package org.hp.hpslib.jei.compat;

import static mezz.jei.api.recipe.RecipeIngredientRole.CATALYST;
import static mezz.jei.api.recipe.RecipeIngredientRole.INPUT;
import static mezz.jei.api.recipe.RecipeIngredientRole.OUTPUT;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.registration.IAdvancedRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.hp.hpslib.jei.runtime.IndexedLookupPlugin;
import org.junit.jupiter.api.Test;

import stubs.host.JeiHost;

class JeiCompatTest {
    /**
     * The inputs list is what the lookup plugin indexes, so only stacks listed here can find the
     * recipe by input.
     */
    record Altar(ResourceLocation id, List<ItemStack> inputs, ItemStack output) {}

    /**
     * A single key shared by every test: its id is demo:altar, and raw() is the JEI type that the
     * host is queried with.
     */
    static final JeiRecipeKey<Altar> KEY = JeiRecipeKey.create("demo", "altar", Altar.class);

    static final class AltarCategory extends AbstractJeiCategory<Altar> {
        AltarCategory(JeiRecipeKey<Altar> key, Component title) {
            // The third constructor argument is left null; the bare category in the second test
            // shows getIcon then returns null.
            super(key, title, null);
        }

        @Override public int getWidth() { return 120; }
        @Override public int getHeight() { return 40; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, Altar recipe, IFocusGroup focuses) {
            // Each input gets a slot 18 px to the right of the previous one, named in0, in1 and so
            // on, so the layout can later be checked by name.
            for (int i = 0; i < recipe.inputs().size(); i++) {
                JeiSlotCompat.addItem(builder.addSlot(INPUT, i * 18, 0), recipe.inputs().get(i)).setSlotName("in" + i);
            }
            // The output slot is unnamed and holds two alternatives, the recipe output plus one
            // extra stack, which is why slot index 2 reports two stacks.
            JeiSlotCompat.addItems(builder.addSlot(OUTPUT, 90, 0), List.of(recipe.output(), new ItemStack(Items.f_42584_)));
            // The catalyst goes into the layout's invisible list, not its slots, so it does not
            // change the slot names checked below.
            JeiSlotCompat.addInvisibleItem(builder, CATALYST, new ItemStack(Items.f_42545_));
        }

        @Override
        protected ResourceLocation getRecipeId(Altar recipe) {
            return recipe.id();
        }
    }

    static final Altar RECIPE = new Altar(new ResourceLocation("demo", "eye"),
            List.of(new ItemStack(Items.f_42398_), new ItemStack(Items.f_42584_)), new ItemStack(Items.f_42545_));

    @Test
    void pluginRegistersCategoryRecipesCatalystsAndLookupThroughKey() {
        AltarCategory category = new AltarCategory(KEY, Component.m_237113_("Altar"));
        IModPlugin plugin = new IModPlugin() {
            @Override public ResourceLocation getPluginUid() { return new ResourceLocation("demo", "jei"); }
            @Override public void registerCategories(IRecipeCategoryRegistration r) { r.addRecipeCategories(category); }
            @Override public void registerRecipes(IRecipeRegistration r) { KEY.registerRecipes(r, List.of(RECIPE)); }
            @Override public void registerRecipeCatalysts(IRecipeCatalystRegistration r) {
                KEY.registerCatalyst(r, new ItemStack(Items.f_42545_));
                // The empty stack and the null are both dropped by registerCatalyst, so only the
                // first registration counts (size 1 below).
                KEY.registerCatalyst(r, ItemStack.f_41583_);
                KEY.registerCatalyst(r, null);
            }
            @Override public void registerAdvanced(IAdvancedRegistration r) {
                KEY.registerLookupPlugin(r, new IndexedLookupPlugin<>(() -> List.of(RECIPE), Altar::inputs));
            }
        };

        // JeiHost.load drives the plugin's registration hooks and returns the resulting registry
        // for the asserts.
        JeiHost.Registry jei = JeiHost.load(plugin);

        assertEquals(new ResourceLocation("demo", "altar"), KEY.id());
        assertSame(category, jei.category(KEY.raw()));
        assertSame(KEY, category.getRecipeKey());
        assertEquals(List.of(RECIPE), jei.recipes(KEY.raw()));
        assertEquals(1, jei.catalysts(KEY.raw()).size());
        assertSame(Items.f_42545_, jei.catalysts(KEY.raw()).get(0).m_41720_());
        assertEquals(List.of(RECIPE), jei.recipesForInput(KEY.raw(), new ItemStack(Items.f_42398_)));
        assertEquals(List.of(), jei.recipesForInput(KEY.raw(), new ItemStack(Items.f_42545_)));
        assertEquals(RECIPE.id(), category.getRegistryName(RECIPE));
        assertEquals("Altar", category.getTitle().getString());

        JeiHost.RecipeLayout layout = JeiHost.layout(category, RECIPE);
        // Unnamed slots read as "", which marks the output slot as third after the two inputs.
        assertEquals(List.of("in0", "in1", ""), layout.slots.stream().map(s -> s.getSlotName().orElse("")).toList());
        assertEquals(2, layout.slots.get(2).getItemStacks().count());
        assertEquals(1, layout.invisible.size());
        assertEquals(CATALYST, layout.invisible.get(0).getRole());
    }

    @Test
    void categoryRejectsMissingKeyOrTitleAndDefaultsIdToNull() {
        // The null checks report the parameter name as the exception message, and the key is
        // checked before the title.
        assertEquals("recipeKey", assertThrows(NullPointerException.class,
                () -> new AltarCategory(null, Component.m_237113_("t"))).getMessage());
        assertEquals("title", assertThrows(NullPointerException.class,
                () -> new AltarCategory(KEY, null)).getMessage());
        // The constructor does not require getRecipeId or getIcon to be overridden, so their
        // defaults can be checked here.
        AbstractJeiCategory<Altar> bare = new AbstractJeiCategory<>(KEY, Component.m_237113_("t"), null) {
            @Override public int getWidth() { return 1; }
            @Override public int getHeight() { return 1; }
            @Override public void setRecipe(IRecipeLayoutBuilder b, Altar r, IFocusGroup f) {}
        };
        assertNull(bare.getRegistryName(RECIPE));
        assertNull(bare.getIcon());
        assertSame(KEY.raw(), bare.getRecipeType());
    }

    @Test
    void invisibleItemsSkipNullAndEmptyStacks() {
        JeiHost.RecipeLayout layout = new JeiHost.RecipeLayout();
        ItemStack pearl = new ItemStack(Items.f_42584_);
        ItemStack stick = new ItemStack(Items.f_42398_);

        // None of these calls adds anything: a null stack, an empty stack, a list of only those,
        // an empty list and a null list are all skipped.
        JeiSlotCompat.addInvisibleItem(layout, CATALYST, ItemStack.f_41583_);
        JeiSlotCompat.addInvisibleItem(layout, CATALYST, null);
        JeiSlotCompat.addInvisibleItems(layout, INPUT, Arrays.asList(null, ItemStack.f_41583_));
        JeiSlotCompat.addInvisibleItems(layout, INPUT, List.of());
        JeiSlotCompat.addInvisibleItems(layout, INPUT, null);
        assertTrue(layout.invisible.isEmpty());

        // Nulls and empty stacks are filtered inside the list, and the stacks that remain share a
        // single invisible slot in their original order.
        JeiSlotCompat.addInvisibleItems(layout, INPUT, Arrays.asList(pearl, null, ItemStack.f_41583_, stick));
        assertEquals(1, layout.invisible.size());
        assertEquals(List.of(pearl, stick), layout.invisible.get(0).getItemStacks().toList());
        assertEquals(INPUT, layout.invisible.get(0).getRole());
        assertTrue(layout.slots.isEmpty());
    }

    @Test
    void collectsSlotsByPrefixInIndexOrderAndByExcludedNames() {
        JeiHost.RecipeLayout layout = new JeiHost.RecipeLayout();
        // Slots are added out of name order, with a gap (in1) and one name past the limit (in5),
        // to test ordering and bounds.
        IRecipeSlotBuilder in2 = layout.addSlot(INPUT, 0, 0).setSlotName("in2");
        IRecipeSlotBuilder in0 = layout.addSlot(INPUT, 18, 0).setSlotName("in0");
        IRecipeSlotBuilder unnamed = layout.addSlot(OUTPUT, 40, 0);
        IRecipeSlotBuilder in5 = layout.addSlot(INPUT, 60, 0).setSlotName("in5");

        // Prefix collection walks the indices 0 through 3, so the result follows the index rather
        // than the insertion order, missing names are skipped, and in5 is past the count.
        assertEquals(List.of(in0, in2), JeiSlotCompat.collectSlotsByPrefix(layout, "in", 4));
        // A negative count yields an empty list and no error.
        assertEquals(List.of(), JeiSlotCompat.collectSlotsByPrefix(layout, "in", -1));
        // Exclusion keeps the insertion order; the unnamed slot counts as "" and stays because ""
        // is not excluded here.
        assertEquals(List.of(unnamed, in5), JeiSlotCompat.collectSlotsExcludingNames(layout, Set.of("in0", "in2")));
        // Excluding "" drops the unnamed slot along with in5.
        assertEquals(List.of(in2, in0), JeiSlotCompat.collectSlotsExcludingNames(layout, Set.of("", "in5")));
    }
}
