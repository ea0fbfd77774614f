/*
 * Launches on the client with tconstruct and mantle loaded and checks each piece of the Tinkers
 * integration by identity: the serializer under hpslib:structure_eye, the modifier's class and the
 * tag bound to the ender eye. It then runs a datapack sync for a single player to check that the
 * channel packet goes only to a client that reports the channel. syncOnePlayer is shared with
 * HpslibStartWithoutTinkersTest, which expects no packet.
 */
package org.hp.hpslib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.StructureTags;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.OnDatapackSyncEvent;

import org.hp.hpslib.tinkers.HpslibTinkers;
import org.hp.hpslib.tinkers.structure.StructureEyeModifier;
import org.hp.hpslib.tinkers.structure.StructureEyeRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import slimeknights.tconstruct.library.modifiers.ModifierManager;

import stubs.host.ForgeHost;

/** J1 with tconstruct and mantle loaded: everything Tinkers-related is registered. */
class HpslibStartTest {

    static final ResourceLocation CHANNEL = new ResourceLocation("hpslib", "material_properties");

    /** A player whose client reports the given channels; returns its connection. */
    static Connection syncOnePlayer(ResourceLocation... channels) {
        // The listener is set on the player before the event is posted, so whatever the sync
        // handler sends that player is counted on the returned connection. The channels given are
        // the ones that connection reports.
        ServerPlayer player = new ServerPlayer(new ServerLevel());
        Connection connection = new Connection(channels);
        player.f_8906_ = new ServerGamePacketListenerImpl(connection);
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(new PlayerList(), player));
        return connection;
    }

    @Test
    void launchWithTinkersRegistersTheIntegration(@TempDir Path config) throws Exception {
        ForgeHost.launch(Dist.CLIENT, config, "tconstruct", "mantle");

        assertSame(HpslibTinkers.STRUCTURE_EYE_RECIPE_SERIALIZER.get(),
                BuiltInRegistries.f_256769_.m_7745_(new ResourceLocation("hpslib", "structure_eye")));
        assertInstanceOf(StructureEyeModifier.class, ModifierManager.getValue(HpslibTinkers.STRUCTURE_EYE_MODIFIER));
        assertSame(StructureTags.f_215882_,
                StructureEyeRegistry.get(new ResourceLocation("minecraft", "ender_eye")).structureTag());
        assertEquals(1, syncOnePlayer(CHANNEL).packetsReceived());
        // A client without the channel gets nothing.
        assertEquals(0, syncOnePlayer().packetsReceived());
    }
}
