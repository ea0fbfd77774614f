// Stand-in for Mixin's @Constant (hpslib build; not the real class). Read by stubs.mixin.Weaver.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Constant {
    /**
     * Required here, optional in Mixin.
     */
    int intValue();
}
