package org.hp.hpslib.ftbquests.editor;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.ContextMenuItem;
import dev.ftb.mods.ftblibrary.ui.Panel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * Registry used to customise the right-click menu inside the quest description editor.
 * External mods can register new groups or entries that will appear alongside the built-in
 * shortcuts. All registrations are thread-safe.
 */
public final class QuestDescriptionMenuRegistry {
    /**
     * Predefined group identifiers. Custom groups can be registered via {@link #registerGroup(String, Supplier, Supplier, int)}.
     */
    public enum StandardGroup {
        NAVIGATION("hpslib:navigation", "hpslib.ftbquests.editor.group.navigation", 100),
        MEDIA("hpslib:media", "hpslib.ftbquests.editor.group.media", 200),
        TEXT("hpslib:text", "hpslib.ftbquests.editor.group.text", 300);

        private final String id;
        private final String translationKey;
        private final int defaultOrder;

        StandardGroup(String id, String translationKey, int defaultOrder) {
            this.id = id;
            this.translationKey = translationKey;
            this.defaultOrder = defaultOrder;
        }

        public String id() {
            return id;
        }

        public String translationKey() {
            return translationKey;
        }

        public int defaultOrder() {
            return defaultOrder;
        }
    }

    /**
     * Provider responsible for appending menu entries to a group. Providers are called every time the
     * menu is opened so that implementations can check runtime state before returning entries.
     */
    @FunctionalInterface
    public interface MenuItemProvider {
        /**
         * Called on every open, outside the registry lock. Implementations append to items in
         * place, and the list may already hold earlier entries.
         */
        void collect(Panel parent, QuestDescriptionEditorAccess editor, List<ContextMenuItem> items);
    }

    /**
     * Only the providers map is mutable, and it is read and written under LOCK. Re-registering a
     * group swaps in a new instance rather than mutating this one.
     */
    private static final class GroupEntry {
        private final String id;
        private final Supplier<Component> title;
        private final Supplier<Icon> icon;
        private final int order;
        private final int sequence;

        private final Map<String, ProviderEntry> providers = new LinkedHashMap<>();

        private GroupEntry(String id, Supplier<Component> title, Supplier<Icon> icon, int order, int sequence) {
            this.id = id;
            this.title = title;
            this.icon = icon;
            this.order = order;
            this.sequence = sequence;
        }
    }

    private static final class ProviderEntry {
        private final String id;
        private final int order;
        private final int sequence;
        private final MenuItemProvider provider;

        private ProviderEntry(String id, int order, int sequence, MenuItemProvider provider) {
            this.id = id;
            this.order = order;
            this.sequence = sequence;
            this.provider = provider;
        }
    }

    private static final Object LOCK = new Object();
    /**
     * One counter for groups and providers. It breaks ties between equal order values by
     * registration order.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger(0);

    private static final Map<String, GroupEntry> GROUPS = new LinkedHashMap<>();
    private static final Map<String, ProviderEntry> ROOT_PROVIDERS = new LinkedHashMap<>();

    private QuestDescriptionMenuRegistry() {
    }

    static {
        // Registered at class load so that providers can target standard groups immediately. The
        // gaps between 100, 200 and 300 let custom groups sit between them.
        registerGroup(StandardGroup.NAVIGATION.id(), () -> Component.m_237115_(StandardGroup.NAVIGATION.translationKey()), () -> Icons.GLOBE, StandardGroup.NAVIGATION.defaultOrder());
        registerGroup(StandardGroup.MEDIA.id(), () -> Component.m_237115_(StandardGroup.MEDIA.translationKey()), () -> Icons.ART, StandardGroup.MEDIA.defaultOrder());
        registerGroup(StandardGroup.TEXT.id(), () -> Component.m_237115_(StandardGroup.TEXT.translationKey()), () -> Icons.NOTES, StandardGroup.TEXT.defaultOrder());
    }

    /**
     * Registers or updates a menu group.
     *
     * @param groupId unique identifier
     * @param title supplier for the group title (translation-aware)
     * @param icon supplier for the group icon
     * @param order sorting priority (lower values are displayed first)
     */
    public static void registerGroup(String groupId, Supplier<Component> title, Supplier<Icon> icon, int order) {
        Objects.requireNonNull(groupId, "groupId");
        Objects.requireNonNull(title, "title");
        Objects.requireNonNull(icon, "icon");
        synchronized (LOCK) {
            GroupEntry existing = GROUPS.get(groupId);
            // Re-registering keeps the original sequence, so the group holds its tie-break
            // position. Copying the providers ensures that changing the title, icon or order never
            // drops contributions already made.
            GroupEntry replacement = new GroupEntry(groupId, title, icon, order, existing != null ? existing.sequence : SEQUENCE.incrementAndGet());
            if (existing != null) {
                replacement.providers.putAll(existing.providers);
            }
            GROUPS.put(groupId, replacement);
        }
    }

    public static void registerGroupProvider(StandardGroup group, String providerId, MenuItemProvider provider) {
        registerGroupProvider(group, providerId, 0, provider);
    }

    public static void registerGroupProvider(StandardGroup group, String providerId, int order, MenuItemProvider provider) {
        Objects.requireNonNull(group, "group");
        registerGroupProvider(group.id(), providerId, order, provider);
    }

    /**
     * Registers a provider that contributes entries to a specific group.
     *
     * @param groupId  identifier of the group
     * @param providerId identifier of the provider (used for replacement)
     * @param order    ordering inside the group
     * @param provider implementation responsible for building menu entries
     */
    public static void registerGroupProvider(String groupId, String providerId, int order, MenuItemProvider provider) {
        Objects.requireNonNull(groupId, "groupId");
        Objects.requireNonNull(providerId, "providerId");
        Objects.requireNonNull(provider, "provider");
        synchronized (LOCK) {
            GroupEntry group = GROUPS.get(groupId);
            if (group == null) {
                // Unknown ids are rejected rather than creating a group, so custom groups must be
                // registered before their providers.
                throw new IllegalArgumentException("Unknown quest description menu group: " + groupId);
            }
            // The same providerId replaces the earlier entry. The replacement gets a fresh
            // sequence, so it sorts after peers with an equal order.
            group.providers.put(providerId, new ProviderEntry(providerId, order, SEQUENCE.incrementAndGet(), provider));
        }
    }

    /**
     * Registers a single menu entry.
     *
     * @param group   target group
     * @param itemId  identifier for the entry
     * @param order   ordering inside the group
     * @param title   translation-aware title supplier
     * @param icon    icon supplier
     * @param action  action executed when the entry is selected
     */
    public static void registerItem(StandardGroup group, String itemId, int order, Supplier<Component> title, Supplier<Icon> icon, BiConsumer<Panel, QuestDescriptionEditorAccess> action) {
        Objects.requireNonNull(group, "group");
        registerItem(group.id(), itemId, order, title, icon, action);
    }

    public static void registerItem(String groupId, String itemId, int order, Supplier<Component> title, Supplier<Icon> icon, BiConsumer<Panel, QuestDescriptionEditorAccess> action) {
        Objects.requireNonNull(title, "title");
        Objects.requireNonNull(icon, "icon");
        Objects.requireNonNull(action, "action");
        // The itemId is used as the providerId, so it shares one namespace with providers in the
        // same group. The title and icon suppliers run on every open.
        registerGroupProvider(groupId, itemId, order, (parent, editor, items) -> items.add(new ContextMenuItem(title.get(), icon.get(), button -> action.accept(parent, editor))));
    }

    /**
     * Registers a provider that contributes entries outside of any group. Root providers are sorted
     * among themselves by the provided order value and their entries are appended after the groups.
     */
    public static void registerRootProvider(String providerId, int order, MenuItemProvider provider) {
        Objects.requireNonNull(providerId, "providerId");
        Objects.requireNonNull(provider, "provider");
        synchronized (LOCK) {
            // Root ids are separate from group provider ids; a repeated root id replaces the
            // earlier root provider.
            ROOT_PROVIDERS.put(providerId, new ProviderEntry(providerId, order, SEQUENCE.incrementAndGet(), provider));
        }
    }

    /**
     * @return {@code true} if the registry currently contains any registered providers.
     */
    public static boolean hasEntries() {
        synchronized (LOCK) {
            // Only registered providers count. Built-in items from collectBuiltinItems are not
            // considered here.
            if (!ROOT_PROVIDERS.isEmpty()) {
                return true;
            }
            for (GroupEntry group : GROUPS.values()) {
                if (!group.providers.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens the context menu populated by the registry.
     *
     * @param parent the panel used as the menu parent
     * @param editor editor access facade exposed to providers
     */
    public static void open(Panel parent, QuestDescriptionEditorAccess editor) {
        List<GroupEntry> sortedGroups;
        List<ProviderEntry> sortedRoots;
        synchronized (LOCK) {
            // Snapshots are taken under the lock so that sorting and provider callbacks run
            // without holding it, and concurrent registration cannot disturb iteration.
            sortedGroups = new ArrayList<>(GROUPS.values());
            sortedRoots = new ArrayList<>(ROOT_PROVIDERS.values());
        }
        sortedGroups.sort(Comparator.<GroupEntry>comparingInt(g -> g.order).thenComparingInt(g -> g.sequence));
        sortedRoots.sort(Comparator.<ProviderEntry>comparingInt(p -> p.order).thenComparingInt(p -> p.sequence));

        List<ContextMenuItem> rootItems = new ArrayList<>();
        for (GroupEntry group : sortedGroups) {
            List<ProviderEntry> providers;
            synchronized (LOCK) {
                // A group re-registered after the snapshot above is rendered from its older entry,
                // with that entry's title, icon and providers.
                providers = new ArrayList<>(group.providers.values());
            }

            List<ContextMenuItem> groupItems = new ArrayList<>();
            // Built-in items always come first, followed by providers sorted by order, then by
            // sequence.
            collectBuiltinItems(group.id, parent, editor, groupItems);

            if (!providers.isEmpty()) {
                providers.sort(Comparator.<ProviderEntry>comparingInt(p -> p.order).thenComparingInt(p -> p.sequence));
                for (ProviderEntry entry : providers) {
                    entry.provider.collect(parent, editor, groupItems);
                }
            }
            // A group that yields no items is left out instead of showing an empty submenu.
            if (!groupItems.isEmpty()) {
                rootItems.add(ContextMenuItem.subMenu(group.title.get(), group.icon.get(), groupItems));
            }
        }

        for (ProviderEntry rootProvider : sortedRoots) {
            // Root providers append after all group submenus, into the same list that holds them.
            rootProvider.provider.collect(parent, editor, rootItems);
        }

        // If no group or root provider produced anything, no menu is opened.
        if (!rootItems.isEmpty()) {
            parent.getGui().openContextMenu(rootItems);
        }
    }

    private static void collectBuiltinItems(String groupId, Panel parent, QuestDescriptionEditorAccess editor, List<ContextMenuItem> out) {
        if (StandardGroup.NAVIGATION.id().equals(groupId)) {
            VanillaQuestDescriptionComponents.collectNavigationItems(parent, editor, out);
        } else if (StandardGroup.MEDIA.id().equals(groupId)) {
            VanillaQuestDescriptionComponents.collectMediaItems(parent, editor, out);
        } else if (StandardGroup.TEXT.id().equals(groupId)) {
            VanillaQuestDescriptionComponents.collectTextItems(parent, editor, out);
        }
    }
}
