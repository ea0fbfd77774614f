// Stand-in for Mixin's @Inject (hpslib build; not the real class). Read by stubs.mixin.Weaver.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Inject {
    /** Target methods: a name, or a name with its full descriptor. */
    String[] method();

    /**
     * One point here, while Mixin's at takes an array.
     */
    At at();

    /** Whether the handler may cancel the target method through its callback. */
    boolean cancellable() default false;
}
