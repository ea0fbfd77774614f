/*
 * Reads and writes keys in an entity's Forge persistent data tag. For players, reads fall back to
 * the tag from KubeJSPersistentDataBridge when the native tag lacks the key. getTag is the single
 * lookup the other read methods share. The flag methods touch only the native tag, so a flag held
 * only in the KubeJS data is not seen by them.
 */
package org.hp.hpslib.data;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * 玩家 PersistentData 工具。
 *
 * <p>读取时优先使用 Forge 原生 PersistentData，并可回退到 KubeJS 的 ForgeData。
 */
public final class PlayerPersistentDataUtil {
    private PlayerPersistentDataUtil() {
    }

    public static @Nullable CompoundTag getNativePersistentData(@Nullable Entity entity) {
        return entity == null ? null : entity.getPersistentData();
    }

    public static @Nullable CompoundTag getKubeJSPersistentData(@Nullable Player player) {
        return KubeJSPersistentDataBridge.get(player);
    }

    /**
     * A null player, null key or empty key returns null before any tag is read; a key present in
     * both tags yields the native value.
     */
    public static @Nullable Tag getTag(@Nullable Player player, @Nullable String key) {
        if (player == null || key == null || key.isEmpty()) {
            return null;
        }

        // 优先：Forge 原生数据
        CompoundTag nativeData = player.getPersistentData();
        Tag value = nativeData.m_128423_(key);
        if (value != null) {
            return value;
        }

        // 兜底：读取 KubeJS 的 ForgeData
        CompoundTag kubejsData = KubeJSPersistentDataBridge.get(player);
        return kubejsData == null ? null : kubejsData.m_128423_(key);
    }

    public static boolean hasTag(@Nullable Player player, @Nullable String key) {
        return getTag(player, key) != null;
    }

    public static String getString(@Nullable Player player, @Nullable String key, String fallback) {
        Tag value = getTag(player, key);
        // A missing key returns fallback; otherwise the found tag's m_7916_ result is returned,
        // whatever the tag's type.
        return value == null ? fallback : value.m_7916_();
    }

    /**
     * 判断实体是否已设置某个标记 key（仅查询 Forge 原生 PersistentData）。
     */
    public static boolean isFlagSet(@Nullable Entity entity, @Nullable String flagKey) {
        // Null entity, null key or empty key count as not set.
        if (entity == null || flagKey == null || flagKey.isEmpty()) {
            return false;
        }

        CompoundTag nativeData = entity.getPersistentData();
        if (nativeData.m_128471_(flagKey)) {
            return true;
        }

        return false;
    }

    /**
     * 标记某个一次性事件已发生（写入 Forge 原生 PersistentData）。
     *
     * @return true 表示本次是首次写入；false 表示原先已存在。
     */
    public static boolean markAppliedOnce(@Nullable Entity entity, @Nullable String flagKey) {
        // A null entity or a null or empty key returns false without writing, which looks the same
        // to callers as an already-set flag. A second call for the same entity and key also
        // returns false.
        if (entity == null || flagKey == null || flagKey.isEmpty()) {
            return false;
        }

        CompoundTag data = entity.getPersistentData();
        if (data.m_128471_(flagKey)) {
            return false;
        }
        data.m_128379_(flagKey, true);
        return true;
    }
}
