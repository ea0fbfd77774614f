// Host side (hpslib build): a stand-in resource manager over pack folders, as the game's client
// resources (assets/) or server data packs (data/).
package stubs.host;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Each pack is a folder holding {@code assets/} and/or {@code data/}; packs are given bottom first,
 * later packs on top. The pack id is the folder's name unless given. Files are read when opened, so
 * an edit on disk shows on the next open.
 */
public class FolderResourceManager implements ResourceManager {
    public static final String ASSETS = "assets";
    public static final String DATA = "data";

    public record Pack(String id, Path root) {
    }

    private final String type;
    private final List<Pack> packs = new ArrayList<>();

    /** @param type {@link #ASSETS} for client resources, {@link #DATA} for data packs */
    public FolderResourceManager(String type, Path... packRoots) {
        this.type = type;
        for (Path root : packRoots) {
            addPack(root);
        }
    }

    public FolderResourceManager addPack(Path root) {
        Path name = root.getFileName();
        return addPack(name == null ? root.toString() : name.toString(), root);
    }

    /** Adds a pack on top of the others. */
    public FolderResourceManager addPack(String id, Path root) {
        packs.add(new Pack(id, root));
        return this;
    }

    /** The mod's own resources (pack id {@code "mod_resources"}) at the bottom, then the given packs. */
    public static FolderResourceManager overModResources(String type, String modId, Path... packRoots) {
        FolderResourceManager manager = new FolderResourceManager(type);
        Path modRoot = modResourcesRoot(modId);
        if (modRoot != null) {
            manager.addPack("mod_resources", modRoot);
        }
        for (Path root : packRoots) {
            manager.addPack(root);
        }
        return manager;
    }

    /** A resource's content as JSON. */
    public static JsonElement readJson(Resource resource) {
        try (Reader reader = resource.m_215508_()) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public List<Pack> packs() {
        return List.copyOf(packs);
    }

    /**
     * The mod's own resources as a pack with id {@code "mod_resources"}: the class-path root holding
     * {@code assets/<modId>} or {@code data/<modId>} (a folder, or a jar opened as a file system).
     */
    private static Path modResourcesRoot(String modId) {
        ClassLoader loader = FolderResourceManager.class.getClassLoader();
        for (String probe : new String[]{ASSETS + "/" + modId, DATA + "/" + modId}) {
            URL url = loader.getResource(probe);
            if (url == null) continue;
            try {
                URI uri = url.toURI();
                Path dir;
                if ("jar".equals(uri.getScheme())) {
                    try {
                        dir = FileSystems.getFileSystem(uri).provider().getPath(uri);
                    } catch (FileSystemNotFoundException e) {
                        dir = FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri);
                    }
                } else {
                    dir = Path.of(uri);
                }
                return dir.getParent().getParent();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot open mod resources at " + url, e);
            }
        }
        return null;
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation location) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            Pack pack = packs.get(i);
            Path file = pack.root().resolve(type).resolve(location.m_135827_()).resolve(location.m_135815_());
            if (Files.isRegularFile(file)) {
                return Optional.of(resource(pack, file));
            }
        }
        return Optional.empty();
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> result = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
        m_214160_(folder, filter).forEach((location, stack) -> result.put(location, stack.get(stack.size() - 1)));
        return result;
    }

    @Override
    public Map<ResourceLocation, List<Resource>> m_214160_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> result = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
        for (Pack pack : packs) {
            Path typeRoot = pack.root().resolve(type);
            if (!Files.isDirectory(typeRoot)) continue;
            try (Stream<Path> namespaces = Files.list(typeRoot)) {
                for (Path nsDir : namespaces.filter(Files::isDirectory).sorted().toList()) {
                    String namespace = nsDir.getFileName().toString().replace("/", "");
                    Path start = nsDir.resolve(folder);
                    if (!Files.isDirectory(start)) continue;
                    try (Stream<Path> files = Files.walk(start)) {
                        for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                            String path = folder + "/" + relative(start, file);
                            ResourceLocation location;
                            try {
                                location = new ResourceLocation(namespace, path);
                            } catch (RuntimeException invalid) {
                                // Names the game would refuse (upper case, spaces) are skipped.
                                continue;
                            }
                            if (filter.test(location)) {
                                result.computeIfAbsent(location, k -> new ArrayList<>()).add(resource(pack, file));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return result;
    }

    private static String relative(Path start, Path file) {
        StringBuilder sb = new StringBuilder();
        for (Path part : start.relativize(file)) {
            if (sb.length() > 0) sb.append('/');
            sb.append(part.toString().replace("/", ""));
        }
        return sb.toString();
    }

    private static Resource resource(Pack pack, Path file) {
        // The resource carries only the pack id and an opener, so no .mcmeta metadata is ever
        // read, while the game's resources read the metadata file beside them.
        return new Resource(pack.id(), () -> Files.newInputStream(file));
    }
}
