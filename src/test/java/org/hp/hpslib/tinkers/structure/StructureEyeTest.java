/*
 * Exercises the structure eye modifier on a staff: binding an eye item in the tinker station, the
 * recipe's list of example outputs, and the right click that teleports the holder. Setup launches
 * a dedicated-server host, loads the hpslib en_us lang and makes two staves. It then tags the
 * ender pearl and one more item as structure eyes in a data pack, registers only the pearl, for
 * the hpslib:ruins structure tag, and loads the mod's recipes with that pack. The ender eye binds
 * without any registry entry and targets strongholds. Each test builds its own level and player,
 * so placed structures and blocks do not carry over.
 */
package org.hp.hpslib.tinkers.structure;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.StructureTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.api.distmarker.Dist;

import org.hp.hpslib.tinkers.HpslibTinkers;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.recipe.RecipeResult;
import slimeknights.tconstruct.library.tools.SlotType;
import slimeknights.tconstruct.library.tools.nbt.LazyToolStack;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;
import stubs.host.FolderResourceManager;
import stubs.host.ForgeHost;
import stubs.host.MediaHost;
import stubs.host.StructureEyeHost;

/** J28: a staff bound to an eye in the tinker station (the mod's recipe and tag data), and its right click. */
class StructureEyeTest {
    static final ModifierId EYE = HpslibTinkers.STRUCTURE_EYE_MODIFIER;
    static final TagKey<Structure> RUINS = TagKey.m_203882_(Registries.f_256944_, new ResourceLocation("hpslib", "ruins"));
    static final ItemStack ENDER_EYE = new ItemStack(Items.f_42545_), PEARL = new ItemStack(Items.f_42584_);
    static Item staff, otherStaff;
    static Map<ResourceLocation, Recipe<?>> recipes;

    @BeforeAll
    static void launch(@TempDir Path dir) throws Exception {
        ForgeHost.launch(Dist.DEDICATED_SERVER, dir.resolve("config"), "tconstruct", "mantle");
        MediaHost.loadLanguage(FolderResourceManager.overModResources(FolderResourceManager.ASSETS, "hpslib"), "en_us");
        staff = StructureEyeHost.staff("sky_staff");
        otherStaff = StructureEyeHost.staff("ichor_staff");
        // A data pack tags two more eyes; only the pearl is registered as one.
        Path tag = dir.resolve("pack/data/hpslib/tags/items/structure_eyes.json");
        Files.createDirectories(tag.getParent());
        Files.writeString(tag, "{\"values\": [\"minecraft:ender_pearl\", \"minecraft:stick\"]}");
        StructureEyeRegistry.register(new ResourceLocation("minecraft", "ender_pearl"), RUINS, "target.ruins");
        recipes = StructureEyeHost.load(dir.resolve("pack"));
    }

    static String text(RecipeResult<LazyToolStack> result) {
        return result.getMessage().getString();
    }

    /**
     * Runs the station and takes the result's tool. Use it only where binding is expected to
     * succeed.
     */
    static ToolStack bind(ToolStack tool, ItemStack eye) {
        return StructureEyeHost.station(tool, eye).getResult().getTool();
    }

    @Test
    void stationBindsRebindsAndRefuses() {
        // The second argument sets the tool's starting ability slots, here one, as the check on
        // the untouched tool below shows.
        ToolStack tool = StructureEyeHost.tool(staff, 1);
        ToolStack bound = bind(tool, ENDER_EYE);
        // Binding works on a copy. The bound result spends the slot and stores the eye's item id
        // under the modifier id in persistent data, while tool keeps its slot.
        assertEquals(1, bound.getModifiers().getLevel(EYE));
        assertEquals(0, bound.getPersistentData().getSlots(SlotType.ABILITY));
        assertEquals("minecraft:ender_eye", bound.getPersistentData().getString(EYE));
        assertEquals(1, tool.getPersistentData().getSlots(SlotType.ABILITY));

        // Another eye rebinds at no slot cost; the same eye again, or a tagged eye nobody registered, fails.
        ToolStack rebound = bind(bound, PEARL);
        // Rebinding keeps the upgrade at level 1 and spends no second slot. Only the stored id
        // changes.
        assertEquals(1, rebound.getUpgrades().getLevel(EYE));
        assertEquals(0, rebound.getPersistentData().getSlots(SlotType.ABILITY));
        assertEquals("minecraft:ender_pearl", rebound.getPersistentData().getString(EYE));
        // Binding the same eye again is refused. The message shows the registered target text
        // exactly as it was given.
        assertEquals("Structure Eye is already bound to target.ruins", text(StructureEyeHost.station(rebound, PEARL)));
        assertEquals("Needs a structure eye to bind", text(StructureEyeHost.station(tool, new ItemStack(Items.f_42398_))));

        // The example outputs pair each staff with each registered eye, with the staff changing
        // fastest. The tagged but unregistered item never appears. The bound id is stored under
        // tic_persistent_data in each stack's tag.
        StructureEyeModifierRecipe recipe = (StructureEyeModifierRecipe) recipes.get(new ResourceLocation("hpslib", "tools/modifiers/structure_eye"));
        assertEquals(List.of("sky_staff minecraft:ender_eye", "ichor_staff minecraft:ender_eye", "sky_staff minecraft:ender_pearl", "ichor_staff minecraft:ender_pearl"),
                recipe.getToolWithModifier().stream().map(stack -> stack.m_41720_() + " "
                        + stack.m_41783_().m_128469_("tic_persistent_data").m_128461_(EYE.toString())).toList());
    }

    @Test
    void rightClickTeleportsBesideTheNearestStructure() {
        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(0, 64, 0);
        // Yaw 90 is set so the check below can show that the teleport keeps the facing.
        player.m_146922_(90);
        level.placeStructure(StructureTags.f_215882_, new BlockPos(300, 40, 300));
        // This stronghold, about 170 blocks away horizontally, is nearer than the one at 300, 300,
        // so it becomes the target.
        level.placeStructure(StructureTags.f_215882_, new BlockPos(120, 40, 120));
        // The structure's own column holds water over stone; a slab is no floor; stone lies below a ring-1 column.
        level.setBlock(new BlockPos(120, 40, 120), Blocks.STONE.defaultBlockState());
        level.setFluid(new BlockPos(120, 41, 120), new FluidState("water"));
        level.setBlock(new BlockPos(119, 40, 119), Blocks.STONE_SLAB.defaultBlockState());
        // Trace: the column at 120,120 is rejected for its water and 119,119 for the slab, so
        // 121,121 is used. The player stands on top of the stone at y 38, centred in the block:
        // 121.5, 39, 121.5.
        level.setBlock(new BlockPos(121, 38, 121), Blocks.STONE.defaultBlockState());
        ToolStack tool = bind(StructureEyeHost.tool(staff, 1), ENDER_EYE);

        assertEquals(InteractionResult.CONSUME, StructureEyeHost.rightClick(player, tool, InteractionHand.MAIN_HAND));
        assertEquals(List.of(121.5, 39.0, 121.5, 90.0), List.of(player.m_20185_(), player.m_20186_(), player.m_20189_(), (double) player.m_146908_()));
        // Exactly one sound plays, at the landing spot, with the player's sound source and volume
        // and pitch 1.
        assertEquals(List.of(new Level.PlayedSound(null, 121.5, 39, 121.5, SoundEvents.f_11852_, player.m_5720_(), 1, 1)), level.playedSounds());
        // A success puts the staff item on a cooldown of 60.
        assertEquals(60, player.m_36335_().remaining(staff));

        // On cooldown the click is consumed and nothing happens.
        player.setPos(0, 64, 0);
        assertEquals(InteractionResult.CONSUME, StructureEyeHost.rightClick(player, tool, InteractionHand.MAIN_HAND));
        assertEquals(64, player.m_20186_());
        assertEquals(1, level.playedSounds().size());
        assertTrue(player.actionBarMessages().isEmpty());
    }

    @Test
    void failuresSayWhyAndSetNoCooldown() {
        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(level);
        // The stronghold 1700 blocks out counts as not found. The ruins spot has no solid ground
        // placed around it. So both bound tools fail.
        level.placeStructure(StructureTags.f_215882_, new BlockPos(1700, 40, 0));
        level.placeStructure(RUINS, new BlockPos(16, 70, 16));
        // This tool has the modifier but spent no slot and stored no eye, so it reads as unbound.
        ToolStack unbound = StructureEyeHost.tool(staff, 0);
        unbound.addModifier(EYE, 1);
        ToolStack stronghold = bind(StructureEyeHost.tool(staff, 1), ENDER_EYE);
        for (ToolStack tool : List.of(unbound, stronghold, bind(StructureEyeHost.tool(staff, 1), PEARL))) {
            assertEquals(InteractionResult.CONSUME, StructureEyeHost.rightClick(player, tool, InteractionHand.MAIN_HAND));
        }
        assertEquals(List.of("This staff is not bound to a structure eye", "No Stronghold found nearby", "No safe place to land near the target.ruins"),
                player.actionBarMessages().stream().map(Component::getString).toList());
        assertEquals(0, player.m_36335_().remaining(staff));
        assertEquals(List.of(0.0, 0.0), List.of(player.m_20185_(), player.m_20186_()));

        ModifierEntry entry = stronghold.getModifiers().getModifiers().get(0);
        // An empty registry access, passed only because getDisplayName needs one.
        RegistryAccess access = new RegistryAccess() {
        };
        Component name = entry.getModifier().getDisplayName(stronghold, entry, access);
        assertEquals("Structure Eye (Stronghold)", name.getString());
        // The target suffix is the second part of the name and is coloured grey.
        assertEquals(ChatFormatting.GRAY.m_126665_(), name.m_7360_().get(1).m_7383_().color());
        // Without a stored eye, the name has no suffix.
        assertEquals("Structure Eye", entry.getModifier().getDisplayName(unbound, entry, access).getString());
        // Every line resolves through the mod's lang file: Tinkers' flavor and description, then the target.
        assertEquals(List.of("The eye never forgets where it was made to look.",
                "Right click to teleport beside the nearest structure the bound eye locates.", "Target: Stronghold"),
                entry.getModifier().getDescriptionList(stronghold, entry).stream().map(Component::getString).toList());
    }
}
