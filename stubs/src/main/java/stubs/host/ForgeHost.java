// The host's part of a Forge launch, for the hpslib build's tests and example (not Forge code):
// it finds the mod in the classpath root that holds META-INF/mods.toml, constructs its @Mod
// class with its own mod event bus, registers each @Mod.EventBusSubscriber class for the running
// dist, then fires the registry events on the mod bus.
package stubs.host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ForgeHost {

    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private static IEventBus modBus;
    private static Object modInstance;

    private ForgeHost() {
    }

    /** The mod's own event bus, from the last launch. */
    public static IEventBus modBus() {
        return modBus;
    }

    public static Object modInstance() {
        return modInstance;
    }

    /** One class file's Forge annotations, read without loading the class. */
    private static final class Scan extends ClassVisitor {
        String name;
        boolean mod;
        boolean subscriber;
        final List<String> dists = new ArrayList<>();
        String bus = "FORGE";

        Scan() {
            super(Opcodes.ASM9);
        }

        @Override
        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
            this.name = name.replace('/', '.');
        }

        @Override
        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
            mod |= descriptor.equals(MOD);
            if (!descriptor.equals(SUBSCRIBER)) {
                return null;
            }
            subscriber = true;
            return new AnnotationVisitor(Opcodes.ASM9) {
                @Override
                public void visitEnum(String key, String desc, String value) {
                    if (key.equals("bus")) {
                        bus = value;
                    }
                }

                @Override
                public AnnotationVisitor visitArray(String key) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visitEnum(String k, String desc, String value) {
                            dists.add(value);
                        }
                    };
                }
            };
        }
    }

    /**
     * Launches the mod as Forge would on the given dist, with the config folder and the loaded
     * mod ids as settings ("hpslib" itself need not be named).
     */
    public static void launch(Dist dist, Path configDir, String... loadedMods) throws Exception {
        FMLEnvironment.dist = dist;
        FMLPaths.CONFIGDIR.set(configDir);
        List<String> mods = new ArrayList<>(List.of(loadedMods));
        mods.add("forge");
        mods.add("minecraft");
        mods.add("hpslib");
        ModList.get().setLoaded(mods.toArray(String[]::new));
        modBus = new EventBus();
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));

        List<Scan> scans = scanModRoot();
        for (Scan scan : scans) {
            if (scan.mod) {
                modInstance = Class.forName(scan.name).getDeclaredConstructor().newInstance();
            }
        }
        for (Scan scan : scans) {
            // The subscriber's modid is never read, so every subscriber class under the root is
            // registered, while Forge registers only those whose modid matches the mod being
            // loaded.
            if (scan.subscriber && (scan.dists.isEmpty() || scan.dists.contains(dist.name()))) {
                (scan.bus.equals("MOD") ? modBus : MinecraftForge.EVENT_BUS).register(Class.forName(scan.name));
            }
        }
        // Only two registries get a RegisterEvent here, while Forge posts one for every registry
        // and then the setup events such as FMLCommonSetupEvent, none of which are posted here.
        modBus.post(new RegisterEvent(Registries.f_256913_));
        modBus.post(new RegisterEvent(Registries.f_256764_));
        if (ModList.get().isLoaded("tconstruct")) {
            TinkersLoading.fire(modBus);
        }
    }

    private static List<Scan> scanModRoot() throws IOException, URISyntaxException {
        URL toml = ForgeHost.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null || !toml.getProtocol().equals("file")) {
            throw new IllegalStateException("No mod folder with META-INF/mods.toml on the classpath");
        }
        Path root = Path.of(toml.toURI()).getParent().getParent();
        List<Scan> scans = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                try (InputStream in = Files.newInputStream(file)) {
                    Scan scan = new Scan();
                    new ClassReader(in).accept(scan, ClassReader.SKIP_CODE);
                    if (scan.mod || scan.subscriber) {
                        scans.add(scan);
                    }
                }
            }
        }
        return scans;
    }
}
