/*
 * Runs the reset command on a server started through ServerTest and checks what it reports and
 * what it removes: the platform blocks, the player's registry entries and the player's persistent
 * data. It also checks the gate: a non-operator's attempt surfaces as an unknown command, and a
 * console source gets a failure message and result 0.
 */
package com.syranor.secretbase.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.syranor.secretbase.ServerTest;
import com.syranor.secretbase.core.init.ItemInit;
import com.syranor.secretbase.core.init.ModDimensions;
import com.syranor.secretbase.util.PlatformRegistry;

import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class ModCommandsTest extends ServerTest {
    private static final String COMMAND = "resetmybasedata";

    /**
     * Counts blocks from y 40 to 110 and 11 blocks each way from the base, one column wider than a
     * radius-10 platform, so blocks left at the edge would show.
     */
    private Map<String, Integer> platformBlocks(BlockPos base) {
        return server.count(baseLevel(), new BlockPos(base.getX() - 11, 40, base.getZ() - 11), new BlockPos(base.getX() + 11, 110, base.getZ() + 11));
    }

    @Test
    void resetClearsThePlayersPlatformsAndBaseData() throws Exception {
        use(a, ItemInit.SECRET_BASE_KEY);
        BlockPos base = basePos(a);
        CommandSourceStack source = a.createCommandSourceStack();
        assertEquals(1, server.run(source, COMMAND));
        // 22933 is the whole new platform as counted after the key's first use: 441 bedrock +
        // 22050 dirt + 440 grass + 1 protected grass + 1 torch.
        assertEquals(List.of("Secret Base reset complete. Cleared 1 platform(s), removed 22933 block(s)."), source.feedback);
        assertEquals(Map.of(), platformBlocks(base));
        assertEquals(List.of(), PlatformRegistry.get(server).getPlatformsByOwner(ModDimensions.SECRET_BASE_DIMENSION_KEY, a.getUUID()));
        assertTrue(a.getPersistentData().isEmpty());
    }

    @Test
    void resetAlsoClearsAtTheSavedBaseWhenItIsNoRegisteredPlatform() throws Exception {
        use(a, ItemInit.SECRET_BASE_KEY);
        BlockPos base = basePos(a);
        // With the registry entry gone, the platform count drops to 0 but the blocks still go, so
        // the reset also clears around the base position saved in the player's data.
        PlatformRegistry.get(server).removePlatform(ModDimensions.SECRET_BASE_DIMENSION_KEY, base);
        CommandSourceStack source = a.createCommandSourceStack();
        server.run(source, COMMAND);
        assertEquals(List.of("Secret Base reset complete. Cleared 0 platform(s), removed 22933 block(s)."), source.feedback);
        assertEquals(Map.of(), platformBlocks(base));
    }

    @Test
    void resetIsForOperatorsAndPlayersOnly() throws Exception {
        assertThrows(CommandSyntaxException.class, () -> server.run(server.join("B", false).createCommandSourceStack(), COMMAND));
        CommandSourceStack console = new CommandSourceStack(null, 4);
        assertEquals(0, server.run(console, COMMAND));
        assertEquals(List.of("This command must be run by a player."), console.feedback);
    }
}
