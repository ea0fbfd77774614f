// Host side (hpslib build): the game's and Tinkers' part around Tinkers' Construct data — a data-pack
// reload over pack folders with Forge's datapack sync, players joining, part items registered, and
// item tooltips built and handed to Forge's tooltip event as the client does.
package stubs.host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

import slimeknights.mantle.client.SafeClientAccess;
import slimeknights.mantle.client.TooltipKey;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;

public final class TinkersHost {

    private TinkersHost() {
    }

    /**
     * A server data-pack reload over the pack folders (bottom first): Tinkers' reload listeners run
     * in their order, material stats then material traits.
     */
    public static FolderResourceManager reload(Path... packs) {
        FolderResourceManager manager = new FolderResourceManager(FolderResourceManager.DATA, packs);
        MaterialRegistry.getInstance().reload(manager);
        return manager;
    }

    /** A /reload on a running server: the reload, then Forge syncs the data packs to every player. */
    public static FolderResourceManager reload(PlayerList players, Path... packs) {
        FolderResourceManager manager = reload(packs);
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(players, null));
        return manager;
    }

    /**
     * A player joins with a client reporting the given channels: added to the list, then Forge
     * syncs the data packs to that player alone.
     */
    public static ServerPlayer join(PlayerList players, ResourceLocation... channels) {
        ServerPlayer player = new ServerPlayer(new ServerLevel());
        player.f_8906_ = new ServerGamePacketListenerImpl(new Connection(channels));
        players.m_11314_().add(player);
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(players, player));
        return player;
    }

    /** The part item registered under the id, registered with the stat type on first ask. */
    public static ToolPartItem part(ResourceLocation id, MaterialStatsId statType) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null) {
            item = Registry.m_122965_(BuiltInRegistries.f_257033_, id, new ToolPartItem(new Item.Properties(), statType));
        }
        return (ToolPartItem) item;
    }

    /** The tooltip the client shows for the stack while the key is held: the item's own lines, then Forge's event. */
    public static List<Component> tooltip(ItemStack stack, TooltipKey key, boolean advanced) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        List<Component> lines = new ArrayList<>();
        // Only the translation key built from the id is used, whereas the game takes the item's
        // hover name and adds further lines, such as enchantments and, in advanced mode,
        // durability and tag count.
        lines.add(Component.m_237115_("item." + id.m_135827_() + "." + id.m_135815_()));
        if (stack.m_41720_() instanceof ToolPartItem part) {
            part.appendTooltip(stack, lines, key);
        }
        if (advanced) {
            lines.add(Component.m_237113_(id.toString()).m_130940_(ChatFormatting.DARK_GRAY));
        }
        return tooltip(stack, lines, key, advanced);
    }

    /** Fires Forge's tooltip event over the given lines, with the key held on the client. */
    public static List<Component> tooltip(ItemStack stack, List<Component> lines, TooltipKey key, boolean advanced) {
        SafeClientAccess.setTooltipKey(key);
        // The event's player is always null here, whereas the client passes its own player once it
        // is in a world.
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, null, lines, advanced ? TooltipFlag.ADVANCED : TooltipFlag.NORMAL));
        return lines;
    }
}
