// Stand-in for Mixin's CallbackInfoReturnable (hpslib build; not the real class). Woven injections into non-void methods pass a new one.
package org.spongepowered.asm.mixin.injection.callback;

import java.util.concurrent.CancellationException;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private final boolean cancellable;
    private boolean cancelled;
    private R returnValue;

    public CallbackInfoReturnable(String id, boolean cancellable) {
        super(id);
        this.cancellable = cancellable;
    }

    /** Ends the target method at the injection; only an injection declared cancellable may. */
    public void cancel() {
        if (!cancellable) {
            throw new CancellationException("Injection into " + getId() + " is not cancellable");
        }
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Cancels, and the target method returns this value. */
    public void setReturnValue(R returnValue) {
        cancel();
        this.returnValue = returnValue;
    }

    public R getReturnValue() {
        return returnValue;
    }
}
