/*
 * Tests the platform registry directly, without a server. Each test starts with one radius-3
 * platform at 10, 64, 10 in the base dimension. The tests cover the square area check, capped
 * radius growth, lookup by owner and a save-and-load round trip.
 */
package com.syranor.secretbase.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syranor.secretbase.core.init.ModDimensions;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class PlatformRegistryTest {
    private static final BlockPos CENTER = new BlockPos(10, 64, 10);
    private final UUID owner = UUID.randomUUID();
    private final PlatformRegistry registry = new PlatformRegistry();

    PlatformRegistryTest() {
        registry.addOrUpdatePlatform(ModDimensions.SECRET_BASE_DIMENSION_KEY, CENTER, new PlatformData(owner, 3));
    }

    @Test
    void areaIsAnInclusiveSquareInItsOwnDimension() {
        // dx and dz are both 3, equal to the radius, so the corner column counts, and y -40 counts
        // although it lies far below the centre. x 14 is one past the edge, and the same centre in
        // the overworld is a different platform key.
        assertTrue(registry.isWithinAnyPlatform(ModDimensions.SECRET_BASE_DIMENSION_KEY, new BlockPos(13, -40, 7)));
        assertFalse(registry.isWithinAnyPlatform(ModDimensions.SECRET_BASE_DIMENSION_KEY, new BlockPos(14, 64, 10)));
        assertFalse(registry.isWithinAnyPlatform(Level.OVERWORLD, CENTER));
    }

    @Test
    void radiusGrowsUpToTheMaximumAndOnlyForAKnownCentre() {
        // 3 + 5 = 8 is capped at the maximum of 7 and still reports true. A second call finds the
        // radius already at 7 and reports false.
        assertTrue(registry.increaseRadius(ModDimensions.SECRET_BASE_DIMENSION_KEY, CENTER, 5, 7));
        assertEquals(7, registry.getCurrentRadius(ModDimensions.SECRET_BASE_DIMENSION_KEY, CENTER));
        assertFalse(registry.increaseRadius(ModDimensions.SECRET_BASE_DIMENSION_KEY, CENTER, 5, 7));
        assertFalse(registry.increaseRadius(ModDimensions.SECRET_BASE_DIMENSION_KEY, BlockPos.ZERO, 5, 50));
    }

    @Test
    void platformsAreListedByOwner() {
        registry.addOrUpdatePlatform(ModDimensions.SECRET_BASE_DIMENSION_KEY, BlockPos.ZERO, new PlatformData(UUID.randomUUID(), 10));
        List<Map.Entry<BlockPos, PlatformData>> owned = registry.getPlatformsByOwner(ModDimensions.SECRET_BASE_DIMENSION_KEY, owner);
        assertEquals(List.of(Map.entry(CENTER, new PlatformData(owner, 3))), owned);
    }

    @Test
    void saveThenLoadGivesBackEveryPlatform() {
        BlockPos other = new BlockPos(-5, 100, 2000);
        registry.addOrUpdatePlatform(Level.OVERWORLD, other, new PlatformData(owner, 12));
        // The round trip succeeds with null as the second argument of both save and load, and
        // platforms in two dimensions keep their radius and owner.
        PlatformRegistry loaded = PlatformRegistry.load(registry.save(new CompoundTag(), null), null);
        assertEquals(3, loaded.getCurrentRadius(ModDimensions.SECRET_BASE_DIMENSION_KEY, CENTER));
        assertEquals(12, loaded.getCurrentRadius(Level.OVERWORLD, other));
        assertEquals(owner, loaded.getPlatformsByOwner(Level.OVERWORLD, owner).get(0).getValue().ownerUUID());
    }
}
