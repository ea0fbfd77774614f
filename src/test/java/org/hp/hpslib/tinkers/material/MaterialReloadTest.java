/*
 * Builds data packs on disk and checks what Tinkers reads back after reloading them: material
 * stats, per-stat traits, and the stats and modifiers of a tool built from those materials. JSON
 * goes into two temporary pack folders, a and b, under data/tconstruct/tinkering, and
 * TinkersHost.reload reads b after a, so b's values win key by key. Material files hold
 * hand-written stats and properties such as hardness, density and toughness. stat_formulas turn
 * those properties into stats and traits for each stat type, and part_formulas add bonuses to one
 * named part.
 */
package org.hp.hpslib.tinkers.material;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.materials.stats.HandleMaterialStats;
import slimeknights.tconstruct.library.materials.stats.HeadMaterialStats;
import slimeknights.tconstruct.library.materials.stats.StatlessMaterialStats;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.definition.module.material.PartStatsModule;
import slimeknights.tconstruct.library.tools.nbt.MaterialNBT;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;
import slimeknights.tconstruct.library.tools.part.IToolPart;
import slimeknights.tconstruct.library.tools.stat.ToolStats;
import stubs.host.TinkersHost;

/** J26: a data-pack reload through Tinkers' managers, read back from Tinkers. */
class MaterialReloadTest {
    static final MaterialId IRON = new MaterialId("tconstruct", "iron");
    static final MaterialId COPPER = new MaterialId("tconstruct", "copper");

    @TempDir
    Path dir;

    void write(String pack, String file, String json) throws Exception {
        Path path = dir.resolve(pack).resolve("data/tconstruct/tinkering").resolve(file);
        Files.createDirectories(path.getParent());
        Files.writeString(path, json.replace('\'', '"'));
    }

    /**
     * Shorthand for a tconstruct modifier at a level, in the form that getTraits and getModifiers
     * return, so the lists can be compared.
     */
    static ModifierEntry entry(String id, int level) {
        return new ModifierEntry(new ModifierId("tconstruct", id), level);
    }

    @Test
    void reloadFillsStatsTraitsAndTheBuiltTool() throws Exception {
        write("a", "materials/stats/iron.json", "{'stats': {'tconstruct:head': {'durability': 300}}, 'properties': {'hardness': 2, 'density': 1}}");
        // This file holds only properties, yet iron ends with hardness 4 and toughness 3 from b
        // and keeps density 1 from a, so the two files merge rather than replace.
        write("b", "materials/stats/iron.json", "{'properties': {'hardness': 4, 'toughness': 3}}");
        // Copper sets replace, so its hand-written head stats are dropped and rebuilt from the
        // formulas: durability 100 + 50 × hardness 1 = 150, and mining speed 2 + 1.5 × density 0 =
        // 2. The handle is excluded, so it keeps 0.9 and gets no formula traits.
        write("a", "materials/stats/copper.json", "{'stats': {'tconstruct:head': {'durability': 999, 'melee_attack': 5},"
                + " 'tconstruct:handle': {'durability': 0.9}}, 'properties': {'hardness': 1, 'replace': true, 'exclude': ['tconstruct:handle']}}");
        write("a", "materials/traits/iron.json", "{'default': [{'name': 'tconstruct:magnetic'}], 'perStat': {'tconstruct:handle': [{'name': 'tconstruct:sharp', 'level': 1}]}}");
        // mining_tier scores hardness × 1 and picks the highest level not above the score,
        // whatever the list order: iron's 4 gives minecraft:iron and copper's 1 gives
        // minecraft:wood. Sharp's level is 0.5 × toughness 3 = 1.5, which ends up as 1, under the
        // max of 2.
        write("a", "stat_formulas/head.json", "{'fields': {'durability': {'base': 100, 'hardness': 50}, 'mining_speed': {'base': 2, 'density': 1.5},"
                + " 'mining_tier': {'score': {'hardness': 1}, 'levels': [[6, 'minecraft:diamond'], [0, 'minecraft:wood'], [3, 'minecraft:iron']]}},"
                + " 'traits': [{'modifier': 'tconstruct:sharp', 'level': {'toughness': 0.5}, 'max': 2}]}");
        write("a", "stat_formulas/handle.json", "{'fields': {'durability': {'base': 1, 'toughness': 0.1}}, 'traits': [{'modifier': 'tconstruct:sharp', 'level': {'base': 1}}]}");
        write("a", "stat_formulas/binding.json", "{'traits': [{'modifier': 'tconstruct:sturdy', 'level': {'hardness': 0.25}}]}");
        // Applies only to the part registered as test_pick_head: attack + hardness × 0.5,
        // durability + 10%, and keen at density × 2.
        write("a", "part_formulas/test_pick_head.json", "{'stats': [{'stat': 'attack_damage', 'value': {'hardness': 0.5}},"
                + " {'stat': 'durability', 'op': 'percent', 'value': {'base': 0.1}}], 'traits': [{'modifier': 'tconstruct:keen', 'level': {'density': 2}}]}");
        TinkersHost.reload(dir.resolve("a"), dir.resolve("b"));

        MaterialRegistry tinkers = MaterialRegistry.getInstance();
        // Hand-written durability kept; later pack's hardness 4 picks the iron tier.
        assertEquals(new HeadMaterialStats(300, 3.5f, "minecraft:iron", 1f), tinkers.getMaterialStats(IRON, HeadMaterialStats.ID).orElseThrow());
        // Handle durability is 1 + 0.1 × toughness 3 = 1.3.
        assertEquals(new HandleMaterialStats(1.3f, 1f), tinkers.getMaterialStats(IRON, HandleMaterialStats.ID).orElseThrow());
        // Replace mode drops hand-written head values; the excluded handle keeps its own.
        assertEquals(new HeadMaterialStats(150, 2f, "minecraft:wood", 1f), tinkers.getMaterialStats(COPPER, HeadMaterialStats.ID).orElseThrow());
        assertEquals(new HandleMaterialStats(0.9f, 1f), tinkers.getMaterialStats(COPPER, HandleMaterialStats.ID).orElseThrow());

        // Head: default traits plus sharp; handle: its own sharp raised; binding: the handle's (fallback) plus sturdy.
        assertEquals(List.of(entry("magnetic", 1), entry("sharp", 1)), tinkers.getTraits(IRON, HeadMaterialStats.ID));
        // The perStat sharp 1 and the handle formula's sharp 1 merge into one entry at level 2.
        assertEquals(List.of(entry("sharp", 2)), tinkers.getTraits(IRON, HandleMaterialStats.ID));
        // Binding has no stats of its own, so it takes the handle's hand-written sharp 1, not the
        // raised 2. Sturdy is 0.25 × hardness 4 = 1.
        assertEquals(List.of(entry("sharp", 1), entry("sturdy", 1)), tinkers.getTraits(IRON, StatlessMaterialStats.BINDING_ID));
        // Copper's formula traits have level 0 (no toughness) except the handle's, which is excluded.
        assertEquals(List.of(), tinkers.getTraits(COPPER, HandleMaterialStats.ID));

        IToolPart head = TinkersHost.part(new ResourceLocation("tconstruct", "test_pick_head"), HeadMaterialStats.ID);
        IToolPart handle = TinkersHost.part(new ResourceLocation("tconstruct", "test_tool_handle"), HandleMaterialStats.ID);
        // Weights 1 and 0.5 scale each part's share, so the 1.3 handle at half weight gives 1 +
        // 0.3 × 0.5 = 1.15.
        ToolDefinition pickaxe = new ToolDefinition(new ResourceLocation("tconstruct", "test_pickaxe"),
                new PartStatsModule(List.of(head, handle), new float[]{1f, 0.5f}));
        ToolStack tool = ToolStack.createTool(new Item(new Item.Properties()), pickaxe, MaterialNBT.of(IRON, IRON));
        // 300 from the head, +10% from the part formula, x1.15 from half a 1.3 handle.
        assertEquals(300 * 1.1f * 1.15f, tool.getStats().get(ToolStats.DURABILITY), 1e-3);
        // Head attack 1, plus the part formula's 0.5 × hardness 4 = 2.
        assertEquals(1f + 2f, tool.getStats().get(ToolStats.ATTACK_DAMAGE), 1e-6);
        // Sharp adds up across parts, head 1 plus handle 2. Keen comes from density 1 × 2.
        assertEquals(List.of(entry("magnetic", 1), entry("sharp", 3), entry("keen", 2)), tool.getModifiers().getModifiers());
    }
}
