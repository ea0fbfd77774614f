// Stand-in for Mixin's CallbackInfo (hpslib build; not the real class). Woven injections pass a new one.
package org.spongepowered.asm.mixin.injection.callback;

/**
 * No cancel here, unlike Mixin's CallbackInfo.
 */
public class CallbackInfo {
    private final String id;

    public CallbackInfo(String id) {
        this.id = id;
    }

    /** Name of the method the callback was injected into. */
    public String getId() {
        return id;
    }
}
