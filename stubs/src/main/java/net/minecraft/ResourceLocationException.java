// Stand-in for Minecraft's ResourceLocationException (hpslib build; not the real class).
package net.minecraft;

public class ResourceLocationException extends RuntimeException {

    public ResourceLocationException(String message) {
        super(message);
    }
}
