/*
 * Checks two things on a client host that has Tinkers loaded. HpsMaterialProperties data must
 * reach a player only when that player's connection carries the hpslib:material_properties
 * channel. Tool-part tooltips must fold material bonuses into Tinkers' own lines. launch runs
 * once: it starts Forge, registers the two modifiers the packs name, creates the head and handle
 * parts and writes the two packs, pack and other, that each test reloads. Client and server share
 * one JVM, so the sync test reloads the server between sending and handling to prove the client
 * keeps its own copy.
 */
package org.hp.hpslib.tinkers.material;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import slimeknights.mantle.client.TooltipKey;
import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.materials.stats.HandleMaterialStats;
import slimeknights.tconstruct.library.materials.stats.HeadMaterialStats;
import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;
import stubs.host.ForgeHost;
import stubs.host.TinkersHost;

/** J26's datapack sync to clients and J27's part tooltip, launched on a client with Tinkers. */
class MaterialSyncTooltipTest {
    static final MaterialId IRON = new MaterialId("tconstruct", "iron");
    static final ModifierId SHARP = new ModifierId("tconstruct", "sharp"), KEEN = new ModifierId("tconstruct", "keen");
    /**
     * Set once in launch and shared by all tests. Each test reloads the pack it needs before it
     * reads anything.
     */
    static ToolPartItem head, handle;
    static Path pack, other;

    /**
     * Takes a path and its json in alternating pairs, so files must have an even length or files[i
     * + 1] throws. Single quotes become double quotes, and the root is returned so a call can set
     * a field directly.
     */
    static Path pack(Path root, String... files) throws Exception {
        for (int i = 0; i < files.length; i += 2) {
            Path file = root.resolve("data/tconstruct/tinkering").resolve(files[i]);
            Files.createDirectories(file.getParent());
            Files.writeString(file, files[i + 1].replace('\'', '"'));
        }
        return root;
    }

    @BeforeAll
    static void launch(@TempDir Path dir) throws Exception {
        ForgeHost.launch(Dist.CLIENT, dir.resolve("config"), "tconstruct", "mantle");
        // Sharp and keen are registered here, before any test's reload reads trait data that names
        // them.
        ModifierManager.ModifierRegistrationEvent tinkers = new ModifierManager.ModifierRegistrationEvent();
        tinkers.registerStatic(SHARP, new Modifier());
        tinkers.registerStatic(KEEN, new Modifier());
        head = TinkersHost.part(new ResourceLocation("tconstruct", "pick_head"), HeadMaterialStats.ID);
        handle = TinkersHost.part(new ResourceLocation("tconstruct", "tool_handle"), HandleMaterialStats.ID);
        pack = pack(dir.resolve("pack"),
                "materials/stats/iron.json", "{'stats': {'tconstruct:head': {'durability': 300, 'mining_speed': 3.5}, 'tconstruct:handle': {'durability': 1.3}},"
                        + " 'properties': {'hardness': 4, 'density': 1}}",
                "materials/traits/iron.json", "{'perStat': {'tconstruct:head': [{'name': 'tconstruct:sharp', 'level': 1}]}}",
                "part_formulas/pick_head.json", "{'stats': [{'stat': 'durability', 'value': {'hardness': 10}},"
                        + " {'stat': 'mining_speed', 'op': 'percent', 'value': {'base': 0.5}}, {'stat': 'attack_damage', 'op': 'multiply', 'value': {'base': 2}},"
                        + " {'stat': 'attack_speed', 'op': 'base', 'value': {'base': 0.25}}],"
                        + " 'traits': [{'modifier': 'tconstruct:sharp', 'level': {'base': 1}}, {'modifier': 'tconstruct:keen', 'level': {'density': 2}}]}",
                "part_formulas/tool_handle.json", "{'stats': [{'stat': 'durability', 'op': 'percent', 'value': {'base': 0.1}},"
                        + " {'stat': 'attack_damage', 'value': {'base': 1}}]}");
        // other gives iron only hardness 9 and has no part formulas, so switching to it changes
        // the hardness and empties the formula map.
        other = pack(dir.resolve("other"), "materials/stats/iron.json", "{'properties': {'hardness': 9}}");
    }

    @Test
    void datapackSyncReachesClientsWithTheChannel() {
        PlayerList players = new PlayerList();
        TinkersHost.reload(players, pack);
        // This player announces the channel. The player who joins next does not, and receives no
        // packets.
        Connection client = TinkersHost.join(players, new ResourceLocation("hpslib", "material_properties")).f_8906_.f_9742_;
        ServerPlayer vanilla = TinkersHost.join(players);
        // One JVM holds both sides: the server moves on to other data before the client handles the packet.
        TinkersHost.reload(other);
        assertNull(HpsMaterialProperties.getPartFormula(new ResourceLocation("tconstruct", "pick_head")));
        client.runClientTasks();
        // The queued packet still holds pack's data after the server has moved on, so the packet
        // carries its own snapshot.
        assertEquals(4, HpsMaterialProperties.get(IRON).hardness());
        assertEquals(2, HpsMaterialProperties.getPartFormula(new ResourceLocation("tconstruct", "pick_head")).traits().size());
        // Raw properties keep each material's JSON object exactly as written.
        assertEquals(Map.of(IRON, JsonParser.parseString("{\"hardness\":4,\"density\":1}")), HpsMaterialProperties.getRawProperties());

        TinkersHost.reload(players, other);
        assertEquals(2, client.packetsReceived());
        assertEquals(0, vanilla.f_8906_.f_9742_.packetsReceived());
        client.runClientTasks();
        // The second packet replaces the client's state instead of merging into it: the hardness
        // now comes from other, and no formulas remain.
        assertEquals(9, HpsMaterialProperties.get(IRON).hardness());
        assertTrue(HpsMaterialProperties.getPartFormulas().isEmpty());
    }

    static List<String> strings(List<Component> lines) {
        return lines.stream().map(Component::getString).toList();
    }

    static String name(ModifierId id, int level) {
        return new ModifierEntry(id, level).getDisplayName().getString();
    }

    @Test
    void traitLinesMergeOrAddAndControlShowsDescriptions() {
        TinkersHost.reload(pack);
        ItemStack stack = head.withMaterial(IRON);
        // Sharp 2 is iron's perStat sharp 1 merged with the formula's base 1. Keen 2 is density 1
        // × 2 and is added as a new line.
        assertEquals(List.of("item.tconstruct.pick_head", name(SHARP, 2), name(KEEN, 2), ""),
                strings(TinkersHost.tooltip(stack, TooltipKey.NORMAL, false)));
        List<Component> control = TinkersHost.tooltip(stack, TooltipKey.CONTROL, false);
        // Tinkers' description list: the italic flavor line, then the description, both greyed.
        assertEquals(List.of(Component.m_237115_("modifier.tconstruct.keen.flavor").m_130940_(ChatFormatting.ITALIC).m_130940_(ChatFormatting.GRAY),
                Component.m_237115_("modifier.tconstruct.keen.description").m_130940_(ChatFormatting.GRAY)), control.subList(3, 5));
        assertEquals("", control.get(5).getString());
    }

    @Test
    void shiftFoldsBonusesIntoListedValuesOrAppendsThem() {
        TinkersHost.reload(pack);
        List<Component> lines = TinkersHost.tooltip(head.withMaterial(IRON), TooltipKey.SHIFT, false);
        // Worked values: durability 300 + hardness 4 × 10 = 340, and mining speed 3.5 × 1.5 =
        // 5.25. The base-op attack speed 0.25 has no Tinkers line, so it is appended last.
        assertEquals(List.of("tool_stat.tconstruct.durability340", "tool_stat.tconstruct.mining_speed5.25",
                "tool_stat.tconstruct.harvest_tierminecraft:wood", "tool_stat.tconstruct.attack_damage2", "tool_stat.tconstruct.attack_speed0.25"),
                strings(lines.subList(4, 9)));
        // The folded value keeps Tinkers' colour.
        assertEquals(Component.m_237113_("340").m_130940_(ChatFormatting.GREEN), lines.get(4).m_7360_().get(0));

        List<Component> percent = TinkersHost.tooltip(handle.withMaterial(IRON), TooltipKey.SHIFT, false);
        // The handle's 1.3 reads as +30%, and the +10% percent op folds into it. The flat +1
        // cannot join a percentage, so it goes in parentheses after +0%.
        assertEquals(List.of("tool_stat.tconstruct.durability+40%", "tool_stat.tconstruct.attack_damage+0% (+1)"), strings(percent.subList(2, 4)));

        // A value that is no number, and the base op, append in parentheses.
        List<Component> odd = new ArrayList<>(List.of(Component.m_237113_("part"), Component.m_237119_(),
                Component.m_237115_("tool_stat.tconstruct.durability").m_7220_(Component.m_237113_("many")),
                Component.m_237115_("tool_stat.tconstruct.attack_speed").m_7220_(Component.m_237113_("1.6"))));
        // This overload edits the given list in place. Two lines are inserted above the stat
        // lines, which moves them from indices 2 and 3 to 4 and 5.
        TinkersHost.tooltip(head.withMaterial(IRON), odd, TooltipKey.SHIFT, false);
        assertEquals(List.of("tool_stat.tconstruct.durabilitymany (+40)", "tool_stat.tconstruct.attack_speed1.6 (0.25)"), strings(odd.subList(4, 6)));
    }

    @Test
    void advancedViewKeepsTinkersValuesAndBracketsTheBonus() {
        TinkersHost.reload(pack);
        List<Component> lines = TinkersHost.tooltip(head.withMaterial(IRON), TooltipKey.UNKNOWN, true);
        // The advanced view shows Tinkers' own 300 and 3.5 and puts the bonus after each one
        // instead of folding it in.
        assertEquals(List.of("tool_stat.tconstruct.durability300 (+40)", "tool_stat.tconstruct.mining_speed3.5 (+50%)"), strings(lines.subList(4, 6)));
        // The base-op stat has no Tinkers value, so its line holds only the bracketed value.
        assertEquals("tool_stat.tconstruct.attack_speed(0.25)", lines.get(lines.size() - 1).getString());
    }
}
