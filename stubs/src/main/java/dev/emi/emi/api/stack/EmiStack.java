// Stand-in for EMI's EmiStack (hpslib build; not the real class).
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** One item stack as an ingredient. */
public final class EmiStack implements EmiIngredient {
    public static final EmiStack EMPTY = new EmiStack(ItemStack.f_41583_);

    private final ItemStack stack;

    private EmiStack(ItemStack stack) {
        this.stack = stack;
    }

    /**
     * This is always an item stack, unlike EMI's EmiStack, which is an abstract type that also
     * covers fluids.
     */
    public static EmiStack of(ItemStack stack) {
        return new EmiStack(stack);
    }

    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public boolean isEmpty() {
        return stack.m_41619_();
    }

    @Override
    public void render(GuiGraphics guiGraphics, int x, int y, float delta) {
        guiGraphics.m_280480_(stack, x, y);
    }

    /** One line: the item's id stands in for its name. */
    @Override
    public List<ClientTooltipComponent> getTooltip() {
        String id = String.valueOf(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
        return List.of(ClientTooltipComponent.m_169948_(Component.m_237113_(id).m_7532_()));
    }
}
