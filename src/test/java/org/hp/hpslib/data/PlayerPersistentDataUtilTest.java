/*
 * Checks the player data helpers against two sources. The entity's own persistent data is always
 * read; KubeJS's data is consulted only when the mod list reports kubejs loaded and the player has
 * KubeJS's accessor. Once-only flags work on any living entity and live only in its own data.
 * After each test the loaded mods are reset, so a test that marks kubejs loaded does not affect
 * the next.
 */
package org.hp.hpslib.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PlayerPersistentDataUtilTest {
    private final ServerLevel level = new ServerLevel();

    /** A player as KubeJS extends it, with its own persistent data. */
    public static class KubePlayer extends ServerPlayer {
        final CompoundTag kube = new CompoundTag();

        KubePlayer(ServerLevel level) {
            super(level);
        }

        public CompoundTag kjs$getPersistentData() {
            return kube;
        }
    }

    @AfterEach
    void unloadMods() {
        ModList.get().setLoaded();
    }

    @Test
    void nativeDataReadsAndOnceOnlyFlags() {
        ServerPlayer player = new ServerPlayer(level);
        CompoundTag data = player.getPersistentData();
        assertSame(data, PlayerPersistentDataUtil.getNativePersistentData(player));
        data.m_128359_("class", "mage");
        data.m_128405_("level", 7);
        assertEquals("mage", PlayerPersistentDataUtil.getString(player, "class", "none"));
        // An int tag reads back as its text, so 7 becomes "7".
        assertEquals("7", PlayerPersistentDataUtil.getString(player, "level", "none"));
        assertEquals("none", PlayerPersistentDataUtil.getString(player, "missing", "none"));
        assertTrue(PlayerPersistentDataUtil.hasTag(player, "level"));
        assertFalse(PlayerPersistentDataUtil.hasTag(player, ""));
        assertNull(PlayerPersistentDataUtil.getKubeJSPersistentData(player));

        LivingEntity mob = new LivingEntity(level);
        assertFalse(PlayerPersistentDataUtil.isFlagSet(mob, "intro"));
        assertTrue(PlayerPersistentDataUtil.markAppliedOnce(mob, "intro"));
        assertFalse(PlayerPersistentDataUtil.markAppliedOnce(mob, "intro"));
        assertTrue(PlayerPersistentDataUtil.isFlagSet(mob, "intro"));
        // A null key or a null entity is refused and answers false.
        assertFalse(PlayerPersistentDataUtil.markAppliedOnce(mob, null));
        assertFalse(PlayerPersistentDataUtil.markAppliedOnce(null, "intro"));
    }

    @Test
    void kubeJsDataIsTheFallbackOnlyWhenKubeJsIsLoaded() {
        KubePlayer player = new KubePlayer(level);
        player.kube.m_128359_("quest", "kube");
        player.kube.m_128359_("class", "kube");
        player.kube.m_128379_("flag", true);
        player.getPersistentData().m_128359_("class", "native");

        // kubejs is not loaded yet, so the KubeJS data is not read and the default comes back.
        assertEquals("none", PlayerPersistentDataUtil.getString(player, "quest", "none"));
        ModList.get().setLoaded("kubejs");
        assertSame(player.kube, PlayerPersistentDataUtil.getKubeJSPersistentData(player));
        assertEquals("kube", PlayerPersistentDataUtil.getString(player, "quest", "none"));
        // Where both sources hold the key, the native value wins; the KubeJS data only fills in
        // missing keys.
        assertEquals("native", PlayerPersistentDataUtil.getString(player, "class", "none"));
        assertTrue(PlayerPersistentDataUtil.hasTag(player, "flag"));
        // hasTag sees the flag in the KubeJS data, but isFlagSet reads the native data alone.
        assertFalse(PlayerPersistentDataUtil.isFlagSet(player, "flag"));
        // A player without KubeJS's accessor has no KubeJS data.
        assertNull(PlayerPersistentDataUtil.getKubeJSPersistentData(new ServerPlayer(level)));
    }
}
