package org.hp.hpslib.emi;

/**
 * Mouse scroll, drag and release hooks for EMI widgets.
 */
public interface EmiScrollableWidget {
    boolean hpslib$mouseScrolled(int mouseX, int mouseY, double amount);

    boolean hpslib$mouseDragged(int mouseX, int mouseY, int button, double dx, double dy);

    boolean hpslib$mouseReleased(int mouseX, int mouseY, int button);
}
