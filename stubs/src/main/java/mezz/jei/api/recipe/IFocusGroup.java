// Stand-in for JEI's IFocusGroup (hpslib build; not the real class).
package mezz.jei.api.recipe;

/** The ingredients the player looked up; the stand-in only answers whether there are any. */
public interface IFocusGroup {
    IFocusGroup EMPTY = () -> true;

    boolean isEmpty();
}
