// Stand-in for Minecraft's RecipeSerializer (hpslib build; not the real class).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {

    /** fromJson */
    T m_6729_(ResourceLocation id, JsonObject json);
}
