// Host side (hpslib build): sets up the stand-in client for drawing and media, as the game does
// at start-up: the client, its resource packs and the language read from their lang files.
package stubs.host;

import com.google.gson.JsonElement;
import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaHost {
    public static final String MOD_ID = "hpslib";

    private MediaHost() {
    }

    /**
     * Starts a fresh client (it becomes {@code Minecraft.m_91087_()}) whose resources are the mod's
     * own, then the given resource-pack folders on top, and loads the en_us language from them.
     */
    public static Minecraft client(Path... resourcePacks) {
        Minecraft minecraft = new Minecraft();
        FolderResourceManager manager = FolderResourceManager.overModResources(FolderResourceManager.ASSETS, MOD_ID, resourcePacks);
        minecraft.resourceManager = manager;
        // Only the given code's lang files are read, whereas the game loads en_us and lays the
        // chosen language over it.
        loadLanguage(manager, "en_us");
        return minecraft;
    }

    /** Merges every namespace's lang/<code>.json, later packs over earlier, into the language in force. */
    public static void loadLanguage(ResourceManager manager, String code) {
        String file = "lang/" + code + ".json";
        Map<String, String> entries = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, List<Resource>> entry : manager.m_214160_("lang", p -> p.m_135815_().equals(file)).entrySet()) {
            for (Resource resource : entry.getValue()) {
                for (Map.Entry<String, JsonElement> e : FolderResourceManager.readJson(resource).getAsJsonObject().entrySet()) {
                    entries.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
        Language.m_128114_(new Language(entries));
    }
}
