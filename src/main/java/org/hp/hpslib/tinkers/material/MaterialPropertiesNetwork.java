/*
 * Registers a server-to-client channel whose packet carries two maps of id to JSON object. On each
 * datapack sync the server takes both raw maps from HpsMaterialProperties and sends them to one
 * player, or to every listed player. The client decodes them and passes both to acceptSync on the
 * main thread. Sync packets are sent only after register has attached the listener.
 */
package org.hp.hpslib.tinkers.material;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Sends the server's raw material property and part formula JSON to clients whenever datapacks
 * sync, for every client that has this channel.
 */
public final class MaterialPropertiesNetwork {

  private MaterialPropertiesNetwork() {
  }

  private static final String VERSION = "1";
  /** Maximum length of each JSON string on the wire. */
  private static final int MAX_JSON = 1048576;

  /**
   * acceptMissingOr on both sides lets a peer without this channel still connect; sendIfPresent
   * skips such clients.
   */
  private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
      new ResourceLocation("hpslib", "material_properties"),
      () -> VERSION, NetworkRegistry.acceptMissingOr(VERSION), NetworkRegistry.acceptMissingOr(VERSION));

  public record SyncPacket(Map<ResourceLocation, JsonObject> properties,
                           Map<ResourceLocation, JsonObject> partFormulas) {
    private void encode(FriendlyByteBuf buffer) {
      write(buffer, properties);
      write(buffer, partFormulas);
    }

    private static SyncPacket decode(FriendlyByteBuf buffer) {
      // Java evaluates arguments left to right, so properties are read before partFormulas,
      // matching the order encode writes them.
      return new SyncPacket(read(buffer), read(buffer));
    }

    private static void write(FriendlyByteBuf buffer, Map<ResourceLocation, JsonObject> map) {
      // Each entry is written as its id followed by its JSON text, with each string capped at
      // MAX_JSON.
      buffer.m_236831_(map, FriendlyByteBuf::m_130085_, (buf, json) -> buf.m_130072_(json.toString(), MAX_JSON));
    }

    private static Map<ResourceLocation, JsonObject> read(FriendlyByteBuf buffer) {
      // Each string is parsed again here; text that is not a JSON object makes getAsJsonObject
      // throw.
      return buffer.m_236847_(FriendlyByteBuf::m_130281_,
          buf -> JsonParser.parseString(buf.m_130136_(MAX_JSON)).getAsJsonObject());
    }
  }

  public static void register() {
    CHANNEL.messageBuilder(SyncPacket.class, 0, NetworkDirection.PLAY_TO_CLIENT)
        .encoder(SyncPacket::encode)
        .decoder(SyncPacket::decode)
        .consumerMainThread((msg, ctx) -> HpsMaterialProperties.acceptSync(msg.properties(), msg.partFormulas()))
        .add();
    MinecraftForge.EVENT_BUS.addListener(MaterialPropertiesNetwork::onDatapackSync);
  }

  private static void onDatapackSync(OnDatapackSyncEvent event) {
    // One packet is built per event and shared by every recipient.
    SyncPacket packet = new SyncPacket(
        HpsMaterialProperties.getRawProperties(), HpsMaterialProperties.getRawPartFormulas());
    // A null player means the sync covers every player; otherwise only that one player is synced.
    if (event.getPlayer() == null) {
      for (ServerPlayer player : event.getPlayerList().m_11314_()) {
        sendIfPresent(player, packet);
      }
    } else {
      sendIfPresent(event.getPlayer(), packet);
    }
  }

  private static void sendIfPresent(ServerPlayer player, SyncPacket packet) {
    // Players with a null connection field are skipped, as are clients without this channel.
    if (player.f_8906_ != null && CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) {
      CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
  }
}
