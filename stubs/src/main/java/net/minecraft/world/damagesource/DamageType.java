// Stand-in for Minecraft's DamageType (hpslib build; not the real class).
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
