package org.hp.hpslib.ftbquests.editor;

import dev.ftb.mods.ftblibrary.ui.MultilineTextBox;
import dev.ftb.mods.ftbquests.client.gui.MultilineTextEditorScreen;

import net.minecraft.network.chat.Component;

/**
 * Facade exposed to third-party plugins so that custom components can
 * integrate with the description editor without touching internal types.
 */
public interface QuestDescriptionEditorAccess {
    /**
     * Plugins receive this through MenuItemProvider.collect and registered item actions whenever
     * the registry menu opens.
     */
    MultilineTextEditorScreen hpslib$getScreen();

    MultilineTextBox hpslib$getTextBox();

    void hpslib$insertAtEndOfLine(String snippet);

    boolean hpslib$hasSingleLineSelection();

    String hpslib$getSelectedText();

    void hpslib$insertComponent(Component component);
}
