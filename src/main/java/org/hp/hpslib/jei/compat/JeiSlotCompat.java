/*
 * Static helpers that wrap JEI slot calls. Two pass item stacks straight to a slot builder. Two
 * add invisible item ingredients after dropping null stacks and stacks whose m_41619_ is true. Two
 * gather drawable slots from an extras builder by name. The class holds no state, so the helpers
 * can be called in any order.
 */
package org.hp.hpslib.jei.compat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.world.item.ItemStack;

/**
 * JEI 槽位相关的兼容助手。
 *
 * <p>把挂载物品、添加不可见 ingredient、按名字抽取槽位等常用调用集中到一个入口。
 */
public final class JeiSlotCompat {

    private JeiSlotCompat() {}

    // ---------------- IRecipeSlotBuilder —— 物品挂载 ----------------

    /**
     * 把单个 {@link ItemStack} 挂到当前槽位。
     */
    public static IRecipeSlotBuilder addItem(IRecipeSlotBuilder slot, ItemStack stack) {
        return slot.addItemStack(stack);
    }

    /**
     * 批量挂载 ItemStack 列表到当前槽位（"这个槽位就是表达这批物品的可选集合"）。
     */
    public static IRecipeSlotBuilder addItems(IRecipeSlotBuilder slot, List<ItemStack> stacks) {
        return slot.addItemStacks(stacks);
    }

    // ---------------- IRecipeLayoutBuilder —— 槽位构造 ----------------

    /**
     * 以指定角色添加一个不可见的物品 ingredient；跳过 null/empty。
     */
    public static void addInvisibleItem(IRecipeLayoutBuilder layout, RecipeIngredientRole role, ItemStack stack) {
        // Returning here means addInvisibleIngredients is never called for a rejected stack.
        if (stack == null || stack.m_41619_()) return;
        layout.addInvisibleIngredients(role).addItemStack(stack);
    }

    /**
     * 批量版 {@link #addInvisibleItem}：把集合里所有非空 stack 收集成一个 itemStacks list，
     * 通过 {@code addInvisibleIngredients(role).addItemStacks(list)} 一次性提交。
     */
    public static void addInvisibleItems(IRecipeLayoutBuilder layout, RecipeIngredientRole role,
                                         Collection<ItemStack> stacks) {
        if (stacks == null || stacks.isEmpty()) return;
        // The capacity is sized to the input, which is an upper bound because filtering only
        // removes entries.
        List<ItemStack> clean = new ArrayList<>(stacks.size());
        for (ItemStack stack : stacks) {
            if (stack != null && !stack.m_41619_()) clean.add(stack);
        }
        // If every entry was filtered out, for example [null, an m_41619_ stack], no invisible
        // ingredient group is added.
        if (clean.isEmpty()) return;
        layout.addInvisibleIngredients(role).addItemStacks(clean);
    }

    // ---------------- IRecipeExtrasBuilder —— 槽位批量抽取 ----------------

    /**
     * 按"槽位命名前缀 + 索引"凑出一串连续槽位。
     * 返回结果按 0..{@code count - 1} 顺序排序；找不到的索引跳过。
     */
    public static List<IRecipeSlotDrawable> collectSlotsByPrefix(IRecipeExtrasBuilder extras,
                                                                  String namePrefix, int count) {
        // Math.max stops a negative count from reaching the ArrayList constructor, which throws on
        // negative capacity; with count -1 the loop also runs zero times.
        List<IRecipeSlotDrawable> out = new ArrayList<>(Math.max(0, count));
        for (int i = 0; i < count; i++) {
            // Names are the prefix plus a decimal index, so prefix "in" with count 3 looks up in0,
            // in1 and in2. Missing names are skipped, so the list can be shorter than count.
            extras.getRecipeSlots()
                    .findSlotByName(namePrefix + i)
                    .ifPresent(out::add);
        }
        return out;
    }

    /**
     * 取 {@link IRecipeExtrasBuilder#getRecipeSlots()} 中除 {@code excludedNames} 之外的全部槽位。
     * 无名槽位按空字符串比较。
     */
    public static List<IRecipeSlotDrawable> collectSlotsExcludingNames(IRecipeExtrasBuilder extras,
                                                                       Set<String> excludedNames) {
        List<IRecipeSlotDrawable> out = new ArrayList<>();
        for (IRecipeSlotDrawable slot : extras.getRecipeSlots().getSlots()) {
            // Unnamed slots compare as "", so putting "" in excludedNames drops every unnamed
            // slot.
            String name = slot.getSlotName().orElse("");
            if (!excludedNames.contains(name)) out.add(slot);
        }
        return out;
    }
}
