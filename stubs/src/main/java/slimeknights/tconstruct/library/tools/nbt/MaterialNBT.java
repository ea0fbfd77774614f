// Stand-in for Tinkers' Construct's MaterialNBT (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools.nbt;

import java.util.Arrays;
import java.util.List;

import slimeknights.tconstruct.library.materials.definition.MaterialVariant;
import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;

/** A tool's materials, one per part in order. */
public final class MaterialNBT {

    public static final MaterialNBT EMPTY = new MaterialNBT(List.of());

    private final List<MaterialVariant> materials;

    public MaterialNBT(List<MaterialVariant> materials) {
        this.materials = List.copyOf(materials);
    }

    public static MaterialNBT of(MaterialVariantId... materials) {
        return new MaterialNBT(Arrays.stream(materials).map(MaterialVariant::of).toList());
    }

    public int size() {
        return materials.size();
    }

    public boolean isEmpty() {
        return materials.isEmpty();
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException in this stub, unlike Tinkers,
     * which returns an unknown material variant.
     */
    public MaterialVariant get(int index) {
        return materials.get(index);
    }

    public List<MaterialVariant> getList() {
        return materials;
    }
}
