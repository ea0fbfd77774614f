// Stand-in for FTB Library's Panel (hpslib build; not the real class). Keeps its widgets; refresh adds then aligns.
package dev.ftb.mods.ftblibrary.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Panel extends Widget {
    private final List<Widget> widgets = new ArrayList<>();

    public Panel(Panel parent) {
        super(parent);
    }

    public abstract void addWidgets();

    public abstract void alignWidgets();

    public void add(Widget widget) {
        widgets.add(widget);
    }

    public List<Widget> getWidgets() {
        return Collections.unmodifiableList(widgets);
    }

    public void refreshWidgets() {
        widgets.clear();
        addWidgets();
        alignWidgets();
    }
}
