/*
 * Expands a player's secret-base platform by a fixed step each time the item is used on the
 * server. use checks that the player is in the secret-base dimension and within 16 blocks
 * horizontally of the base centre, which it reads from their persistent data under
 * SecretBaseKeyItem's key. It reads the current radius from PlatformRegistry and raises it there,
 * and only then has generateExpansionRing fill the new square ring of grass over dirt. The
 * registry radius and the built terrain must move together, so a failure after the registry update
 * writes the old radius back. One item is spent per successful expansion unless the player has the
 * instant-build ability.
 */
package com.syranor.secretbase.items;

import com.mojang.logging.LogUtils;
import com.syranor.secretbase.core.init.ModDimensions;
import com.syranor.secretbase.util.PlatformData;
import com.syranor.secretbase.util.PlatformRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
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
import org.slf4j.Logger;

public class PlatformExpanderItem extends Item {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Each expansion adds this many blocks to the radius, and generateExpansionRing divides by the
     * same value to count expansions, so changing it also changes ring depth.
     */
    private static final int RADIUS_INCREASE_AMOUNT = 5;
    /**
     * Starting from INITIAL_RADIUS 10 in steps of 5, this cap allows eight expansions, from 10 to
     * 50.
     */
    private static final int MAX_RADIUS = 50;
    /**
     * SecretBaseKeyItem builds and registers the first platform at this radius, and the ring depth
     * formula counts expansions from it, so the two must agree.
     */
    public static final int INITIAL_RADIUS = 10;
    /**
     * SecretBaseKeyItem uses this as the dirt depth of the first platform; rings start from it and
     * get shallower.
     */
    public static final int INITIAL_DEPTH = 50;
    /**
     * At MAX_RADIUS 50 there have been (50 - 10) / 5 = 8 expansions, so the last ring is 50 - 8 *
     * 5 = 10 blocks of dirt deep.
     */
    private static final int DEPTH_DECREMENT_PER_EXPANSION = 5; // Depth decreases by 5 each time radius increases by 5

    public PlatformExpanderItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        ItemStack itemStack = player.getItemInHand(usedHand);

        // Only the server changes terrain and the registry; the client, and any player that is not
        // a ServerPlayer, fall through to pass.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            if (serverPlayer.level().dimension() == ModDimensions.SECRET_BASE_DIMENSION_KEY) {
                CompoundTag playerNbt = serverPlayer.getPersistentData();
                if (playerNbt.contains(SecretBaseKeyItem.TAG_SECRET_BASE_POS)) {
                    BlockPos playerBaseCenter = BlockPos.of(playerNbt.getLong(SecretBaseKeyItem.TAG_SECRET_BASE_POS));
                    BlockPos playerCurrentPos = serverPlayer.blockPosition();
                    // 256 is 16 squared, so the item works only within 16 blocks of the base
                    // centre on X and Z; height is ignored.
                    double maxUseDistanceHorizontalSq = 256.0;
                    double deltaX = playerCurrentPos.getX() - playerBaseCenter.getX();
                    double deltaZ = playerCurrentPos.getZ() - playerBaseCenter.getZ();
                    double distanceSq = deltaX * deltaX + deltaZ * deltaZ;

                    if (distanceSq <= maxUseDistanceHorizontalSq) {
                        // Both are declared outside the try so the catch can roll back; an
                        // oldRadius of -1 means no radius was read yet, which keeps the rollback
                        // from running.
                        PlatformRegistry registry = null;
                        int oldRadius = -1;
                        try {
                            registry = PlatformRegistry.get(serverPlayer.server);
                            // Platforms are keyed by dimension and base centre, the same pair
                            // SecretBaseKeyItem registers.
                            oldRadius = registry.getCurrentRadius(serverPlayer.level().dimension(), playerBaseCenter);

                             if (oldRadius < 0) { // 負の値は登録データの不整合
                                serverPlayer.sendSystemMessage(Component.literal("Error: Platform data mismatch!"), true);
                                return InteractionResultHolder.fail(itemStack);
                            }
                            // A platform at the cap fails here, before increaseRadius is called,
                            // so neither the registry nor the stack changes.
                            if (oldRadius >= MAX_RADIUS) {
                                serverPlayer.sendSystemMessage(Component.translatable("message.secretbase.platform_max_radius"), true);
                                return InteractionResultHolder.fail(itemStack); // 失敗 (アイテムは消費しない)
                            }
    
                            // Increase the radius in the registry
                            boolean increased = registry.increaseRadius(serverPlayer.level().dimension(), playerBaseCenter, RADIUS_INCREASE_AMOUNT, MAX_RADIUS);
                            
                            if(increased) {
                                // The new radius is derived from the fixed step rather than read
                                // back from the registry. For example, 10 becomes 15, and the ring
                                // covers offsets 11 to 15 from the centre.
                                int newRadius = oldRadius + RADIUS_INCREASE_AMOUNT;
                                // Generate the ring only if radius actually increased
                                generateExpansionRing((ServerLevel) serverPlayer.level(), playerBaseCenter, oldRadius, newRadius);

                                // The stack shrinks only after the ring has been built, so an
                                // exception while building leaves the item unspent.
                                if (!serverPlayer.getAbilities().instabuild) itemStack.shrink(1);
                                serverPlayer.sendSystemMessage(Component.translatable("message.secretbase.platform_expanded"), true);
                                return InteractionResultHolder.success(itemStack);
                            } else {
                                // 念のためのフォールバック
                                serverPlayer.sendSystemMessage(Component.translatable("message.secretbase.platform_max_radius"), true);
                                return InteractionResultHolder.fail(itemStack);
                            }

                        } catch (Exception e) {
                            // A failure is logged and reported, and a radius raised for a ring that
                            // was not built is set back, as the item is not spent.
                            LOGGER.error("Failed to expand platform at {} for player {}", playerBaseCenter, serverPlayer.getName().getString(), e);
                            // The rollback stores a new PlatformData with the using player as
                            // owner and the radius read before the increase.
                            if (oldRadius >= 0 && registry.getCurrentRadius(serverPlayer.level().dimension(), playerBaseCenter) > oldRadius) {
                                registry.addOrUpdatePlatform(serverPlayer.level().dimension(), playerBaseCenter, new PlatformData(serverPlayer.getUUID(), oldRadius));
                            }
                            serverPlayer.sendSystemMessage(Component.literal("Error: Platform expansion failed!"), true);
                            return InteractionResultHolder.fail(itemStack);
                        }
                    } else {
                        serverPlayer.sendSystemMessage(Component.translatable("message.secretbase.expand_fail_wrong_dim"), true);
                        return InteractionResultHolder.fail(itemStack);
                    }
                } else {
                    serverPlayer.sendSystemMessage(Component.translatable("message.secretbase.expand_fail_no_base"), true);
                    return InteractionResultHolder.fail(itemStack);
                }
            } else {
                serverPlayer.sendSystemMessage(Component.translatable("message.secretbase.expand_fail_wrong_dim"), true);
                return InteractionResultHolder.fail(itemStack);
            }
        }
        // The client side passes, so the server's result decides the outcome.
        return InteractionResultHolder.pass(itemStack);
    }

    /**
     * Fills every column whose Chebyshev distance from the centre is greater than oldRadius and at
     * most newRadius. Each column gets grass one block below the centre Y, with dirt beneath down
     * to a depth that shrinks with each expansion. Columns inside the old square are never
     * touched, so anything already built on the platform stays.
     */
    private static void generateExpansionRing(ServerLevel level, BlockPos centerPos, int oldRadius, int newRadius) {
        if (level == null || oldRadius >= newRadius) return; // oldRadius==newRadius は発生しないはず

        int yArrival = centerPos.getY();
        int yGrass = yArrival - 1;
        // 現在の深さを計算 (5ブロック変化するたびに -5 する)
        int expansionLevel = Math.max(0, (newRadius - INITIAL_RADIUS) / RADIUS_INCREASE_AMOUNT);
        // Clamped at zero. At depth zero, yBottom equals yGrass and each column is a single grass
        // block.
        int currentDirtDepth = Math.max(0, INITIAL_DEPTH - expansionLevel * DEPTH_DECREMENT_PER_EXPANSION);
        int yBottom = yArrival - 1 - currentDirtDepth; // 底辺Yをここで一度だけ計算

        // Y座標の範囲チェック
        if (yGrass >= level.getMaxBuildHeight() || yBottom < level.getMinBuildHeight()) {
             return;
        }

        // ブロックステートのキャッシュ
        BlockState grassState = Blocks.GRASS_BLOCK.defaultBlockState();
        BlockState dirtState = Blocks.DIRT.defaultBlockState();
        
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

        // Scans the full new square and skips the old one; from 10 to 15 that is 31 * 31 - 21 * 21
        // = 520 ring columns.
        for (int dx = -newRadius; dx <= newRadius; dx++) {
            for (int dz = -newRadius; dz <= newRadius; dz++) {

                // XまたはZの距離の絶対値を計算
                int absDx = Math.abs(dx);
                int absDz = Math.abs(dz);

                // 「古いチェビシェフ境界」に含まれているか判定
                boolean inOldSquareBoundary = (absDx <= oldRadius && absDz <= oldRadius);

                // もし古い境界の「内側」ならスキップ (continue)
                if (inOldSquareBoundary) {
                    continue;
                }


                // --- ここからは、新しい境界内かつ古い境界外の「リング」の処理 ---
                
                // dx, dz に該当する縦列を Y=yGrass から Y=yBottom まで埋める
                for (int y = yGrass; y >= yBottom; y--) {
                    
                    if (y < level.getMinBuildHeight() || y >= level.getMaxBuildHeight()) continue;

                    mutablePos.set(centerPos.getX() + dx, y, centerPos.getZ() + dz);
                    
                    BlockState blockToPlace;
                    
                    // Only the top layer is grass. Unlike the first platform, rings get no bedrock
                    // layer and no protected block.
                    blockToPlace = (y == yGrass) ? grassState : dirtState;

                    // フラグは 2 (クライアント通知のみ、更新なし) で十分
                    level.setBlock(mutablePos, blockToPlace, 2); 
                }
            }
        }
    }
}
