// Stand-in for Minecraft's FormattedText (hpslib build; not the real class).
package net.minecraft.network.chat;

import java.util.Optional;

/** Text in styled pieces; visiting stops at the first piece a consumer answers for. */
public interface FormattedText {

    /** visit, each piece with its style applied over the given one */
    <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style style);

    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String content);
    }
}
