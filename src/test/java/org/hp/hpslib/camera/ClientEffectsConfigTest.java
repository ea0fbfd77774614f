/*
 * Checks that each client effect system reads its own file from the shared config folder and turns
 * off when that file says enabled=false, and that the screen effects obey their caps. The test
 * reads every config once to write the defaults, overwrites five files and waits for the reload.
 * It then drives each system and looks at what the client draws.
 */
package org.hp.hpslib.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

import org.hp.hpslib.render.bossbar.HpsBossBar;
import org.hp.hpslib.render.screen.HpsScreenFx;
import org.hp.hpslib.render.vfx.HpsWorldEffect;
import org.hp.hpslib.render.vfx.HpsWorldVfx;
import org.hp.hpslib.sound.HpsBossMusic;
import org.junit.jupiter.api.Test;

import stubs.host.ClientHost;

class ClientEffectsConfigTest {

    @Test
    void eachConfigFileTurnsItsSystemOffAndScreenFxCapsItsLayers() throws Exception {
        ClientHost.start();
        ClientHost.joinLevel();
        // All five files sit beside camera.toml, so one directory serves every edit.
        Path dir = HpsCameraShake.getConfigFile().getParent();
        // The first reads write the default files.
        HpsCameraShake.config();
        HpsScreenFx.config();
        HpsBossBar.config();
        HpsBossMusic.config();
        HpsWorldVfx.config();
        Map<String, String> edits = Map.of(
                "camera.toml", "enabled=false\n",
                "music.toml", "enabled=false\n",
                "bossbar.toml", "enabled=false\n",
                "vfx.toml", "enabled=false\n",
                "screen_fx.toml", "max_flash_alpha=0.2\nallow_vignette=false\nallow_pulse=false\n");
        for (Map.Entry<String, String> edit : edits.entrySet()) {
            Files.writeString(dir.resolve(edit.getKey()), edit.getValue());
        }
        // Edits are seen once the reload interval has passed.
        Thread.sleep(600);
        LerpingBossEvent boss = new LerpingBossEvent(UUID.randomUUID(), Component.m_237113_("Boss"), 1F);
        HpsCameraShake.addTrauma(1F);
        HpsCameraShake.shake(1F, 20);
        assertFalse(HpsCameraShake.isShaking());

        HpsWorldVfx.add(new HpsWorldEffect() {
            @Override
            public boolean tick(ClientLevel level) {
                return true;
            }

            @Override
            public void render(HpsWorldVfx.RenderContext context) {
            }
        });
        // With vfx off, the added effect is never counted as active.
        assertEquals(0, HpsWorldVfx.activeCount());

        HpsBossMusic.request("boss", new SoundEvent(new ResourceLocation("test", "theme")), 1, 0, true);
        ClientHost.tick();
        assertFalse(HpsBossMusic.isPlaying());

        HpsBossBar.registerByMatcher("all", b -> true, ctx -> true, 0);
        ClientHost.bossEvents.add(boss);
        HpsScreenFx.flash(1F, 0xFFFFFF);
        HpsScreenFx.vignette(1F, 0);
        HpsScreenFx.pulse(1F, 0);
        ClientHost.Frame frame = ClientHost.frame(0F);
        // With the custom bar off, the matcher that accepts every boss takes nothing, so the
        // vanilla bar is still drawn.
        assertEquals(List.of(boss), frame.vanillaBars());
        assertEquals(1, frame.gui().calls().size());
        // The only GUI call is the flash fill, because vignette and pulse are disallowed. Its
        // alpha is capped at 0.2, and 0.2 × 255 = 51 = 0x33, placed in front of white 0xFFFFFF.
        assertEquals(0x33FFFFFF, frame.gui().calls("fill").get(0).arg(4));
    }
}
