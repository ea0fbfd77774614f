// Stand-in for JEI's IRecipeSlotDrawablesView (hpslib build; not the real class).
package mezz.jei.api.gui.ingredient;

import java.util.List;
import java.util.Optional;

public interface IRecipeSlotDrawablesView {
    List<IRecipeSlotDrawable> getSlots();

    Optional<IRecipeSlotDrawable> findSlotByName(String slotName);
}
