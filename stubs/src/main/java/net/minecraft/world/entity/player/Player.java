// Stand-in for Minecraft's Player (hpslib build; not the real class): a living entity with a game mode
// and an attack damage attribute.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {

    private boolean creative;
    private boolean spectator;

    public Player(Level level) {
        super(level);
        // Minecraft gives players this base of 1 through their attribute supplier, not in the
        // constructor.
        addAttribute(Attributes.f_22281_).m_22100_(1.0D);
    }

    private final net.minecraft.world.item.ItemCooldowns cooldowns = new net.minecraft.world.item.ItemCooldowns();
    private final java.util.List<net.minecraft.network.chat.Component> actionBarMessages = new java.util.ArrayList<>();
    private final java.util.List<net.minecraft.network.chat.Component> chatMessages = new java.util.ArrayList<>();

    /** getCooldowns */
    public net.minecraft.world.item.ItemCooldowns m_36335_() {
        return cooldowns;
    }

    /** displayClientMessage: over the hotbar when actionBar, else in chat; kept in order. */
    public void m_5661_(net.minecraft.network.chat.Component message, boolean actionBar) {
        (actionBar ? actionBarMessages : chatMessages).add(message);
    }

    public java.util.List<net.minecraft.network.chat.Component> actionBarMessages() {
        return actionBarMessages;
    }

    public java.util.List<net.minecraft.network.chat.Component> chatMessages() {
        return chatMessages;
    }

    /** getSoundSource */
    public net.minecraft.sounds.SoundSource m_5720_() {
        return net.minecraft.sounds.SoundSource.PLAYERS;
    }

    /** isCreative */
    public boolean m_7500_() {
        // A plain flag here; Minecraft's Player leaves isCreative abstract.
        return creative;
    }

    /** isSpectator */
    public boolean m_5833_() {
        return spectator;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }
}
