/*
 * Supplies the built-in items of the quest description editor's context menu, with one collector
 * per group, each appending to the caller's list. Building an item does not touch the editor. Each
 * item holds a click action that later calls the editor access, either inserting fixed markup
 * after the current line or replacing the selection with a styled component.
 */
package org.hp.hpslib.ftbquests.editor;

import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.ContextMenuItem;
import dev.ftb.mods.ftblibrary.ui.Panel;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Built-in entries of the description editor menu. QuestDescriptionMenuRegistry places them first
 * in the three standard groups, before any registered provider.
 */
public final class VanillaQuestDescriptionComponents {
    private VanillaQuestDescriptionComponents() {
    }

    public static void collectNavigationItems(Panel parent, QuestDescriptionEditorAccess editor, List<ContextMenuItem> items) {
        // A page break only works on a line of its own.
        items.add(new ContextMenuItem(Component.m_237115_("hpslib.ftbquests.editor.item.page_break"), Icons.GLOBE,
                button -> editor.hpslib$insertAtEndOfLine("\n{@pagebreak}")));
    }

    public static void collectMediaItems(Panel parent, QuestDescriptionEditorAccess editor, List<ContextMenuItem> items) {
        // An image line is likewise read on its own; the path and size are left for the author to edit.
        items.add(new ContextMenuItem(Component.m_237115_("hpslib.ftbquests.editor.item.image"), Icons.ART,
                button -> editor.hpslib$insertAtEndOfLine("\n{image:minecraft:textures/item/paper.png width:32 height:32}")));
    }

    public static void collectTextItems(Panel parent, QuestDescriptionEditorAccess editor, List<ContextMenuItem> items) {
        // The order of these calls sets the order in the menu: bold, italic, then underline.
        items.add(styleItem(editor, "bold", ChatFormatting.BOLD));
        items.add(styleItem(editor, "italic", ChatFormatting.ITALIC));
        items.add(styleItem(editor, "underline", ChatFormatting.UNDERLINE));
    }

    /**
     * The name builds the label key, so "bold" reads hpslib.ftbquests.editor.item.bold. The
     * selected text is read when the item is clicked, not when the menu is built.
     */
    private static ContextMenuItem styleItem(QuestDescriptionEditorAccess editor, String name, ChatFormatting format) {
        // The selected text comes back styled in place of the selection. Without a single-line
        // selection the text is empty and insertComponent puts the component on a new line.
        return new ContextMenuItem(Component.m_237115_("hpslib.ftbquests.editor.item." + name), Icons.NOTES,
                button -> editor.hpslib$insertComponent(Component.m_237113_(editor.hpslib$getSelectedText()).m_130940_(format)));
    }
}
