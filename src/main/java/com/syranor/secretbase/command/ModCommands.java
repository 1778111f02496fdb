/*
 * Registers the operator-only command resetmybasedata, which wipes the running player's bases in
 * the secret base dimension. Each platform the registry lists for the player is passed to
 * clearPlatform, which turns its blocks to air, and its registry entry is then removed. A centre
 * stored in the player's persistent data is also cleared at the initial radius when no registry
 * entry matched it. Afterwards the three base tags are removed from persistent data even if the
 * dimension was absent or clearing threw. The player then gets a summary of the platform and block
 * counts.
 */
package com.syranor.secretbase.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.logging.LogUtils;
import com.syranor.secretbase.core.init.ModDimensions;
import com.syranor.secretbase.items.PlatformExpanderItem;
import com.syranor.secretbase.items.SecretBaseKeyItem;
import com.syranor.secretbase.util.PlatformData;
import com.syranor.secretbase.util.PlatformRegistry;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;

@EventBusSubscriber(modid = "secretbase", bus = EventBusSubscriber.Bus.GAME)
public class ModCommands {

    private static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Needs permission level 2. The executor returns 1 after a reset and 0 when the source is
        // not a player, for example the console or a command block.
        dispatcher.register(
            Commands.literal("resetmybasedata")
                .requires(source -> source.hasPermission(2))
                .executes(context -> {
                    CommandSourceStack source = context.getSource();
                    Entity entity = source.getEntity();

                    if (entity instanceof ServerPlayer player) {
                        UUID playerUUID = player.getUUID();
                        ResourceKey<Level> dimKey = ModDimensions.SECRET_BASE_DIMENSION_KEY;
                        // A null level skips all block clearing, but the persistent tags below are
                        // still removed and a success message is still sent with zero counts.
                        ServerLevel baseLevel = player.server.getLevel(dimKey);
                        int totalBlocksRemoved = 0;
                        int platformsRemoved = 0;

                        if (baseLevel != null) {
                            // An exception stops the rest of the clearing and is only logged, so
                            // the reported counts cover just the work done before the failure.
                            try {
                                PlatformRegistry registry = PlatformRegistry.get(player.server);

                                // このプレイヤーが所有するすべての拠点を取得
                                List<Map.Entry<BlockPos, PlatformData>> ownedPlatforms =
                                        registry.getPlatformsByOwner(dimKey, playerUUID);

                                LOGGER.info("[ResetCommand] Player {} owns {} platforms",
                                        player.getName().getString(), ownedPlatforms.size());

                                // 各拠点を処理
                                for (Map.Entry<BlockPos, PlatformData> entry : ownedPlatforms) {
                                    BlockPos center = entry.getKey();
                                    int radius = entry.getValue().radius();

                                    totalBlocksRemoved += clearPlatform(baseLevel, center, radius);
                                    registry.removePlatform(dimKey, center);
                                    platformsRemoved++;
                                }

                                // NBTに保存された位置もクリア
                                if (player.getPersistentData().contains(SecretBaseKeyItem.TAG_SECRET_BASE_POS)) {
                                    long posLong = player.getPersistentData().getLong(SecretBaseKeyItem.TAG_SECRET_BASE_POS);
                                    BlockPos nbtCenter = BlockPos.of(posLong);

                                    // すでに処理した拠点に含まれていないか確認
                                    boolean alreadyCleared = ownedPlatforms.stream()
                                            .anyMatch(entry -> entry.getKey().equals(nbtCenter));

                                    if (!alreadyCleared) {
                                        int fallbackRadius = PlatformExpanderItem.INITIAL_RADIUS;
                                        totalBlocksRemoved += clearPlatform(baseLevel, nbtCenter, fallbackRadius);
                                        LOGGER.info("[ResetCommand] Fallback cleanup at NBT position {} (radius={})",
                                                nbtCenter, fallbackRadius);
                                    }
                                }

                            } catch (Exception e) {
                                LOGGER.error("Failed to clear platforms during reset for {}: {}",
                                        player.getName().getString(), e.getMessage(), e);
                            }
                        } else {
                            LOGGER.warn("Secret base dimension not found while clearing platforms for {}", player.getName().getString());
                        }

                        // NBTから全ての拠点データを削除
                        player.getPersistentData().remove(SecretBaseKeyItem.TAG_SECRET_BASE_POS);
                        player.getPersistentData().remove(SecretBaseKeyItem.TAG_ORIGINAL_POS);
                        player.getPersistentData().remove(SecretBaseKeyItem.TAG_ORIGINAL_DIM);

                        // Copied into effectively final locals because the message lambda below
                        // captures them.
                        int finalBlocksRemoved = totalBlocksRemoved;
                        int finalPlatformsRemoved = platformsRemoved;
                        // The true argument also broadcasts the message to other operators.
                        source.sendSuccess(() -> Component.literal("Secret Base reset complete. Cleared " +
                                finalPlatformsRemoved + " platform(s), removed " + finalBlocksRemoved + " block(s)."), true);

                    } else {
                        source.sendFailure(Component.literal("This command must be run by a player."));
                        return 0;
                    }
                    return 1;
                })
        );
    }

    /**
     * 指定された拠点の周囲をクリア
     * @param level 対象のレベル
     * @param centerPos 拠点の中心位置
     * @param radius クリアする範囲の半径
     * @return 削除されたブロック数
     */
    private static int clearPlatform(ServerLevel level, BlockPos centerPos, int radius) {
        // Clears one base and returns how many non-air blocks it replaced with air. Blocks that
        // are already air are not counted.
        if (level == null) {
            return 0;
        }

        int yArrival = centerPos.getY();
        int yGrass = yArrival - 1;
        // The vertical range depends only on INITIAL_DEPTH, not on radius. For a centre at y 64
        // and an INITIAL_DEPTH of 3, the loop clears y 63 down to 59, which is five layers.
        int yBottom = (yArrival - PlatformExpanderItem.INITIAL_DEPTH) - 2;
        BlockState airState = Blocks.AIR.defaultBlockState();
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
        int removed = 0;

        // 中心とその上のブロックをクリア
        if (!level.getBlockState(centerPos).isAir()) {
            // Flag 3 updates neighbouring blocks and sends the change to clients.
            level.setBlock(centerPos, airState, 3);
            removed++;
        }
        BlockPos abovePos = centerPos.above();
        if (!level.getBlockState(abovePos).isAir()) {
            level.setBlock(abovePos, airState, 3);
            removed++;
        }

        // 指定範囲をクリア
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int y = yGrass; y >= yBottom; y--) {
                    // Layers outside the level's build height are skipped, so a base near the
                    // bottom limit clears fewer layers.
                    if (y < level.getMinBuildHeight() || y >= level.getMaxBuildHeight()) continue;
                    mutablePos.set(centerPos.getX() + dx, y, centerPos.getZ() + dz);
                    if (!level.getBlockState(mutablePos).isAir()) {
                        level.setBlock(mutablePos, airState, 3);
                        removed++;
                    }
                }
            }
        }

        LOGGER.info("[ResetCommand] Cleared {} blocks around {} (radius={})",
                removed, centerPos, radius);
        return removed;
    }
}
