// Stand-in for Minecraft's text Style (hpslib build; not the real class): colour and the five
// format flags, each unset (null) until given.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

/**
 * Lacks the game's click and hover events, insertion and font, and holds colour as a bare RGB
 * Integer instead of a TextColor.
 */
public record Style(@Nullable Integer color, @Nullable Boolean bold, @Nullable Boolean italic,
                    @Nullable Boolean underlined, @Nullable Boolean strikethrough, @Nullable Boolean obfuscated) {

    /** EMPTY */
    public static final Style f_131099_ = new Style(null, null, null, null, null, null);

    /** getColor, as an RGB value */
    public @Nullable Integer m_131135_() {
        return color;
    }

    /** isBold */
    public boolean m_131154_() {
        return Boolean.TRUE.equals(bold);
    }

    /** isItalic */
    public boolean m_131161_() {
        return Boolean.TRUE.equals(italic);
    }

    /** isEmpty */
    public boolean m_131179_() {
        return this.equals(f_131099_);
    }

    /** withColor */
    public Style m_178520_(int rgb) {
        return new Style(rgb, bold, italic, underlined, strikethrough, obfuscated);
    }

    /** withBold */
    public Style m_131136_(@Nullable Boolean value) {
        return new Style(color, value, italic, underlined, strikethrough, obfuscated);
    }

    /** withItalic */
    public Style m_131155_(@Nullable Boolean value) {
        return new Style(color, bold, value, underlined, strikethrough, obfuscated);
    }

    /** applyFormat: a colour replaces the colour, RESET clears all, others set their flag. */
    public Style m_131157_(ChatFormatting format) {
        return switch (format) {
            case BOLD -> m_131136_(true);
            case ITALIC -> m_131155_(true);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            case RESET -> f_131099_;
            default -> m_178520_(format.m_126665_());
        };
    }

    /** applyTo: this style's set values over the given parent's. */
    public Style m_131146_(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated);
    }
}
