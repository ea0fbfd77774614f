package org.hp.hpslib.jei.runtime;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.advanced.ISimpleRecipeManagerPlugin;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * 实现 {@link ISimpleRecipeManagerPlugin} 的物品→配方索引查找插件。
 *
 * <p>构造时声明两个回调：
 * <ol>
 *   <li>{@link Supplier#get() recipeSupplier} — 提供全量 recipe 列表；</li>
 *   <li>{@link Function itemExtractor} — 把单个 recipe 映射为它触及的所有 {@link ItemStack}，
 *       通常是 outputs ∪ catalyst ∪ ingredients。</li>
 * </ol>
 *
 * <p>lookup 时按需构建 {@code Item → List<recipe>} 的 cache；recipeSupplier 返回的列表实例变化时
 * 自动重建，也可由 {@link #invalidateCache()} 手动触发。
 *
 * <p>子类可重写 {@link #lookupExtraIngredient(ITypedIngredient, List)} 来补充 fluid/energy
 * 等"非 ItemStack"的二级查找。
 *
 * <h2>典型用法</h2>
 * <pre>{@code
 * IndexedLookupPlugin<MyRecipe> INDEX = new IndexedLookupPlugin<>(
 *         () -> myRecipes,
 *         r  -> { List<ItemStack> out = new ArrayList<>();
 *                 out.add(r.output());
 *                 out.add(r.catalyst());
 *                 out.addAll(r.consumableInputs());
 *                 return out; });
 *
 * // registerAdvanced 阶段：
 * advanced.addTypedRecipeManagerPlugin(MY_TYPE, INDEX);
 *
 * // RecipesUpdatedEvent listener：
 * @SubscribeEvent
 * static void onRecipesUpdated(RecipesUpdatedEvent event) {
 *     INDEX.invalidateCache();
 * }
 * }</pre>
 *
 * <h2>Lookup 契约</h2>
 * <ul>
 *   <li>{@link #isHandledInput(ITypedIngredient)} → 若 {@code getItemStack()} 能在索引里命中
 *       （或钩子返回非 null）返回 true。</li>
 *   <li>{@link #getRecipesForInput(ITypedIngredient)} → 命中时返回同一个不可变 List，否则空 List。</li>
 *   <li>{@link #getRecipesForOutput(ITypedIngredient)} → 同 input 方向（同一个索引键）。</li>
 *   <li>{@link #getAllRecipes()} → 返回 recipeSupplier 的结果（null 时为空 List）。</li>
 * </ul>
 *
 * @param <T> recipe 类型
 */
public class IndexedLookupPlugin<T> implements ISimpleRecipeManagerPlugin<T> {

    /**
     * Called on every lookup through getAllRecipes(), so it should be cheap; its result's identity
     * decides whether the index is rebuilt.
     */
    private final Supplier<List<T>>            recipeSupplier;
    private final Function<T, Collection<ItemStack>> itemExtractor;

    /** volatile: synchronized 外读写本字段，确保双检锁内指令重排不发生。 */
    private volatile CachedIndex<T> cachedIndex;

    public IndexedLookupPlugin(Supplier<List<T>> recipeSupplier,
                               Function<T, Collection<ItemStack>> itemExtractor) {
        this.recipeSupplier = Objects.requireNonNull(recipeSupplier, "recipeSupplier");
        this.itemExtractor  = Objects.requireNonNull(itemExtractor, "itemExtractor");
    }

    // ------------------------------------------------------------------
    //  ISimpleRecipeManagerPlugin 实现
    // ------------------------------------------------------------------

    @Override
    public boolean isHandledInput(ITypedIngredient<?> ingredient) {
        // Input and output share one index, so any item a recipe touches counts as both handled
        // input and handled output.
        return resolveMatches(ingredient) != null;
    }

    @Override
    public boolean isHandledOutput(ITypedIngredient<?> ingredient) {
        return resolveMatches(ingredient) != null;
    }

    @Override
    public List<T> getRecipesForInput(ITypedIngredient<?> ingredient) {
        List<T> matches = resolveMatches(ingredient);
        // Hits return the cached unmodifiable list, the same instance each call until the index is
        // rebuilt.
        return matches != null ? matches : List.of();
    }

    @Override
    public List<T> getRecipesForOutput(ITypedIngredient<?> ingredient) {
        List<T> matches = resolveMatches(ingredient);
        return matches != null ? matches : List.of();
    }

    @Override
    public List<T> getAllRecipes() {
        List<T> all = recipeSupplier.get();
        return all != null ? all : List.of();
    }

    // ------------------------------------------------------------------
    //  API
    // ------------------------------------------------------------------

    /**
     * 标记缓存失效。下一次 lookup 会用 recipeSupplier 的结果重新构建索引。
     */
    public void invalidateCache() {
        // Clearing the field forces a rebuild even when the supplier still returns the same list
        // instance, which is needed after an in-place mutation.
        this.cachedIndex = null;
    }

    /**
     * 子类可重写以补充非 ItemStack 的 ingredient 查找（fluid、forge energy 等）。
     * 默认返回 null，表示未命中。
     *
     * @param ingredient 待查询的 ingredient
     * @param allRecipes 当前索引对应的 recipe 快照，方便钩子里做相等性比较
     * @return 命中时返回匹配的 recipes；找不到返回 null
     */
    @Nullable
    protected List<T> lookupExtraIngredient(ITypedIngredient<?> ingredient, List<T> allRecipes) {
        return null;
    }

    // ------------------------------------------------------------------
    //  内部：lookup 实现
    // ------------------------------------------------------------------

    @Nullable
    private List<T> resolveMatches(ITypedIngredient<?> ingredient) {
        // The index is built before the ingredient is inspected, so the first lookup after a
        // change pays the build cost.
        CachedIndex<T> index = getOrBuildIndex();
        Optional<ItemStack> stack = ingredient.getItemStack();
        if (stack.isPresent() && !stack.get().m_41619_()) {
            // This uses the same m_41720_() key as buildIndex, so stacks with equal keys get the
            // same matches.
            List<T> byItem = index.byItem.get(stack.get().m_41720_());
            // On an index hit the hook is not consulted; it runs only for non-item ingredients or
            // misses.
            if (byItem != null) return byItem;
        }
        // 非 item ingredient 或索引未命中时走钩子
        return lookupExtraIngredient(ingredient, index.recipes);
    }

    /** 双检锁：第一道快检 + 第二道同步构建。读取 {@code volatile cachedIndex}。 */
    private CachedIndex<T> getOrBuildIndex() {
        // The change check is by identity (==): a new list instance triggers a rebuild, but
        // mutating the same list does not.
        List<T> recipes = getAllRecipes();
        CachedIndex<T> snapshot = this.cachedIndex;
        // Fast path without locking, valid because cachedIndex is volatile and CachedIndex is
        // immutable.
        if (snapshot != null && snapshot.recipes == recipes) return snapshot;
        synchronized (this) {
            // Re-read under the lock, since another thread may already have built the index for
            // this same list.
            snapshot = this.cachedIndex;
            if (snapshot == null || snapshot.recipes != recipes) {
                this.cachedIndex = buildIndex(recipes);
            }
            return this.cachedIndex;
        }
    }

    private CachedIndex<T> buildIndex(List<T> recipes) {
        // Keys are compared by reference, not equals().
        Map<Item, Set<T>> staging = new IdentityHashMap<>();
        for (T recipe : recipes) {
            Collection<ItemStack> items = itemExtractor.apply(recipe);
            // A null result means the recipe is not indexed, but it still appears in
            // getAllRecipes().
            if (items == null) continue;
            for (ItemStack stack : items) {
                if (stack == null || stack.m_41619_()) continue;
                // LinkedHashSet drops duplicates and keeps first-seen recipe order: a recipe R
                // extracting [x, x, y] gives x -> [R] and y -> [R].
                staging.computeIfAbsent(stack.m_41720_(), k -> new LinkedHashSet<>()).add(recipe);
            }
        }
        // 把 staging 的 Set 展平成 List，配合 unmodifiableMap 实现真正的不可变快照
        Map<Item, List<T>> byItem = new IdentityHashMap<>(staging.size());
        for (Map.Entry<Item, Set<T>> entry : staging.entrySet()) {
            // List.copyOf gives immutable lists, so callers receiving them cannot change the
            // shared index.
            byItem.put(entry.getKey(), List.copyOf(entry.getValue()));
        }
        // The exact recipes instance is stored so getOrBuildIndex can compare it by identity
        // later.
        return new CachedIndex<>(recipes, Collections.unmodifiableMap(byItem));
    }

    /**
     * Pairing the list with its index in one immutable record keeps a reader from seeing an index
     * built from a different list.
     */
    private record CachedIndex<T>(List<T> recipes, Map<Item, List<T>> byItem) {}
}
