/*
 * Checks that teleporting to a dimension the server does not have leaves the player in the
 * overworld at the spawn, 0.5, 64, 0.5. The player's message list must equal exactly one
 * action-bar line.
 */
package com.syranor.secretbase.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.syranor.secretbase.ServerTest;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class TeleportUtilTest extends ServerTest {
    @Test
    void aMissingDimensionLeavesThePlayerInPlace() {
        ResourceKey<Level> nowhere = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("secretbase", "nowhere"));
        TeleportUtil.teleportTo(a, nowhere, new BlockPos(5, 70, 5));
        assertSame(server.getLevel(Level.OVERWORLD), a.level());
        assertEquals(List.of(0.5, 64.0, 0.5), List.of(a.getX(), a.getY(), a.getZ()));
        assertEquals(List.of("[action bar] The destination dimension could not be found."), a.messages);
    }
}
