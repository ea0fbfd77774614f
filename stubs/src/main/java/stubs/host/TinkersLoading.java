// The host's part of Tinkers' Construct loading, for the hpslib build (not Tinkers code): Tinkers
// asks every mod for its static modifiers on the mod event bus.
package stubs.host;

import net.minecraftforge.eventbus.api.IEventBus;

import slimeknights.tconstruct.library.modifiers.ModifierManager;

final class TinkersLoading {

    private TinkersLoading() {
    }

    static void fire(IEventBus modBus) {
        modBus.post(new ModifierManager.ModifierRegistrationEvent());
    }
}
