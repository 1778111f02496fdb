/*
 * Drives the event handling through player actions: placing blocks, sleeping, falling below the
 * base dimension, dying and crafting. Most tests first use the base key, so A stands on a fresh
 * radius-10 platform. They then check that a rule holds in the base dimension and, after a second
 * use returns A to the overworld, that it does not hold there.
 */
package com.syranor.secretbase.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syranor.secretbase.ServerTest;
import com.syranor.secretbase.core.init.ItemInit;
import com.syranor.secretbase.items.SecretBaseKeyItem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class PlayerActionHandlerTest extends ServerTest {
    /**
     * Offsets the saved base centre along x and y only, so offBase(10, 5) is on the platform's
     * edge column, five blocks above the centre.
     */
    private BlockPos offBase(int dx, int dy) {
        return new BlockPos(basePos(a).getX() + dx, basePos(a).getY() + dy, basePos(a).getZ());
    }

    @Test
    void buildingInTheBaseDimensionIsKeptToThePlatforms() {
        use(a, ItemInit.SECRET_BASE_KEY);
        assertTrue(server.place(a, offBase(10, 5)));
        // x+10 is the inclusive edge of a radius-10 platform, so x+11 is the first refused column,
        // and the refusal must leave air there.
        assertFalse(server.place(a, offBase(11, 0)));
        assertEquals("You can only build on a secret base platform.", lastMessage(a));
        assertTrue(baseLevel().getBlockState(offBase(11, 0)).isAir());
        server.use(a);
        assertTrue(server.place(a, new BlockPos(500, 64, 500)));
    }

    @Test
    void platformsStillAllowBuildingAfterARestart() {
        use(a, ItemInit.SECRET_BASE_KEY);
        // The platform has to outlive the restart through saved registry data, or the placement
        // below would be refused like one off the platform.
        server.restart();
        assertTrue(server.place(a, offBase(-10, 1)));
        assertSame(Blocks.STONE, baseLevel().getBlockState(offBase(-10, 1)).getBlock());
    }

    @Test
    void bedsSetNoSpawnInTheBaseDimensionOnly() {
        use(a, ItemInit.SECRET_BASE_KEY);
        assertFalse(server.sleep(a, offBase(2, 0)));
        assertEquals("[action bar] You cannot set your spawn point in the secret base.", lastMessage(a));
        server.use(a);
        assertTrue(server.sleep(a, new BlockPos(3, 64, 3)));
    }

    @Test
    void fallingIntoTheVoidReturnsToTheOriginOrElseTheSpawn() {
        server.move(a, 40.5, 72, 40.5);
        use(a, ItemInit.SECRET_BASE_KEY);
        // Both y -61 here and -60.5 below trigger the return. The first lands on the overworld
        // position saved when the key was used; the second, with the saved dimension removed,
        // falls back to the spawn at 0.5, 64, 0.5.
        server.move(a, basePos(a).getX(), -61, basePos(a).getZ());
        assertSame(server.getLevel(Level.OVERWORLD), a.level());
        assertEquals(List.of(40.5, 72.0, 40.5), List.of(a.getX(), a.getY(), a.getZ()));

        server.use(a);
        a.getPersistentData().remove(SecretBaseKeyItem.TAG_ORIGINAL_DIM);
        server.move(a, basePos(a).getX(), -60.5, basePos(a).getZ());
        assertSame(server.getLevel(Level.OVERWORLD), a.level());
        assertEquals(List.of(0.5, 64.0, 0.5), List.of(a.getX(), a.getY(), a.getZ()));
    }

    @Test
    void deathKeepsThePersistentData() {
        use(a, ItemInit.SECRET_BASE_KEY);
        String before = a.getPersistentData().toString();
        ServerPlayer respawned = server.die(a);
        assertEquals(before, respawned.getPersistentData().toString());
    }

    @Test
    void craftingASharingKeyGivesTheBaseKeyBack() throws Exception {
        server.give(a, new ItemStack(ItemInit.SECRET_BASE_KEY.get()));
        assertTrue(server.craft(a, ItemInit.SECRET_SHARING_KEY.get()));
        assertSame(ItemInit.SECRET_SHARING_KEY.get(), a.getItemInHand(InteractionHand.MAIN_HAND).getItem());
        assertEquals(List.of(ItemInit.SECRET_BASE_KEY.get()), a.getInventory().stream().map(ItemStack::getItem).toList());
    }
}
