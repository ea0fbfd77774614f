// Test-only stand-in for the Iris shader API that HpsShaderCompat looks up by reflection
// (hpslib build; not Iris code). A test switches the shader pack on and off.
package net.irisshaders.iris.api.v0;

public final class IrisApi {

    private static final IrisApi INSTANCE = new IrisApi();

    /**
     * This field is static and shared by every caller of getInstance, and volatile so that a
     * switch made on one thread is seen by reads on another. A value set by one test stays for the
     * next unless it is reset.
     */
    public static volatile boolean shaderPackInUse;

    private IrisApi() {
    }

    public static IrisApi getInstance() {
        return INSTANCE;
    }

    public boolean isShaderPackInUse() {
        return shaderPackInUse;
    }
}
