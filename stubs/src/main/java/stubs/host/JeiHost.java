// Host side: plays JEI's part for hpslib's build (not part of JEI).
package stubs.host;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawablesView;
import mezz.jei.api.gui.inputs.IJeiInputHandler;
import mezz.jei.api.gui.inputs.IJeiUserInput;
import mezz.jei.api.gui.inputs.RecipeSlotUnderMouse;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.IRecipeWidget;
import mezz.jei.api.gui.widgets.ISlottedRecipeWidget;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.advanced.ISimpleRecipeManagerPlugin;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IAdvancedRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.common.Internal;
import mezz.jei.common.config.ClientConfig;
import mezz.jei.common.config.JeiClientConfigs;
import mezz.jei.common.gui.textures.Textures;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * JEI's part: start and stop its runtime (textures, client config), run plugins' registration
 * steps, lay out a recipe of a category and hand its widgets drawing, tooltips and mouse input.
 */
public final class JeiHost {
    private JeiHost() {
    }

    /** JEI is running: {@link Internal} answers with fresh textures and a default client config. */
    public static ClientConfig start() {
        Internal.setTextures(new Textures());
        JeiClientConfigs configs = new JeiClientConfigs();
        Internal.setJeiClientConfigs(configs);
        return configs.getClientConfig();
    }

    /** JEI is gone: {@link Internal} fails again. */
    public static void stop() {
        Internal.setTextures(null);
        Internal.setJeiClientConfigs(null);
    }

    /** An ingredient as JEI hands it to lookups. */
    public static <T> ITypedIngredient<T> typed(T ingredient) {
        return () -> ingredient;
    }

    /** Runs each plugin's steps in JEI's order: categories, recipes, catalysts, advanced. */
    public static Registry load(IModPlugin... plugins) {
        Registry registry = new Registry();
        for (IModPlugin plugin : plugins) plugin.registerCategories(registry);
        for (IModPlugin plugin : plugins) plugin.registerRecipes(registry);
        for (IModPlugin plugin : plugins) plugin.registerRecipeCatalysts(registry);
        for (IModPlugin plugin : plugins) plugin.registerAdvanced(registry);
        return registry;
    }

    /** Everything registered, by recipe type. */
    public static final class Registry implements IRecipeCategoryRegistration, IRecipeRegistration,
            IRecipeCatalystRegistration, IAdvancedRegistration {
        public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
        private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
        private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
        private final Map<RecipeType<?>, List<ISimpleRecipeManagerPlugin<?>>> plugins = new LinkedHashMap<>();

        @Override
        public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
            for (IRecipeCategory<?> category : recipeCategories) {
                if (categories.putIfAbsent(category.getRecipeType(), category) != null) {
                    throw new IllegalArgumentException("Duplicate category " + category.getRecipeType());
                }
            }
        }

        @Override
        public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) {
            requireCategory(recipeType);
            recipes.computeIfAbsent(recipeType, k -> new ArrayList<>()).addAll(list);
        }

        @Override
        public void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes) {
            for (RecipeType<?> type : recipeTypes) {
                requireCategory(type);
                catalysts.computeIfAbsent(type, k -> new ArrayList<>()).add(ingredient);
            }
        }

        @Override
        public <T> void addTypedRecipeManagerPlugin(RecipeType<T> recipeType, ISimpleRecipeManagerPlugin<T> plugin) {
            plugins.computeIfAbsent(recipeType, k -> new ArrayList<>()).add(plugin);
        }

        @SuppressWarnings("unchecked")
        public <T> IRecipeCategory<T> category(RecipeType<T> type) {
            return (IRecipeCategory<T>) categories.get(type);
        }

        @SuppressWarnings("unchecked")
        public <T> List<T> recipes(RecipeType<T> type) {
            return (List<T>) List.copyOf(recipes.getOrDefault(type, List.of()));
        }

        public List<ItemStack> catalysts(RecipeType<?> type) {
            return List.copyOf(catalysts.getOrDefault(type, List.of()));
        }

        /** What the type's lookup plugins answer for {@code ingredient} as an input, as JEI asks them. */
        @SuppressWarnings("unchecked")
        public <T> List<T> recipesForInput(RecipeType<T> type, Object ingredient) {
            List<T> out = new ArrayList<>();
            ITypedIngredient<?> typed = typed(ingredient);
            for (ISimpleRecipeManagerPlugin<?> plugin : plugins.getOrDefault(type, List.of())) {
                if (plugin.isHandledInput(typed)) {
                    out.addAll(((ISimpleRecipeManagerPlugin<T>) plugin).getRecipesForInput(typed));
                }
            }
            return out;
        }

        private void requireCategory(RecipeType<?> type) {
            if (!categories.containsKey(type)) {
                throw new IllegalStateException("No category for " + type);
            }
        }
    }

    /** Lays out one recipe: the category's slots, then its extras. */
    public static <T> RecipeLayout layout(IRecipeCategory<T> category, T recipe) {
        RecipeLayout layout = new RecipeLayout();
        // Both calls always get an empty focus group, whereas JEI passes the focuses of the lookup
        // the user made, so a category that lays out or picks ingredients by focus shows only its
        // unfocused form here.
        category.setRecipe(layout, recipe, IFocusGroup.EMPTY);
        category.createRecipeExtras(layout, recipe, IFocusGroup.EMPTY);
        return layout;
    }

    /** A laid-out recipe; mouse coordinates are the recipe's. */
    public static final class RecipeLayout implements IRecipeLayoutBuilder, IRecipeExtrasBuilder, IRecipeSlotDrawablesView {
        public final List<RecipeSlot> slots = new ArrayList<>();
        public final List<RecipeSlot> invisible = new ArrayList<>();
        public final List<IRecipeWidget> widgets = new ArrayList<>();
        public final Map<IRecipeSlotDrawable, ISlottedRecipeWidget> managed = new IdentityHashMap<>();
        public final List<IJeiInputHandler> inputHandlers = new ArrayList<>();
        private IJeiInputHandler pressed;

        @Override
        public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
            RecipeSlot slot = new RecipeSlot(role, x, y);
            slots.add(slot);
            return slot;
        }

        @Override
        public IRecipeSlotBuilder addInvisibleIngredients(RecipeIngredientRole role) {
            RecipeSlot slot = new RecipeSlot(role, 0, 0);
            invisible.add(slot);
            return slot;
        }

        @Override
        public IRecipeSlotDrawablesView getRecipeSlots() {
            return this;
        }

        @Override
        public List<IRecipeSlotDrawable> getSlots() {
            return List.copyOf(slots);
        }

        @Override
        public Optional<IRecipeSlotDrawable> findSlotByName(String slotName) {
            return slots.stream().filter(s -> slotName.equals(s.name)).<IRecipeSlotDrawable>map(s -> s).findFirst();
        }

        @Override
        public void addWidget(IRecipeWidget widget) {
            widgets.add(widget);
        }

        @Override
        public void addSlottedWidget(ISlottedRecipeWidget widget, List<IRecipeSlotDrawable> list) {
            widgets.add(widget);
            list.forEach(slot -> managed.put(slot, widget));
        }

        @Override
        public void addInputHandler(IJeiInputHandler inputHandler) {
            inputHandlers.add(inputHandler);
        }

        /** Widgets (translated to their positions), then the slots no widget manages. */
        public void draw(GuiGraphics guiGraphics, double mouseX, double mouseY) {
            PoseStack pose = guiGraphics.m_280168_();
            for (IRecipeWidget widget : widgets) {
                ScreenPosition at = widget.getPosition();
                pose.m_85836_();
                pose.m_85837_(at.x(), at.y(), 0D);
                widget.drawWidget(guiGraphics, mouseX - at.x(), mouseY - at.y());
                pose.m_85849_();
            }
            for (RecipeSlot slot : slots) {
                if (!managed.containsKey(slot)) slot.draw(guiGraphics);
            }
        }

        public List<String> tooltip(double mouseX, double mouseY) {
            List<String> lines = new ArrayList<>();
            ITooltipBuilder builder = line -> lines.add(line.getString());
            for (RecipeSlot slot : slots) {
                if (!managed.containsKey(slot) && slot.isMouseOver(mouseX, mouseY)) {
                    slot.getTooltip(builder);
                    return lines;
                }
            }
            for (IRecipeWidget widget : widgets) {
                ScreenPosition at = widget.getPosition();
                widget.getTooltip(builder, mouseX - at.x(), mouseY - at.y());
            }
            return lines;
        }

        public Optional<RecipeSlotUnderMouse> slotUnderMouse(double mouseX, double mouseY) {
            for (RecipeSlot slot : slots) {
                if (!managed.containsKey(slot) && slot.isMouseOver(mouseX, mouseY)) {
                    return Optional.of(new RecipeSlotUnderMouse(slot, new ScreenPosition(0, 0)));
                }
            }
            for (IRecipeWidget widget : widgets) {
                ScreenPosition at = widget.getPosition();
                if (widget instanceof ISlottedRecipeWidget slotted) {
                    Optional<RecipeSlotUnderMouse> hit = slotted.getSlotUnderMouse(mouseX - at.x(), mouseY - at.y());
                    if (hit.isPresent()) return hit;
                }
            }
            return Optional.empty();
        }

        /** Mouse press: a simulated input to the first handler under the mouse that takes it. */
        public boolean press(double mouseX, double mouseY, int button) {
            pressed = null;
            for (IJeiInputHandler handler : inputHandlers) {
                ScreenRectangle area = handler.getArea();
                if (contains(area, mouseX, mouseY)
                        && handler.handleInput(mouseX - area.m_274563_(), mouseY - area.m_274449_(), new UserInput(mouse(button), true))) {
                    pressed = handler;
                    return true;
                }
            }
            return false;
        }

        /** Mouse release: the real input, to the handler that took the press. */
        public boolean release(double mouseX, double mouseY, int button) {
            IJeiInputHandler handler = pressed;
            pressed = null;
            if (handler == null) return false;
            ScreenRectangle area = handler.getArea();
            return handler.handleInput(mouseX - area.m_274563_(), mouseY - area.m_274449_(), new UserInput(mouse(button), false));
        }

        /** Drag with a button held: to the handler that took the press. */
        public boolean drag(double mouseX, double mouseY, int button, double dragX, double dragY) {
            if (pressed == null) return false;
            ScreenRectangle area = pressed.getArea();
            return pressed.handleMouseDragged(mouseX - area.m_274563_(), mouseY - area.m_274449_(), mouse(button), dragX, dragY);
        }

        /** Wheel: to the first handler under the mouse that takes it. */
        public boolean scroll(double mouseX, double mouseY, double delta) {
            for (IJeiInputHandler handler : inputHandlers) {
                ScreenRectangle area = handler.getArea();
                if (contains(area, mouseX, mouseY)
                        && handler.handleMouseScrolled(mouseX - area.m_274563_(), mouseY - area.m_274449_(), delta)) {
                    return true;
                }
            }
            return false;
        }

        private static InputConstants.Key mouse(int button) {
            return InputConstants.Type.MOUSE.m_84895_(button);
        }

        private static boolean contains(ScreenRectangle r, double x, double y) {
            return x >= r.m_274563_() && x < r.m_274445_() && y >= r.m_274449_() && y < r.m_274349_();
        }
    }

    public record UserInput(InputConstants.Key getKey, boolean isSimulate) implements IJeiUserInput {
    }

    /** A slot while it is built and once laid out. */
    public static final class RecipeSlot implements IRecipeSlotBuilder, IRecipeSlotDrawable {
        public static final int SIZE = 18;

        private final RecipeIngredientRole role;
        private final List<ItemStack> stacks = new ArrayList<>();
        private String name;
        public int x;
        public int y;

        RecipeSlot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack itemStack) {
            stacks.add(itemStack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> itemStacks) {
            stacks.addAll(itemStacks);
            return this;
        }

        @Override
        public IRecipeSlotBuilder setSlotName(String slotName) {
            this.name = slotName;
            return this;
        }

        @Override
        public Optional<String> getSlotName() {
            return Optional.ofNullable(name);
        }

        @Override
        public RecipeIngredientRole getRole() {
            return role;
        }

        @Override
        public Stream<ItemStack> getItemStacks() {
            return stacks.stream();
        }

        @Override
        public Optional<ItemStack> getDisplayedItemStack() {
            // This is always the first non-empty stack, whereas JEI cycles a slot holding several
            // ingredients through them over time; with stacks [empty, A, B] this answers A on
            // every call.
            return stacks.stream().filter(s -> !s.m_41619_()).findFirst();
        }

        @Override
        public void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public boolean isMouseOver(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + SIZE && mouseY >= y && mouseY < y + SIZE;
        }

        /** The displayed item, inset 1 px. */
        @Override
        public void draw(GuiGraphics guiGraphics) {
            // Only the item itself is drawn, whereas JEI also draws the stack's decorations such
            // as its count and durability bar.
            getDisplayedItemStack().ifPresent(stack -> guiGraphics.m_280480_(stack, x + 1, y + 1));
        }

        @Override
        public void getTooltip(ITooltipBuilder tooltip) {
            // The single line is the displayed stack's toString, or a blank line when nothing is
            // displayed, whereas JEI shows the ingredient's own tooltip lines.
            tooltip.add(Component.m_237113_(getDisplayedItemStack().map(String::valueOf).orElse("")));
        }
    }
}
