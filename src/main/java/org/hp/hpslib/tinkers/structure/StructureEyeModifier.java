/*
 * Turns right-clicks with a bound staff into a jump to the nearest instance of a structure.
 * onToolUse reads the eye id that StructureEyeModifierRecipe wrote into the tool's persistent data
 * under this modifier's id, and getTarget resolves it through StructureEyeRegistry. It then looks
 * up the target's structure tag around the player. findTeleportPosition walks outward from the
 * structure until isSafeDestination accepts a spot, and the player is moved there, a sound plays
 * and the item gets a cooldown. getDisplayName and getDescriptionList share getTarget, so the
 * tooltip shows the binding that the use handler acts on.
 */
package org.hp.hpslib.tinkers.structure;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

import slimeknights.tconstruct.common.TinkerTags;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.interaction.GeneralInteractionModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.interaction.InteractionSource;
import slimeknights.tconstruct.library.modifiers.impl.NoLevelsModifier;
import slimeknights.tconstruct.library.module.ModuleHookMap;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public class StructureEyeModifier extends NoLevelsModifier implements GeneralInteractionModifierHook {
    /** Search radius for the structure locator. */
    private static final int SEARCH_RADIUS = 100;

    /** Cooldown after teleporting, in ticks (3s). */
    private static final int COOLDOWN_TICKS = 60;

    @Override
    protected void registerHooks(ModuleHookMap.Builder hookBuilder) {
        // Without this registration onToolUse is never reached for this modifier.
        hookBuilder.addHook(this, ModifierHooks.GENERAL_INTERACT);
    }

    @Override
    public InteractionResult onToolUse(IToolStackView tool, ModifierEntry modifier, Player player, InteractionHand hand, InteractionSource source) {
        // PASS leaves the click to other handling, so attacks, broken tools and non-staff tools
        // get no structure-eye behaviour.
        if (source != InteractionSource.RIGHT_CLICK || tool.isBroken() || !tool.hasTag(TinkerTags.Items.STAFFS)) {
            return InteractionResult.PASS;
        }

        // Only the server-side player does any work; any other player falls through to the final
        // CONSUME without acting.
        if (player instanceof ServerPlayer sp) {
            // still on cooldown
            if (sp.m_36335_().m_41519_(tool.getItem())) {
                // A click during the cooldown is swallowed silently, with no message.
                return InteractionResult.CONSUME;
            }

            // no eye bound to the tool
            StructureEyeTarget target = getTarget(tool, modifier);
            // Null covers a tool with no stored id, an id that does not parse, and an eye that is
            // no longer in the registry.
            if (target == null) {
                sp.m_5661_(Component.m_237115_("message.hpslib.structure_eye.no_target"), true);
                return InteractionResult.CONSUME;
            }

            ServerLevel level = sp.m_284548_();
            // The lookup takes the target's structure tag, the player's position, SEARCH_RADIUS
            // and false; a null result means nothing matched, which is reported with the not_found
            // message.
            BlockPos structurePos = level.m_215011_(target.structureTag(), sp.m_20183_(), SEARCH_RADIUS, false);
            if (structurePos == null) {
                sp.m_5661_(Component.m_237110_("message.hpslib.structure_eye.not_found", target.displayName()), true);
                return InteractionResult.CONSUME;
            }

            // A null here means none of the 169 columns of the 13 by 13 square had an acceptable
            // spot within 80 blocks up or down.
            BlockPos dest = findTeleportPosition(level, structurePos);
            if (dest == null) {
                sp.m_5661_(Component.m_237110_("message.hpslib.structure_eye.no_safe_position", target.displayName()), true);
                return InteractionResult.CONSUME;
            }

            // Adding 0.5 to x and z centres the player on the block; y is used as is, so the feet
            // stand in the chosen air block on top of the floor.
            sp.m_8999_(level, dest.m_123341_() + 0.5, dest.m_123342_(), dest.m_123343_() + 0.5,
                    sp.m_146908_(), sp.m_146909_());
            level.m_6263_(null, dest.m_123341_() + 0.5, dest.m_123342_(), dest.m_123343_() + 0.5,
                    SoundEvents.f_11852_, sp.m_5720_(), 1.0f, 1.0f);
            // The cooldown starts only after a successful teleport, so each failure path above
            // lets the player retry at once.
            sp.m_36335_().m_41524_(tool.getItem(), COOLDOWN_TICKS);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Finds a teleport destination near the located structure: two blocks of air without
     * fluids over a block with a sturdy top face. Columns are searched in square rings of
     * growing radius around the structure, and within each column heights are tried
     * alternately above and below the structure's level.
     */
    @Nullable
    private static BlockPos findTeleportPosition(ServerLevel level, BlockPos structurePos) {
        // The lower bound sits one above m_141937_ so the floor block below a candidate stays in
        // range; the upper bound sits two below m_151558_ so the head block does.
        int min = level.m_141937_() + 1;
        int max = level.m_151558_() - 2;
        // The start height is clamped into [min, max]; with min -63 and max 317, a structure
        // reported at y=-80 starts the scan at -63.
        int startY = Math.max(min, Math.min(max, structurePos.m_123342_()));
        // Ring 0 is the structure's own column and ring 6 is the edge of a 13 by 13 square, so
        // closer columns are always tried first.
        for (int ring = 0; ring <= 6; ring++) {
            for (int dx = -ring; dx <= ring; dx++) {
                for (int dz = -ring; dz <= ring; dz++) {
                    // only the ring's perimeter: inner columns were scanned by earlier rings
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) {
                        continue;
                    }
                    int x = structurePos.m_123341_() + dx;
                    int z = structurePos.m_123343_() + dz;
                    // nearest height first, trying above before below at each distance
                    for (int off = 0; off <= 80; off++) {
                        // At off=0 only startY is tried; at off=1, startY+1 and then startY-1, and
                        // so on up to 80 each way. A height past one bound is skipped while the
                        // other side keeps going.
                        int y = startY + off;
                        if (y <= max) {
                            BlockPos candidate = new BlockPos(x, y, z);
                            if (isSafeDestination(level, candidate)) {
                                return candidate;
                            }
                        }
                        // The guard keeps startY from being tested twice when off is 0.
                        if (off > 0) {
                            y = startY - off;
                            if (y >= min) {
                                BlockPos candidate = new BlockPos(x, y, z);
                                if (isSafeDestination(level, candidate)) {
                                    return candidate;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * pos is the feet block. The feet and head blocks must pass both the air test and the fluid
     * test, and the floor below must pass the top-face test against Direction.UP.
     */
    private static boolean isSafeDestination(ServerLevel level, BlockPos pos) {
        BlockState feet = level.m_8055_(pos);
        BlockState head = level.m_8055_(pos.m_7494_());
        BlockPos floorPos = pos.m_7495_();
        BlockState floor = level.m_8055_(floorPos);
        return feet.m_60795_() && head.m_60795_()
                && level.m_6425_(pos).m_76178_()           // no fluid at the feet
                && level.m_6425_(pos.m_7494_()).m_76178_() // nor at the head
                && floor.m_60783_(level, floorPos, Direction.UP);
    }

    @Nullable
    private static StructureEyeTarget getTarget(IToolStackView tool, ModifierEntry modifier) {
        // The stored value is the eye item id that the recipe writes under the modifier's id.
        String id = tool.getPersistentData().getString(modifier.getId());
        ResourceLocation eye = ResourceLocation.m_135820_(id);
        // A bound eye that later leaves the registry resolves to null, so the staff acts as
        // unbound.
        return eye == null ? null : StructureEyeRegistry.get(eye);
    }

    @Override
    public Component getDisplayName(IToolStackView tool, ModifierEntry modifier, RegistryAccess registryAccess) {
        Component name = super.getDisplayName(tool, modifier, registryAccess);
        StructureEyeTarget target = getTarget(tool, modifier);
        if (target == null) {
            return name;
        }
        // When unbound the plain name is returned; otherwise a space and the gray "bound" text
        // naming the target are appended to a copy of the name.
        return name.m_6881_().m_7220_(Component.m_237113_(" "))
                .m_7220_(Component.m_237110_("modifier.hpslib.structure_eye.bound", target.displayName()).m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public List<Component> getDescriptionList(IToolStackView tool, ModifierEntry modifier) {
        // The superclass list is copied so that adding the selected line never changes the list it
        // returned.
        List<Component> list = new ArrayList<>(super.getDescriptionList(tool, modifier));
        StructureEyeTarget target = getTarget(tool, modifier);
        if (target != null) {
            list.add(Component.m_237110_("modifier.hpslib.structure_eye.selected", target.displayName()));
        }
        return list;
    }
}
