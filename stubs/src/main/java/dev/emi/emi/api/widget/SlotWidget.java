// Stand-in for EMI's SlotWidget (hpslib build; not the real class).
package dev.emi.emi.api.widget;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** An 18x18 slot showing one ingredient. */
public class SlotWidget extends Widget {
    private final EmiIngredient stack;
    private final int x;
    private final int y;
    private final List<Component> extraTooltip = new ArrayList<>();
    private boolean drawBack = true;
    @Nullable
    private EmiRecipe recipe;

    /**
     * The slot is always 18 pixels here, unlike EMI's, which also offers a large output slot.
     */
    public SlotWidget(EmiIngredient stack, int x, int y) {
        this.stack = stack;
        this.x = x;
        this.y = y;
    }

    public SlotWidget drawBack(boolean drawBack) {
        this.drawBack = drawBack;
        return this;
    }

    public SlotWidget recipeContext(EmiRecipe recipe) {
        this.recipe = recipe;
        return this;
    }

    public SlotWidget appendTooltip(Component line) {
        extraTooltip.add(line);
        return this;
    }

    @Override
    public Bounds getBounds() {
        return new Bounds(x, y, 18, 18);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        if (drawBack) {
            // A plain grey box where EMI draws its slot texture.
            guiGraphics.m_280509_(x, y, x + 18, y + 18, 0xFF8B8B8B);
        }
        stack.render(guiGraphics, x + 1, y + 1, delta);
        if (getBounds().contains(mouseX, mouseY)) {
            guiGraphics.m_280509_(x + 1, y + 1, x + 17, y + 17, 0x80FFFFFF);
        }
    }

    /** The ingredient's own lines, then the appended ones. */
    @Override
    public List<ClientTooltipComponent> getTooltip(int mouseX, int mouseY) {
        if (stack.isEmpty()) {
            return List.of();
        }
        List<ClientTooltipComponent> lines = new ArrayList<>(stack.getTooltip());
        for (Component line : extraTooltip) {
            lines.add(ClientTooltipComponent.m_169948_(line.m_7532_()));
        }
        return lines;
    }

    /** A left click shows the ingredient's recipes, a right click its uses. */
    @Override
    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        // The buttons are fixed here, where EMI checks its configurable bindings for viewing
        // recipes and uses.
        if (stack.isEmpty() || button > 1) {
            return false;
        }
        if (button == 0) {
            EmiApi.displayRecipes(stack, recipe);
        } else {
            EmiApi.displayUses(stack, recipe);
        }
        return true;
    }
}
