package org.hp.hpslib.jei.compat;

import java.util.Objects;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * 基于 {@link JeiRecipeKey} 的 {@link IRecipeCategory} 抽象基类。
 *
 * <p>把样板代码收拢到共享逻辑里：
 * <ul>
 *   <li>{@link #getRecipeType()} — 直接走 {@code recipeKey.raw()}；</li>
 *   <li>{@link #getRegistryName(Object)} — 委托给可覆盖钩子 {@link #getRecipeId(Object)}，
 *       让每个 mod 只写"如何把自己的 recipe 类型映射到 ResourceLocation"一处；</li>
 *   <li>{@link #getTitle()} / {@link #getIcon()} — 由子类注入即可。</li>
 * </ul>
 *
 * <h2>典型用法</h2>
 * <pre>{@code
 * public class MyCategory extends AbstractJeiCategory<MyRecipe> {
 *     public MyCategory(JeiRecipeKey<MyRecipe> key, Component title, IDrawable icon) {
 *         super(key, title, icon);
 *     }
 *     @Override public int getWidth() { return 200; }
 *     @Override public int getHeight() { return 80; }
 *     @Override public void draw(MyRecipe r, IRecipeSlotsView slots, GuiGraphics g, double mx, double my) { ... }
 *     @Override protected ResourceLocation getRecipeId(MyRecipe r) { return r.id(); }
 * }
 * }</pre>
 *
 * @param <T> recipe 类型
 */
public abstract class AbstractJeiCategory<T> implements IRecipeCategory<T> {

    private final JeiRecipeKey<T> recipeKey;
    private final Component title;
    @Nullable
    private final IDrawable icon;

    /**
     * @param recipeKey 本 category 的类型化 key
     * @param title     JEI 页面顶部展示的标题
     * @param icon      category 按钮对应的图标（可为 null）
     */
    protected AbstractJeiCategory(JeiRecipeKey<T> recipeKey, Component title, @Nullable IDrawable icon) {
        // Null checks run here so a missing key or title fails at construction with a named
        // message instead of later inside JEI.
        this.recipeKey = Objects.requireNonNull(recipeKey, "recipeKey");
        this.title = Objects.requireNonNull(title, "title");
        // The icon is not checked; a null icon is stored and returned as is by getIcon().
        this.icon = icon;
    }

    /** 返回本 category 持有的类型化 {@link JeiRecipeKey}。 */
    public final JeiRecipeKey<T> getRecipeKey() {
        return recipeKey;
    }

    /** 默认实现：直接透传 {@code recipeKey.raw()}。 */
    @Override
    public final RecipeType<T> getRecipeType() {
        // This is final, so the category's type always equals the key's type, and recipes
        // registered through the same key go to this category.
        return recipeKey.raw();
    }

    /** 默认实现：返回构造时注入的 title。子类可覆盖以做动态 title。 */
    @Override
    public Component getTitle() {
        // This is not final, so a subclass may return a different title per call; the injected one
        // is only the default.
        return title;
    }

    /** 默认实现：返回构造时注入的 icon（可能为 null）。 */
    @Nullable
    @Override
    public IDrawable getIcon() {
        return icon;
    }

    /**
     * 默认实现：委托给 {@link #getRecipeId(Object)}。
     * 子类一般无需覆盖 getRegistryName，只需实现 getRecipeId。
     */
    @Nullable
    @Override
    public final ResourceLocation getRegistryName(T recipe) {
        // This is final, so subclasses supply ids only through getRecipeId(); overriding this
        // method is not possible.
        return getRecipeId(recipe);
    }

    /**
     * 子类把 recipe 映射到 ResourceLocation（用于 JEI 识别唯一 recipe）。
     * 默认返回 null。
     */
    @Nullable
    protected ResourceLocation getRecipeId(T recipe) {
        // A subclass that does not override this gives null for every recipe.
        return null;
    }
}
