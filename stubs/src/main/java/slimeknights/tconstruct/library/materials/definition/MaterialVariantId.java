// Stand-in for Tinkers' Construct's MaterialVariantId (hpslib build; not the real class).
package slimeknights.tconstruct.library.materials.definition;

/** A material, possibly a variant of it; the stand-in has no variants. */
public interface MaterialVariantId {

    /**
     * Only the base material is exposed; Tinkers' Construct's interface also carries a variant.
     */
    MaterialId getId();
}
