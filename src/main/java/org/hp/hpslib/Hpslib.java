/*
 * Registers the mod and wires the Tinkers integration into the mod event bus, but only when both
 * the tconstruct and mantle mods are loaded.
 */
package org.hp.hpslib;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.hp.hpslib.tinkers.HpslibTinkers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(Hpslib.MOD_ID)
public final class Hpslib {

    public static final String MOD_ID = "hpslib";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public Hpslib() {
        // Returning early leaves HpslibTinkers uninitialised, so none of that integration runs
        // when either mod is absent.
        if (!ModList.get().isLoaded("tconstruct") || !ModList.get().isLoaded("mantle")) {
            return;
        }
        HpslibTinkers.init(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
