package com.syranor.secretbase;

import com.syranor.secretbase.core.init.ModDimensions;
import com.syranor.secretbase.items.SecretBaseKeyItem;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;

import standin.Loader;
import standin.Server;

/**
 * Starts the mod as the example server does: the loader constructs it once, and each test gets a
 * new server, with its levels from the mod's data files, and operator A standing at the spawn.
 */
public abstract class ServerTest {
    protected Server server;
    protected ServerPlayer a;

    @BeforeEach
    void startServer() throws Exception {
        server = new Server(Loader.load());
        a = server.join("A", true);
    }

    protected ServerLevel baseLevel() {
        return server.getLevel(ModDimensions.SECRET_BASE_DIMENSION_KEY);
    }

    protected static BlockPos basePos(ServerPlayer player) {
        return BlockPos.of(player.getPersistentData().getLong(SecretBaseKeyItem.TAG_SECRET_BASE_POS));
    }

    protected void use(ServerPlayer player, Supplier<Item> item) {
        server.give(player, new ItemStack(item.get()));
        server.use(player);
    }

    protected static String lastMessage(ServerPlayer player) {
        return player.messages.get(player.messages.size() - 1);
    }
}
