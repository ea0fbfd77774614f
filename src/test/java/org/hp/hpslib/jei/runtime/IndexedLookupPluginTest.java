/*
 * Checks IndexedLookupPlugin, which answers JEI lookups by item from an index built over a
 * supplied recipe list. The index is rebuilt when the supplier returns a different list instance
 * or after invalidateCache, but not when the same list is changed in place. Ingredients that the
 * item index cannot answer, such as non-item values or empty stacks, go to the overridable
 * lookupExtraIngredient hook, and a null result from it means unhandled.
 */
package org.hp.hpslib.jei.runtime;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import mezz.jei.api.ingredients.ITypedIngredient;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import stubs.host.JeiHost;

class IndexedLookupPluginTest {
    /**
     * items may be null, as the "none" recipe shows; such a recipe is kept in getAllRecipes but is
     * never found by item.
     */
    record R(String name, List<ItemStack> items) {}

    final Item a = new Item(new Item.Properties());
    final Item b = new Item(new Item.Properties());
    final Item c = new Item(new Item.Properties());

    static ITypedIngredient<?> stack(Item item) {
        return JeiHost.typed(new ItemStack(item));
    }

    @Test
    void answersByItemAndRebuildsOnNewListOrInvalidate() {
        // r1 lists item a twice and also an empty stack; r1 still comes back once for a, and the
        // empty stack is not indexed.
        R r1 = new R("r1", List.of(new ItemStack(a), new ItemStack(a), new ItemStack(b), ItemStack.f_41583_));
        R r2 = new R("r2", List.of(new ItemStack(b, 3)));
        R unindexed = new R("none", null);
        List<R> recipes = new ArrayList<>(List.of(r1, r2, unindexed));
        // An AtomicReference stands in for the recipe source so the test can swap the list
        // instance between lookups.
        AtomicReference<List<R>> source = new AtomicReference<>(recipes);
        IndexedLookupPlugin<R> plugin = new IndexedLookupPlugin<>(source::get, R::items);

        assertEquals(List.of(r1), plugin.getRecipesForInput(stack(a)));
        assertEquals(List.of(r1, r2), plugin.getRecipesForOutput(stack(b)));
        // Input and output lookups share one index, so both return the same list instance.
        assertSame(plugin.getRecipesForInput(stack(b)), plugin.getRecipesForOutput(stack(b)));
        // Lookup results are unmodifiable.
        assertThrows(UnsupportedOperationException.class, () -> plugin.getRecipesForInput(stack(a)).add(r2));
        assertTrue(plugin.isHandledInput(stack(a)) && plugin.isHandledOutput(stack(b)));
        assertFalse(plugin.isHandledInput(stack(c)));
        assertEquals(List.of(), plugin.getRecipesForInput(stack(c)));
        assertSame(recipes, plugin.getAllRecipes());

        // The same list changed in place keeps the old index until invalidateCache.
        recipes.add(new R("r3", List.of(new ItemStack(c))));
        assertFalse(plugin.isHandledInput(stack(c)));
        plugin.invalidateCache();
        assertEquals("r3", plugin.getRecipesForInput(stack(c)).get(0).name());

        // A new list instance is noticed without invalidateCache, so a is gone and only r2 answers
        // for b.
        source.set(List.of(r2));
        assertFalse(plugin.isHandledInput(stack(a)));
        assertEquals(List.of(r2), plugin.getRecipesForInput(stack(b)));

        // A null recipe list behaves like an empty one for both getAllRecipes and lookups.
        source.set(null);
        assertEquals(List.of(), plugin.getAllRecipes());
        assertEquals(List.of(), plugin.getRecipesForInput(stack(b)));
    }

    @Test
    void hookAnswersMissesAndNonItemIngredientsOnly() {
        R r1 = new R("r1", List.of(new ItemStack(a)));
        List<R> recipes = List.of(r1);
        List<Object> asked = new ArrayList<>();
        // The hook receives the very list the supplier returned, and returning null is how it
        // declines an ingredient.
        IndexedLookupPlugin<R> plugin = new IndexedLookupPlugin<>(() -> recipes, R::items) {
            @Override
            protected List<R> lookupExtraIngredient(ITypedIngredient<?> ingredient, List<R> allRecipes) {
                asked.add(ingredient.getIngredient());
                assertSame(recipes, allRecipes);
                return "water".equals(ingredient.getIngredient()) ? allRecipes : null;
            }
        };

        // An item that the index answers never reaches the hook.
        assertEquals(List.of(r1), plugin.getRecipesForInput(stack(a)));
        assertTrue(asked.isEmpty());
        assertEquals(List.of(r1), plugin.getRecipesForInput(JeiHost.typed("water")));
        assertTrue(plugin.isHandledOutput(JeiHost.typed("water")));
        assertFalse(plugin.isHandledInput(JeiHost.typed("lava")));
        assertFalse(plugin.isHandledInput(JeiHost.typed(ItemStack.f_41583_)));
        assertFalse(plugin.isHandledInput(stack(b)));
        // The order of calls shows that the empty stack and the unindexed item b also go to the
        // hook, after the non-item ingredients; every is-handled check and lookup consults it
        // again, with no caching.
        assertEquals(List.of("water", "water", "lava", ItemStack.f_41583_), asked.subList(0, 4));
        assertEquals(5, asked.size());
    }
}
