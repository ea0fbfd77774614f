// Stand-in for Minecraft's ServerPlayer (hpslib build; not the real class): a player on the server.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {

    /** connection: the player's play link, null until the host connects one */
    public net.minecraft.server.network.ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    /** teleportTo(level, x, y, z, yRot, xRot): the stand-in moves within the player's own level. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }
}
