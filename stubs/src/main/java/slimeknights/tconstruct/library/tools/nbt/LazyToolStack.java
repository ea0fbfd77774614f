// Stand-in for Tinkers' Construct's LazyToolStack (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools.nbt;

/** A recipe's resulting tool. */
public final class LazyToolStack {

    private final ToolStack tool;

    /**
     * This stub holds the built tool directly, while Tinkers' Construct's LazyToolStack keeps an
     * item stack and builds the tool only when asked.
     */
    private LazyToolStack(ToolStack tool) {
        this.tool = tool;
    }

    public static LazyToolStack from(ToolStack tool) {
        return new LazyToolStack(tool);
    }

    public ToolStack getTool() {
        return tool;
    }
}
