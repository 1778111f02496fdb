/*
 * Follows the base key's round trip. The first use builds a platform at y 100 in the base
 * dimension, registers it to the user with radius 10, saves the overworld origin and starts a
 * cooldown. Later uses alternate between returning to the saved origin and going back to the base.
 */
package com.syranor.secretbase.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syranor.secretbase.ServerTest;
import com.syranor.secretbase.core.init.ItemInit;
import com.syranor.secretbase.core.init.ModDimensions;
import com.syranor.secretbase.util.PlatformData;
import com.syranor.secretbase.util.PlatformRegistry;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class SecretBaseKeyItemTest extends ServerTest {
    @Test
    void firstUseBuildsAndRegistersThePlatformAndGoesThere() {
        use(a, ItemInit.SECRET_BASE_KEY);
        BlockPos base = basePos(a);
        assertEquals(100, base.getY());
        assertSame(baseLevel(), a.level());
        assertEquals(List.of(base.getX() + 0.5, 100.0, base.getZ() + 0.5), List.of(a.getX(), a.getY(), a.getZ()));
        assertEquals(64, BlockPos.of(a.getPersistentData().getLong(SecretBaseKeyItem.TAG_ORIGINAL_POS)).getY());
        assertEquals("minecraft:overworld", a.getPersistentData().getString(SecretBaseKeyItem.TAG_ORIGINAL_DIM));
        // 441 is 21 by 21 columns for radius 10. Each column has one bedrock and 50 dirt (441 × 50
        // = 22050) under a grass top, with the protected grass in one column and a single torch.
        assertEquals(Map.of("minecraft:bedrock", 441, "minecraft:dirt", 22050, "minecraft:grass_block", 440,
                        "minecraft:torch", 1, "secretbase:protected_grass_block", 1),
                server.count(baseLevel(), new BlockPos(base.getX() - 11, 40, base.getZ() - 11), new BlockPos(base.getX() + 11, 110, base.getZ() + 11)));
        assertEquals(List.of(Map.entry(base, new PlatformData(a.getUUID(), 10))),
                PlatformRegistry.get(server).getPlatformsByOwner(ModDimensions.SECRET_BASE_DIMENSION_KEY, a.getUUID()));
        assertTrue(a.getCooldowns().isOnCooldown(ItemInit.SECRET_BASE_KEY.get()));
    }

    @Test
    void laterUsesReturnToTheOriginAndSaveANewOne() {
        server.move(a, 20.5, 70, -6.5);
        use(a, ItemInit.SECRET_BASE_KEY);
        server.use(a);
        assertSame(server.getLevel(Level.OVERWORLD), a.level());
        assertEquals(List.of(20.5, 70.0, -6.5), List.of(a.getX(), a.getY(), a.getZ()));
        server.move(a, -3.5, 80, 9.5);
        server.use(a);
        assertSame(baseLevel(), a.level());
        // The origin is stored as a floored block position: -3.5 and 9.5 become -4 and 9. A return
        // adds 0.5 back, which is why block 20, 70, -7 gave the earlier landing at 20.5, 70, -6.5.
        assertEquals(new BlockPos(-4, 80, 9), BlockPos.of(a.getPersistentData().getLong(SecretBaseKeyItem.TAG_ORIGINAL_POS)));
    }
}
