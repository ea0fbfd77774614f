// Stand-in for Minecraft's FormattedCharSequence (hpslib build; not the real class).
package net.minecraft.util;

/** Styled code points handed one by one to a sink. */
@FunctionalInterface
public interface FormattedCharSequence {
    /** EMPTY */
    FormattedCharSequence f_13691_ = sink -> true;

    /** accept: true when the sink took every character */
    boolean m_13731_(FormattedCharSink sink);
}
