/*
 * Checks the insert-component toolbar button and its context menu in the quest description editor
 * through FtbHost helpers. Groups, group providers, items and root providers registered with
 * QuestDescriptionMenuRegistry fill the menu. Built-in items and hpslib$insertComponent rewrite
 * the text box. openMenu opens a screen, clicks the button, stores the screen in lastScreen and
 * returns the top-level labels, so group must be called afterward with lastScreen to read a
 * group's entries.
 */
package org.hp.hpslib.ftbquests.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.ContextMenuItem;
import dev.ftb.mods.ftblibrary.ui.MultilineTextBox;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftbquests.client.gui.MultilineTextEditorScreen;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import stubs.host.FtbHost;

/**
 * The registry is global and keeps what is registered, so the test without registrations runs
 * first and the others use their own group and provider ids.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class QuestDescriptionEditorTest {
    /**
     * Built-in labels compare equal to these keys as FtbHost.label reports them. ITEM is a prefix
     * completed with an item name such as bold.
     */
    private static final String BUTTON = "hpslib.ftbquests.editor.insert_component";
    private static final String NAVIGATION = "hpslib.ftbquests.editor.group.navigation";
    private static final String MEDIA = "hpslib.ftbquests.editor.group.media";
    private static final String TEXT = "hpslib.ftbquests.editor.group.text";
    private static final String ITEM = "hpslib.ftbquests.editor.item.";

    /**
     * With nothing registered, there is no button, and the two toolbar widgets keep their x
     * positions 1 and 207.
     */
    @Test
    @Order(1)
    void withNothingRegisteredTheToolbarKeepsItsLayout() {
        MultilineTextEditorScreen screen = FtbHost.openEditor("text");

        assertNull(FtbHost.toolbarButton(screen, BUTTON));
        assertEquals(List.of(1, 207), xs(FtbHost.toolbar(screen)));
    }

    @Test
    void aRegisteredItemAddsTheButtonAndTheMenu() {
        AtomicReference<Panel> parent = new AtomicReference<>();
        AtomicReference<QuestDescriptionEditorAccess> editor = new AtomicReference<>();
        QuestDescriptionMenuRegistry.registerItem(QuestDescriptionMenuRegistry.StandardGroup.TEXT, "test:note", 0,
                () -> Component.m_237113_("Note"), () -> Icons.NOTES, (p, e) -> {
                    parent.set(p);
                    editor.set(e);
                });
        MultilineTextEditorScreen screen = FtbHost.openEditor("text");

        SimpleTextButton button = FtbHost.toolbarButton(screen, BUTTON);
        // The new button goes at 197, appended last, and the widget at 207 moves to 223.
        assertEquals(197, button.posX);
        assertEquals(List.of(1, 223, 197), xs(FtbHost.toolbar(screen)));

        FtbHost.clickToolbarButton(screen, BUTTON);
        List<String> groups = labels(screen.getContextMenu());
        // The built-in groups appear in the order navigation, media, text.
        assertTrue(groups.indexOf(NAVIGATION) >= 0 && groups.indexOf(NAVIGATION) < groups.indexOf(MEDIA)
                && groups.indexOf(MEDIA) < groups.indexOf(TEXT), groups.toString());
        assertEquals(List.of(ITEM + "page_break"), labels(group(screen, NAVIGATION)));
        assertEquals(List.of(ITEM + "image"), labels(group(screen, MEDIA)));
        // The registered "Note" with order 0 comes after the three built-in text items.
        assertEquals(List.of(ITEM + "bold", ITEM + "italic", ITEM + "underline", "Note"), labels(group(screen, TEXT)));

        // Clicking the item runs its action with the toolbar panel as parent and the screen itself
        // as the editor access, text box included.
        FtbHost.clickMenu(screen, TEXT, "Note");
        assertSame(FtbHost.toolbar(screen), parent.get());
        assertSame(screen, editor.get().hpslib$getScreen());
        assertSame(FtbHost.textBox(screen), editor.get().hpslib$getTextBox());
    }

    @Test
    void builtInItemsEditTheText() {
        // Something must be registered for the button to exist, and test order beyond the first is
        // not fixed.
        registerAnything();
        MultilineTextEditorScreen screen = FtbHost.openEditor("Hello world!\nsecond");
        // Offsets 6 to 11 select "world".
        FtbHost.select(screen, 6, 11);
        FtbHost.clickToolbarButton(screen, BUTTON);

        FtbHost.clickMenu(screen, TEXT, ITEM + "bold");
        // Bold splits the line into three JSON components, marking only the selected part.
        String line = "[{\"text\":\"Hello \"},{\"text\":\"world\",\"bold\":true},{\"text\":\"!\"}]";
        MultilineTextBox box = FtbHost.textBox(screen);
        assertEquals(line + "\nsecond", box.getText());
        // The selection is cleared and the box keeps focus, so further inserts follow the cursor.
        assertFalse(box.hasSelection());
        assertTrue(box.isFocused());

        // The cursor sits at the end of the rewritten line, so each line goes in after it in turn.
        FtbHost.clickMenu(screen, MEDIA, ITEM + "image");
        FtbHost.clickMenu(screen, NAVIGATION, ITEM + "page_break");
        assertEquals(line + "\n{image:minecraft:textures/item/paper.png width:32 height:32}\n{@pagebreak}\nsecond", box.getText());
    }

    @Test
    void insertComponentReplacesOnlyAPlainSingleLineSelection() {
        Component x = Component.m_237113_("X");
        String json = "{\"text\":\"X\"}";
        // Offset 4 starts line two and offset 14 starts the JSON line.
        String text = "one\ntwo three\n{\"text\":\"j\"}";

        // Selection at the start of a middle line: the empty text before it is skipped.
        MultilineTextEditorScreen screen = FtbHost.openEditor(text);
        FtbHost.select(screen, 4, 7);
        access(screen).hpslib$insertComponent(x);
        assertEquals("one\n[" + json + ",{\"text\":\" three\"}]\n{\"text\":\"j\"}", FtbHost.textBox(screen).getText());

        // A JSON line is kept and the component goes on the next line.
        screen = FtbHost.openEditor(text);
        FtbHost.select(screen, 15, 19);
        access(screen).hpslib$insertComponent(x);
        assertEquals(text + "\n" + json, FtbHost.textBox(screen).getText());

        // A selection over two lines counts as none: a new line after the cursor's line.
        screen = FtbHost.openEditor(text);
        FtbHost.select(screen, 1, 6);
        assertFalse(access(screen).hpslib$hasSingleLineSelection());
        assertEquals("", access(screen).hpslib$getSelectedText());
        access(screen).hpslib$insertComponent(x);
        // The cursor at 6 is on line two, so the component follows "two three".
        assertEquals("one\ntwo three\n" + json + "\n{\"text\":\"j\"}", FtbHost.textBox(screen).getText());

        // No selection at all: likewise.
        screen = FtbHost.openEditor(text);
        FtbHost.select(screen, 2, 2);
        access(screen).hpslib$insertComponent(x);
        // The cursor at 2 is on line one, so the component lands right after "one".
        assertEquals("one\n" + json + "\ntwo three\n{\"text\":\"j\"}", FtbHost.textBox(screen).getText());
    }

    @Test
    void groupsProvidersAndRootsAreOrdered() {
        // Order 250 sorts between media and text, and "Empty" stays hidden because its only
        // provider adds nothing.
        QuestDescriptionMenuRegistry.registerGroup("test:between", () -> Component.m_237113_("Between"), () -> Icons.ADD, 250);
        QuestDescriptionMenuRegistry.registerGroup("test:empty", () -> Component.m_237113_("Empty"), () -> Icons.ADD, 260);
        QuestDescriptionMenuRegistry.registerGroupProvider("test:empty", "nothing", 0, (parent, editor, items) -> {
        });
        // Providers with equal order keep their registration order (first, second), and order 5
        // follows them.
        QuestDescriptionMenuRegistry.registerGroupProvider("test:between", "late", 5, add("late"));
        QuestDescriptionMenuRegistry.registerGroupProvider("test:between", "first", 0, add("first"));
        QuestDescriptionMenuRegistry.registerGroupProvider("test:between", "second", 0, add("second"));
        // Root providers sort by order, not by registration, and come after the groups.
        QuestDescriptionMenuRegistry.registerRootProvider("test:root-b", 20, add("root b"));
        QuestDescriptionMenuRegistry.registerRootProvider("test:root-a", 10, add("root a"));

        List<String> menu = openMenu();
        assertTrue(menu.indexOf(MEDIA) < menu.indexOf("Between") && menu.indexOf("Between") < menu.indexOf(TEXT), menu.toString());
        assertFalse(menu.contains("Empty"));
        assertTrue(menu.indexOf(TEXT) < menu.indexOf("root a") && menu.indexOf("root a") < menu.indexOf("root b"), menu.toString());
        assertEquals(List.of("first", "second", "late"), labels(group(lastScreen, "Between")));
    }

    @Test
    void sameIdsReplaceEarlierRegistrations() {
        QuestDescriptionMenuRegistry.registerGroup("test:replace", () -> Component.m_237113_("Old"), () -> Icons.ADD, 400);
        QuestDescriptionMenuRegistry.registerGroupProvider("test:replace", "a", 0, add("a"));
        QuestDescriptionMenuRegistry.registerGroupProvider("test:replace", "b", 0, add("b"));
        QuestDescriptionMenuRegistry.registerGroupProvider("test:replace", "c", 0, add("c"));
        // A replaced provider sorts after its equal-order peers; an item shares the providers' ids.
        QuestDescriptionMenuRegistry.registerGroupProvider("test:replace", "a", 0, add("a2"));
        QuestDescriptionMenuRegistry.registerItem("test:replace", "b", 0, () -> Component.m_237113_("b item"), () -> Icons.ADD, (p, e) -> {
        });
        // Re-registering the group changes its title and order and keeps its providers.
        QuestDescriptionMenuRegistry.registerGroup("test:replace", () -> Component.m_237113_("New"), () -> Icons.ADD, 50);
        QuestDescriptionMenuRegistry.registerRootProvider("test:root", 0, add("root 1"));
        // The second root provider under the same id replaces the first.
        QuestDescriptionMenuRegistry.registerRootProvider("test:root", 0, add("root 2"));

        List<String> menu = openMenu();
        // Order 50 puts the re-registered group ahead of all built-in groups.
        assertEquals(0, menu.indexOf("New"));
        assertFalse(menu.contains("Old"));
        assertEquals(List.of("c", "a2", "b item"), labels(group(lastScreen, "New")));
        assertTrue(menu.contains("root 2") && !menu.contains("root 1"), menu.toString());
    }

    @Test
    void unknownGroupsAreRejected() {
        // Providers and items may only target a registered group, and nothing appears for the
        // missing one.
        assertThrows(IllegalArgumentException.class,
                () -> QuestDescriptionMenuRegistry.registerGroupProvider("test:missing", "p", 0, add("p")));
        assertThrows(IllegalArgumentException.class, () -> QuestDescriptionMenuRegistry.registerItem("test:missing", "i", 0,
                () -> Component.m_237113_("i"), () -> Icons.ADD, (p, e) -> {
                }));
        assertFalse(openMenu().contains("test:missing"));
    }

    /**
     * Written by openMenu so tests can look into groups of the screen whose top-level labels they
     * received.
     */
    private static MultilineTextEditorScreen lastScreen;

    private static List<String> openMenu() {
        lastScreen = FtbHost.openEditor("text");
        FtbHost.clickToolbarButton(lastScreen, BUTTON);
        return labels(lastScreen.getContextMenu());
    }

    /**
     * Order 1000 and an empty provider make the registry non-empty without adding any visible
     * entry.
     */
    private static void registerAnything() {
        QuestDescriptionMenuRegistry.registerRootProvider("test:anything", 1000, (parent, editor, items) -> {
        });
    }

    /**
     * Appends one entry with the given label and a no-op action, so menu contents can be checked
     * by label.
     */
    private static QuestDescriptionMenuRegistry.MenuItemProvider add(String label) {
        return (parent, editor, items) -> items.add(new ContextMenuItem(Component.m_237113_(label), Icons.ADD, button -> {
        }));
    }

    private static QuestDescriptionEditorAccess access(MultilineTextEditorScreen screen) {
        return (QuestDescriptionEditorAccess) screen;
    }

    /**
     * Returns the sub-items of the first top-level entry with that label; orElseThrow raises
     * NoSuchElementException if there is none.
     */
    private static List<ContextMenuItem> group(MultilineTextEditorScreen screen, String label) {
        return screen.getContextMenu().stream().filter(item -> FtbHost.label(item.getTitle()).equals(label)).findFirst()
                .orElseThrow().getSubItems();
    }

    private static List<String> labels(List<ContextMenuItem> items) {
        return items.stream().map(item -> FtbHost.label(item.getTitle())).toList();
    }

    /**
     * X positions in the panel's widget order, which shows both where the button went and how the
     * others moved.
     */
    private static List<Integer> xs(Panel panel) {
        return panel.getWidgets().stream().map((Widget widget) -> widget.posX).toList();
    }
}
