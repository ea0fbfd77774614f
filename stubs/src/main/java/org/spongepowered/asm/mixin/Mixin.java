// Stand-in for Mixin's @Mixin (hpslib build; not the real class). Read by stubs.mixin.Weaver.
package org.spongepowered.asm.mixin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lacks Mixin's priority element.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Mixin {
    /** Target classes. */
    Class<?>[] value() default {};

    /** Target classes by name, for those that cannot be referenced (binary or dotted names). */
    String[] targets() default {};

    /** No obfuscation here: kept for the mod's callers, names are always used as written. */
    boolean remap() default true;
}
