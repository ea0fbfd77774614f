package org.hp.hpslib.jei.compat;

import java.util.List;
import java.util.Objects;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.advanced.ISimpleRecipeManagerPlugin;
import mezz.jei.api.registration.IAdvancedRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * JEI 配方类型键——把 {@link RecipeType} 与泛型参数 {@code T} 绑定在一起。
 *
 * <p>封装目的：mod 在 JEI 插件里维护的每个 recipe 类型，都由同一个 {@code JeiRecipeKey<T>}
 * 贯穿注册的每一步——创建 {@code RecipeType}、注册 {@code IRecipeCategory}、
 * 注册 catalyst、填充配方、注册 lookup plugin。
 * 泛型参数正确传递，避免在各调用点重复手写
 * {@code (RecipeType<MyRecipe>) (RecipeType) MY_TYPE} unchecked cast。
 *
 * <h2>典型用法</h2>
 * <pre>{@code
 * public static final JeiRecipeKey<MyRecipe> TYPE =
 *         JeiRecipeKey.create("mymod", "my_recipe", MyRecipe.class);
 *
 * // 在 registerCategories 中：
 * registration.addRecipeCategories(new MyCategory(TYPE, title, icon));
 *
 * // 在 registerRecipes 中：
 * TYPE.registerRecipes(registration, recipes);
 *
 * // 在 registerAdvanced 中：
 * TYPE.registerLookupPlugin(registration, plugin);
 *
 * // 在 registerRecipeCatalysts 中：
 * TYPE.registerCatalyst(registration, new ItemStack(MyBlocks.ALTAR.get()));
 * }</pre>
 *
 * <h2>线程安全</h2>
 * 不可变，可安全放在任意 static 字段上。
 *
 * @param <T> 该类型所承载的 recipe 类型
 */
public final class JeiRecipeKey<T> {

    private final RecipeType<T> rawType;

    private JeiRecipeKey(RecipeType<T> rawType) {
        // After this check rawType is never null, so the other methods use it without checks.
        this.rawType = Objects.requireNonNull(rawType, "rawType");
    }

    /**
     * 工厂方法——以 {@code RecipeType.create(ns, path, Class)} 创建底层类型并包装。
     *
     * @param namespace   资源路径命名空间
     * @param path        recipe 类型路径，典型值 {@code "my_recipe"}
     * @param recipeClass recipe Java 实现类
     */
    public static <T> JeiRecipeKey<T> create(String namespace, String path, Class<? extends T> recipeClass) {
        // Because the class is Class<? extends T>, a key can be typed to a supertype, e.g.
        // create("mymod", "my_recipe", MySubRecipe.class) as JeiRecipeKey<MyRecipe>.
        return new JeiRecipeKey<>(RecipeType.<T>create(namespace, path, recipeClass));
    }

    /** 返回该 key 的资源 ID。 */
    public ResourceLocation id() {
        // The id is the type's uid, so create("mymod", "my_recipe", ...) gives mymod:my_recipe.
        return rawType.getUid();
    }

    /** 暴露底层 {@link RecipeType}，便于直接传给 {@code mezz.jei.api.registration} 中其它不包装的 API。 */
    public RecipeType<T> raw() {
        return rawType;
    }

    /** {@code registration.addRecipes(rawType, recipes)} 的等价写法。 */
    public void registerRecipes(IRecipeRegistration registration, List<T> recipes) {
        // The list is passed to JEI unchanged, with no filtering or copying here.
        registration.addRecipes(rawType, recipes);
    }

    /**
     * 把 lookup plugin 注册到 advanced 阶段。
     */
    public void registerLookupPlugin(IAdvancedRegistration registration, ISimpleRecipeManagerPlugin<T> plugin) {
        registration.addTypedRecipeManagerPlugin(rawType, plugin);
    }

    /**
     * 把 ItemStack 注册为本类型的 catalyst。
     * 跳过 null/empty。
     */
    public void registerCatalyst(IRecipeCatalystRegistration registration, ItemStack stack) {
        // Null stacks, and stacks where m_41619_() is true, are skipped silently, so no catalyst
        // is registered and no error is raised.
        if (stack != null && !stack.m_41619_()) {
            registration.addRecipeCatalyst(stack, rawType);
        }
    }
}
