/*
 * Reads a player's KubeJS persistent data by reflection, so the class works whether or not KubeJS
 * is present. A null player, KubeJS not loaded, a missing accessor, a failing call or a result
 * that is not a compound tag all yield null.
 */
package org.hp.hpslib.data;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * KubeJS 持久数据桥接。KubeJS 是可选依赖，所以通过反射读取，未加载时返回 null。
 */
final class KubeJSPersistentDataBridge {
    private KubeJSPersistentDataBridge() {
    }

    static @Nullable CompoundTag get(@Nullable Player player) {
        if (player == null || !ModList.get().isLoaded("kubejs")) {
            return null;
        }
        try {
            // KubeJS adds this accessor to entities; any lookup or call failure counts as no data.
            Object data = player.getClass().getMethod("kjs$getPersistentData").invoke(player);
            return data instanceof CompoundTag tag ? tag : null;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
