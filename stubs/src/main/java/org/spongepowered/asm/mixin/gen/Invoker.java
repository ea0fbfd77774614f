// Stand-in for Mixin's @Invoker (hpslib build; not the real class). Read by stubs.mixin.Weaver.
package org.spongepowered.asm.mixin.gen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lacks Mixin's remap element.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Invoker {
    /** Target member name; empty derives it from the method name. */
    String value() default "";
}
