// Stand-in for Minecraft's FormattedCharSink (hpslib build; not the real class).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** accept: false stops the walk */
    boolean m_6411_(int index, Style style, int codePoint);
}
