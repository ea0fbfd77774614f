/*
 * Launches with tconstruct but without mantle and checks that none of the Tinkers integration
 * exists. There is no serializer entry, no modifier and no ender eye binding, and a datapack sync
 * sends no packet even to a client that reports the channel.
 */
package org.hp.hpslib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;

import org.hp.hpslib.tinkers.structure.StructureEyeRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;

import stubs.host.ForgeHost;

/** J1 without mantle: none of the Tinkers integration is registered. */
class HpslibStartWithoutTinkersTest {

    @Test
    void launchWithoutMantleRegistersNothing(@TempDir Path config) throws Exception {
        // Only the listed mod ids count as loaded, so leaving mantle out is enough to keep the
        // integration away even with tconstruct present.
        ForgeHost.launch(Dist.CLIENT, config, "tconstruct");

        assertFalse(BuiltInRegistries.f_256769_.m_7804_(new ResourceLocation("hpslib", "structure_eye")));
        assertFalse(ModifierManager.contains(new ModifierId("hpslib", "structure_eye")));
        assertNull(StructureEyeRegistry.get(new ResourceLocation("minecraft", "ender_eye")));
        assertEquals(0, HpslibStartTest.syncOnePlayer(HpslibStartTest.CHANNEL).packetsReceived());
    }
}
