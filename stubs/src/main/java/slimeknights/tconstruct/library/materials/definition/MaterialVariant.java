// Stand-in for Tinkers' Construct's MaterialVariant (hpslib build; not the real class).
package slimeknights.tconstruct.library.materials.definition;

/** A tool's material in one part slot. */
public record MaterialVariant(MaterialVariantId variant) {

    public static MaterialVariant of(MaterialVariantId variant) {
        return new MaterialVariant(variant);
    }

    public MaterialId getId() {
        return variant.getId();
    }
}
