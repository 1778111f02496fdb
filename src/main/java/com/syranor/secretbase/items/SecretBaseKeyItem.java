/*
 * Gives each player one secret base in the secret-base dimension and moves them between it and
 * where they came from. On first use it saves the player's position and dimension as a return
 * point, picks a spot near a centre seeded from their UUID, stores it under TAG_SECRET_BASE_POS
 * and teleports there. It then builds a grass, dirt and bedrock platform there and registers it in
 * PlatformRegistry at INITIAL_RADIUS. Later uses toggle: from another dimension they overwrite the
 * return point and go to the base, and inside the base dimension they go back to the return point.
 */
package com.syranor.secretbase.items;

import com.mojang.logging.LogUtils;
import com.syranor.secretbase.core.init.BlockInit;
import com.syranor.secretbase.core.init.ModDimensions;
import com.syranor.secretbase.util.PlatformData;
import com.syranor.secretbase.util.PlatformRegistry;
import com.syranor.secretbase.util.TeleportUtil;

import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import org.slf4j.Logger;

public class SecretBaseKeyItem extends Item {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * These keys live in the player's persistent data and are also read by PlatformExpanderItem,
     * SecretSharingKeyItem, ModCommands and PlayerActionHandler. Renaming them orphans stored
     * bases and return points.
     */
    public static final String TAG_ORIGINAL_POS = "syranor_secretbase_originalPosition";
    /**
     * The dimension is stored as its id string and parsed back with ResourceLocation.parse when
     * returning.
     */
    public static final String TAG_ORIGINAL_DIM = "syranor_secretbase_originalDimension";
    /**
     * Stored as a packed BlockPos long; whether this key is present decides between teleporting
     * and creating a new base.
     */
    public static final String TAG_SECRET_BASE_POS = "syranor_secretbase_secretBasePosition";

    public SecretBaseKeyItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level world, Player player, InteractionHand hand) {
        if (!world.isClientSide && player instanceof ServerPlayer serverPlayer) {
            CompoundTag tags = serverPlayer.getPersistentData();
            ResourceKey<Level> currentDimension = serverPlayer.level().dimension();
            ResourceKey<Level> secretBaseDimensionKey = ModDimensions.SECRET_BASE_DIMENSION_KEY;

            if (tags.contains(TAG_SECRET_BASE_POS)) {
                // --- テレポートロジック ---
                BlockPos secretBasePos = BlockPos.of(tags.getLong(TAG_SECRET_BASE_POS));

                if (currentDimension == secretBaseDimensionKey) {
                    // 秘密基地にいる場合：元の場所に戻る
                    if (tags.contains(TAG_ORIGINAL_POS) && tags.contains(TAG_ORIGINAL_DIM)) {
                        BlockPos originalPos = BlockPos.of(tags.getLong(TAG_ORIGINAL_POS));
                        // If the stored dimension string does not parse, the error is only logged
                        // and the player stays put, but the use still counts as success and starts
                        // the cooldown.
                        try {
                            ResourceLocation originalDimensionLoc = ResourceLocation.parse(tags.getString(TAG_ORIGINAL_DIM));
                            ResourceKey<Level> originalDimensionKey = ResourceKey.create(Registries.DIMENSION, originalDimensionLoc);
                            TeleportUtil.teleportTo(serverPlayer, originalDimensionKey, originalPos);
                        } catch (Exception e) {
                            LOGGER.error("Failed to parse original dimension location from NBT: {}", tags.getString(TAG_ORIGINAL_DIM), e);
                        }
                    } else {
                        // With no return point the player gets no message; the failure only shows
                        // in the log.
                        LOGGER.error("Player {} is in secret base but original location NBT is missing!", serverPlayer.getName().getString());
                    }
                } else {
                    // 通常ディメンションにいる場合：秘密基地に移動
                    BlockPos originalPos = serverPlayer.blockPosition();
                    ResourceKey<Level> originalDimensionKey = serverPlayer.level().dimension();
                    // The return point is overwritten on each entry from outside, so leaving
                    // always goes back to where the player last entered from.
                    tags.putLong(TAG_ORIGINAL_POS, originalPos.asLong());
                    tags.putString(TAG_ORIGINAL_DIM, originalDimensionKey.location().toString());
                    TeleportUtil.teleportTo(serverPlayer, secretBaseDimensionKey, secretBasePos);
                }
            } else {
                // --- 新規秘密基地生成ロジック ---
                // 初めて使う場合：元の場所を保存し、秘密基地を生成してテレポート
                BlockPos originalPos = serverPlayer.blockPosition();
                ResourceKey<Level> originalDimensionKey = serverPlayer.level().dimension();
                // The return point is saved before the base exists so that the new base can be
                // left; the lines below remove it again if the dimension is missing.
                tags.putLong(TAG_ORIGINAL_POS, originalPos.asLong());
                tags.putString(TAG_ORIGINAL_DIM, originalDimensionKey.location().toString());

                ServerLevel secretBaseLevel = serverPlayer.server.getLevel(secretBaseDimensionKey);
                if (secretBaseLevel == null) {
                    LOGGER.error("Could not find secret base dimension: {}", secretBaseDimensionKey.location());
                    // Removing both keys means a failed first use leaves no base or return point
                    // behind, and the next use starts over.
                    tags.remove(TAG_ORIGINAL_POS);
                    tags.remove(TAG_ORIGINAL_DIM);
                    return InteractionResultHolder.fail(player.getItemInHand(hand));
                }

                // This runs only when no base position is stored yet, so a player's base location
                // is chosen once.
                BlockPos randomSecretBasePos = findRandomSafeLocation(secretBaseLevel, serverPlayer);
                
                // 生成した座標をlong値として保存する
                tags.putLong(TAG_SECRET_BASE_POS, randomSecretBasePos.asLong());

                // The player arrives at this position, and the platform built next puts its grass
                // one block below it.
                TeleportUtil.teleportTo(serverPlayer, secretBaseDimensionKey, randomSecretBasePos);
                generatePlatform(secretBaseLevel, randomSecretBasePos, PlatformExpanderItem.INITIAL_RADIUS, serverPlayer);
            }

            // A 20-tick (one second) cooldown is applied on every server-side path except the
            // missing-dimension failure, including when returning fails.
            player.getCooldowns().addCooldown(this, 20);
            return InteractionResultHolder.success(player.getItemInHand(hand));
        }
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    /**
     * Picks the base spot in two stages. A centre fixed per player comes from their UUID, then up
     * to 15 random offsets of up to 1000 blocks are tried in loaded chunks. The first spot with
     * two air blocks above the surface wins; if none is found, the centre itself at Y 100 is used.
     */
    private BlockPos findRandomSafeLocation(ServerLevel level, ServerPlayer player) {
        if (level == null) {
            LOGGER.error("Cannot find safe location in null level!");
            return new BlockPos(0, 100, 0);
        }

        // ▼▼▼ プレイヤーごとの基準座標を生成 ▼▼▼
        UUID playerUUID = player.getUUID();
        // UUIDからシード値を生成 (LSBとMSBをXOR)
        long leastSig = playerUUID.getLeastSignificantBits();
        long mostSig = playerUUID.getMostSignificantBits();
        
        int baseRange = 10000000; // 基準座標の範囲
        // シードから決まる基準座標を生成 (-baseRange <= x < baseRange)
        Random baseCoordsGenerator = new Random(leastSig ^ mostSig); // シードを使用
        int baseX = baseCoordsGenerator.nextInt(baseRange * 2) - baseRange;
        int baseZ = baseCoordsGenerator.nextInt(baseRange * 2) - baseRange;
        // ▲▲▲ プレイヤーごとの基準座標を生成 ▲▲▲

        // 座標生成ループ内で使う乱数ジェネレーターとリトライ回数
        Random localOffsetGenerator = new Random(); // オフセット計算用
        int offsetRange = 1000; // 基準座標からのズレ範囲
        int maxTries = 15; // リトライ回数

        LOGGER.info("Searching safe location for player {} around base ({}, {})", player.getName().getString(), baseX, baseZ);

        for (int i = 0; i < maxTries; i++) {
            // 基準座標 + ランダムなオフセット で座標を決定
            int x = baseX + (localOffsetGenerator.nextInt(offsetRange * 2) - offsetRange);
            int z = baseZ + (localOffsetGenerator.nextInt(offsetRange * 2) - offsetRange);

             // World Border チェック
            x = Math.max(-29999000, Math.min(29999000, x));
            z = Math.max(-29999000, Math.min(29999000, z));

            BlockPos potentialPosXZ = new BlockPos(x, 0, z);

            // Chunks are not loaded here; a try that lands in an unloaded chunk is spent without
            // checking the ground.
            if (level.isLoaded(potentialPosXZ)) {
                BlockPos surfacePos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, potentialPosXZ);
                // A heightmap Y equal to the minimum build height means an empty column, which is
                // rejected.
                if (level.isInWorldBounds(surfacePos) && surfacePos.getY() > level.getMinBuildHeight()) {
                    BlockPos targetPos = surfacePos.above();
                    BlockPos headPos = targetPos.above();
                    // Both the feet and head positions must be air for the spot to count.
                    if (level.getBlockState(targetPos).isAir() && level.getBlockState(headPos).isAir()) {
                         LOGGER.info("Found player-specific safe random location for {} at {}", player.getName().getString(), targetPos);
                         return targetPos;
                    }
                }
            } else {
                 LOGGER.warn("Chunk at ({}, {}) not loaded while searching for safe location for {}. Skipping this try.", x, z, player.getName().getString());
            }
        }

        LOGGER.warn("Could not find a safe random location for player {}, using fallback near base ({}, {}) at Y=100.", player.getName().getString(), baseX, baseZ);
        // フォールバック座標も基準座標の付近にする
        return new BlockPos(baseX, 100, baseZ);
    }

     /**
      * Builds the first base: a square of side 2 * radius + 1 (21 by 21 at radius 10), with grass,
      * dirt and a bedrock floor, the mod's protected grass at the centre, and a torch at the
      * arrival point. It then records the platform in PlatformRegistry.
      */
     private void generatePlatform(ServerLevel level, BlockPos centerPos, int radius, ServerPlayer player) {
        if (level == null) return;

        final int TOTAL_DEPTH = PlatformExpanderItem.INITIAL_DEPTH; // 土の層の深さ

        int yArrival = centerPos.getY(); // プレイヤーが到着するY座標

        // --- ★★★ 層の座標を計算 (下方向へ) ★★★ ---
        int yGrass = yArrival - 1; // 草は到着座標の1つ下
        // Example: with an arrival Y of 100, grass is at 99, dirt runs from 98 down to 49 (50
        // blocks), and bedrock is at 48.
        int yDirtBottom = yArrival - TOTAL_DEPTH - 1; // 土の底辺は深さ50分下 (表面から51層目)
        int yBedrock = yArrival - TOTAL_DEPTH - 2; // 岩盤は土の底辺の下

        // Y座標が範囲外にならないか念のためチェック
        if (yGrass >= level.getMaxBuildHeight() || yBedrock < level.getMinBuildHeight()) {
             LOGGER.error("Cannot generate platform - calculated Y levels ({}, {}) are out of world bounds ({}, {})",
                 yBedrock, yGrass, level.getMinBuildHeight(), level.getMaxBuildHeight());
             return;
        }

        BlockState grassState = Blocks.GRASS_BLOCK.defaultBlockState();
        BlockState dirtState = Blocks.DIRT.defaultBlockState();
        BlockState bedrockState = Blocks.BEDROCK.defaultBlockState();
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

        LOGGER.info("Generating multi-layer {}x{} platform centered near ({}, {}, {}) from Y={} down to Y={}",
                    radius * 2 + 1, radius * 2 + 1, centerPos.getX(), yArrival, centerPos.getZ(), yGrass, yBedrock);

        // --- ★★★ 各層を生成 ★★★ ---
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                 // 草の層から岩盤の層まで生成
                for (int y = yGrass; y >= yBedrock; y--) {
                     if (y < level.getMinBuildHeight() || y >= level.getMaxBuildHeight()) continue;

                    mutablePos.set(centerPos.getX() + dx, y, centerPos.getZ() + dz);
                    BlockState blockToPlace;

                    // --- 層ごとのブロック種別決定 ---
                    if (y == yGrass) { // 一番上の層 (地上)
                        // 中心を保護された草ブロックに、それ以外を通常の草に
                        blockToPlace = (dx == 0 && dz == 0) ? BlockInit.PROTECTED_GRASS_BLOCK.get().defaultBlockState() : grassState;
                    } else if (y >= yDirtBottom) { // 土の層
                        blockToPlace = dirtState;
                    } else { // 一番下の層 (岩盤)
                        blockToPlace = bedrockState;
                    }

                    level.setBlock(mutablePos, blockToPlace, 2);
                }
            }
        }

        // --- 松明設置処理 (中心の地上付近に) ---
         if (level.getBlockState(centerPos).isAir()) {
             level.setBlock(centerPos, Blocks.TORCH.defaultBlockState(), 3);
         } else {
              BlockPos headPos = centerPos.above();
              if (level.getBlockState(headPos).isAir()) {
                  level.setBlock(headPos, Blocks.TORCH.defaultBlockState(), 3);
              }
         }
         
         // Registration happens after the terrain, with the using player as owner and
         // INITIAL_RADIUS as the radius, which the expander builds outward from; a failure here is
         // only logged and the terrain stays.
         try {
            int initialRadius = PlatformExpanderItem.INITIAL_RADIUS;
            PlatformRegistry registry = PlatformRegistry.get(level.getServer());
            // 所有者のUUIDと初期半径でプラットフォームを登録
            PlatformData data = new PlatformData(player.getUUID(), initialRadius);
            registry.addOrUpdatePlatform(level.dimension(), centerPos, data);
         } catch (Exception e) {
             LOGGER.error("Failed to get or update PlatformRegistry!", e);
         }
    }
}
