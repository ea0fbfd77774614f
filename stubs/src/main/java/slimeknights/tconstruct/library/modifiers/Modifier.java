// Stand-in for Tinkers' Construct's Modifier (hpslib build; not the real class).
package slimeknights.tconstruct.library.modifiers;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;

import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.module.ModuleHookMap;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/**
 * A modifier: its id (given when registered), its name, flavor and description keys
 * ({@code modifier.<ns>.<path>}, {@code .flavor} and {@code .description}), and the hooks it registers.
 */
public class Modifier {

    private ModifierId id;
    private ModuleHookMap hooks;

    /** Hooks this modifier answers; none by default. */
    protected void registerHooks(ModuleHookMap.Builder hookBuilder) {
    }

    void setId(ModifierId id) {
        if (this.id != null) {
            throw new IllegalStateException("Modifier " + this.id + " registered again as " + id);
        }
        this.id = id;
    }

    public ModifierId getId() {
        return id;
    }

    public <T> T getHook(ModuleHook<T> hook) {
        if (hooks == null) {
            ModuleHookMap.Builder builder = ModuleHookMap.builder();
            registerHooks(builder);
            hooks = builder.build();
        }
        return hooks.getOrDefault(hook);
    }

    public String getTranslationKey() {
        return "modifier." + id.m_135827_() + "." + id.m_135815_();
    }

    public Component getDisplayName() {
        return Component.m_237115_(getTranslationKey());
    }

    /** The name followed by the level in roman numerals' translation key. */
    public Component getDisplayName(int level) {
        return getDisplayName().m_6881_().m_130946_(" ").m_7220_(Component.m_237115_("enchantment.level." + level));
    }

    public Component getDisplayName(IToolStackView tool, ModifierEntry entry, RegistryAccess access) {
        return getDisplayName(entry.getLevel());
    }

    /** The italic flavor line, then the description. */
    public List<Component> getDescriptionList() {
        return List.of(Component.m_237115_(getTranslationKey() + ".flavor").m_130940_(ChatFormatting.ITALIC),
                Component.m_237115_(getTranslationKey() + ".description"));
    }

    public List<Component> getDescriptionList(int level) {
        return getDescriptionList();
    }

    public List<Component> getDescriptionList(IToolStackView tool, ModifierEntry entry) {
        return getDescriptionList(entry.getLevel());
    }
}
