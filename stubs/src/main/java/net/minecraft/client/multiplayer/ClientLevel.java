// Stand-in for Minecraft's ClientLevel (hpslib build; not the real class): the client's level,
// with the game time the host advances each tick.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {

    private long gameTime;

    public ClientLevel() {
        super(true);
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** Host side: one level tick. */
    public void tickTime() {
        gameTime++;
    }
}
