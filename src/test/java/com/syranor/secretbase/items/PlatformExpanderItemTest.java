/*
 * Checks the platform expander. Used within 16 blocks of the user's own base centre, it grows the
 * radius by 5, adds a ring of columns and is consumed unless instabuild is set. Anywhere else, or
 * at the maximum radius, it fails with an action-bar message and leaves both the radius and the
 * item as they were.
 */
package com.syranor.secretbase.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syranor.secretbase.ServerTest;
import com.syranor.secretbase.core.init.ItemInit;
import com.syranor.secretbase.core.init.ModDimensions;
import com.syranor.secretbase.util.PlatformRegistry;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class PlatformExpanderItemTest extends ServerTest {
    private static final String WRONG_PLACE = "[action bar] Use this in your secret base, within 16 blocks of its centre.";

    private InteractionResult expand(ServerPlayer player) {
        server.give(player, new ItemStack(ItemInit.PLATFORM_EXPANDER.get()));
        return server.use(player).getResult();
    }

    private int radius() {
        return PlatformRegistry.get(server).getCurrentRadius(ModDimensions.SECRET_BASE_DIMENSION_KEY, basePos(a));
    }

    @Test
    void widensTheOwnPlatformByARingOfShallowerColumns() {
        use(a, ItemInit.SECRET_BASE_KEY);
        BlockPos base = basePos(a);
        assertEquals(InteractionResult.SUCCESS, expand(a));
        assertEquals(15, radius());
        assertTrue(a.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());
        assertEquals("[action bar] Your platform has been expanded.", lastMessage(a));
        // Radius 15 spans 31 by 31, 961 columns, of which the old 21 by 21, 441, remain. The 520
        // new columns each get 45 dirt under a grass top and no bedrock, so bedrock stays at 441.
        assertEquals(Map.of("minecraft:bedrock", 441, "minecraft:dirt", 22050 + 520 * 45, "minecraft:grass_block", 440 + 520,
                        "minecraft:torch", 1, "secretbase:protected_grass_block", 1),
                server.count(baseLevel(), new BlockPos(base.getX() - 16, 40, base.getZ() - 16), new BlockPos(base.getX() + 16, 110, base.getZ() + 16)));

        // With instabuild set, the second use still grows the radius from 15 to 20, but the
        // expander stays in hand.
        a.getAbilities().instabuild = true;
        expand(a);
        assertEquals(20, radius());
        assertFalse(a.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());
    }

    @Test
    void refusesOutsideTheBaseWithoutABaseTooFarAndAtTheMaximum() {
        use(a, ItemInit.SECRET_BASE_KEY);
        server.use(a);
        assertEquals(InteractionResult.FAIL, expand(a));
        assertEquals(WRONG_PLACE, lastMessage(a));

        ServerPlayer b = server.join("B", false);
        b.teleportTo(baseLevel(), 0, 100, 0, 0, 0);
        assertEquals(InteractionResult.FAIL, expand(b));
        assertEquals("[action bar] You have no secret base to expand.", lastMessage(b));

        use(a, ItemInit.SECRET_BASE_KEY);
        // +17 is past the 16-block reach. +16 below passes that check and reaches the maximum test
        // instead, so the distance limit is inclusive.
        server.move(a, basePos(a).getX() + 17, 100, basePos(a).getZ());
        assertEquals(InteractionResult.FAIL, expand(a));
        assertEquals(WRONG_PLACE, lastMessage(a));

        server.move(a, basePos(a).getX() + 16, 100, basePos(a).getZ());
        // Adding 40 to radius 10 lands exactly on the maximum of 50, so the next expansion is
        // refused and the held expander is not consumed.
        PlatformRegistry.get(server).increaseRadius(ModDimensions.SECRET_BASE_DIMENSION_KEY, basePos(a), 40, 50);
        assertEquals(InteractionResult.FAIL, expand(a));
        assertEquals("[action bar] Your platform is already at its maximum size.", lastMessage(a));
        assertEquals(50, radius());
        assertEquals(1, a.getItemInHand(InteractionHand.MAIN_HAND).getCount());
    }
}
