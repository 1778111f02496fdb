/*
 * Game-bus event handlers that enforce the secret base dimension's rules on players. Each server
 * tick, a player below y -60 in that dimension is sent back to the dimension and position stored
 * in their persistent data. When that data is missing or unusable, the player goes to the
 * overworld spawn instead. Block placement in the dimension is cancelled unless the platform
 * registry says the spot is inside some platform, and beds there cannot set spawn. Persistent data
 * is carried across death so the stored return point survives, and crafting a sharing key from a
 * base key hands the base key back.
 */
package com.syranor.secretbase.event;

import com.mojang.logging.LogUtils;
import com.syranor.secretbase.core.init.ItemInit;
import com.syranor.secretbase.core.init.ModDimensions;
import com.syranor.secretbase.items.SecretBaseKeyItem;
import com.syranor.secretbase.util.PlatformRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerSetSpawnEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import org.slf4j.Logger;

@EventBusSubscriber(modid = "secretbase", bus = EventBusSubscriber.Bus.GAME)
public class PlayerActionHandler {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Checked every tick, so the teleport repeats each tick while the player stays below this
     * height, for example when no overworld is found.
     */
    private static final double VOID_RETURN_Y_THRESHOLD = -60.0;
    private static final int PLATFORM_RADIUS = 10;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // ResourceKey instances are interned, so == matches the same dimension id.
            if (player.level().dimension() == ModDimensions.SECRET_BASE_DIMENSION_KEY && player.getY() < VOID_RETURN_Y_THRESHOLD) {
                LOGGER.debug("Player {} detected below void threshold ({}) in secret base dimension.", player.getName().getString(), VOID_RETURN_Y_THRESHOLD);

                CompoundTag tags = player.getPersistentData();
                // Both tags are needed. If either one is absent, the player goes to the fallback
                // spawn.
                if (tags.contains(SecretBaseKeyItem.TAG_ORIGINAL_POS) && tags.contains(SecretBaseKeyItem.TAG_ORIGINAL_DIM)) {
                    long originalPosLong = tags.getLong(SecretBaseKeyItem.TAG_ORIGINAL_POS);
                    String originalDimStr = tags.getString(SecretBaseKeyItem.TAG_ORIGINAL_DIM);

                    BlockPos originalPos = BlockPos.of(originalPosLong);

                    try {
                        // A malformed stored id makes parse throw, and the catch below sends the
                        // player to the fallback spawn.
                        ResourceLocation originalDimLoc = ResourceLocation.parse(originalDimStr);
                        ResourceKey<Level> originalDimKey = ResourceKey.create(Registries.DIMENSION, originalDimLoc);
                        ServerLevel originalWorld = player.server.getLevel(originalDimKey);

                        if (originalWorld != null) {
                            LOGGER.info("Player {} fell into void in secret base, teleporting back to original location: Dim={}, Pos={}", player.getName().getString(), originalDimKey.location(), originalPos);
                            // Clears the distance built up while falling through the void, so no
                            // fall damage is applied on arrival.
                            player.fallDistance = 0.0F;

                            // Adding 0.5 puts the player in the middle of the block. Y is used
                            // exactly as stored.
                            player.teleportTo(originalWorld,
                                              originalPos.getX() + 0.5,
                                              originalPos.getY(),
                                              originalPos.getZ() + 0.5,
                                              player.getYRot(),
                                              player.getXRot()
                            );

                            // 帰還時にはNBTをクリアしない
                            return;
                        } else {
                            LOGGER.error("Original dimension {} not found for player {}.", originalDimKey.location(), player.getName().getString());
                            teleportToFallbackSpawn(player);
                            return;
                        }
                    } catch (Exception e) {
                        LOGGER.error("Failed to process original location NBT for player {}: {}", player.getName().getString(), e.getMessage(), e);
                        teleportToFallbackSpawn(player);
                        return;
                    }
                } else {
                    LOGGER.warn("Player {} fell below void threshold in secret base, but original location NBT was missing.", player.getName().getString());
                    teleportToFallbackSpawn(player);
                    return;
                }
            }
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // The event's level may not be a full Level. Client-side events are ignored, so the check
        // runs only on the server.
        if (event.getLevel() instanceof Level level && !level.isClientSide()) {
            if (level.dimension() == ModDimensions.SECRET_BASE_DIMENSION_KEY) {
                BlockPos placedPos = event.getPos();
                ResourceKey<Level> dimKey = level.dimension();

                // PlatformRegistryを使用してすべての拠点をチェック
                try {
                    // With no server, the placement goes ahead unchecked.
                    if (level.getServer() != null) {
                        PlatformRegistry registry = PlatformRegistry.get(level.getServer());

                        // すべての拠点の範囲内かチェック
                        boolean allowed = registry.isWithinAnyPlatform(dimKey, placedPos);

                        if (!allowed) {
                            // Any placing entity is blocked, but only players are told why.
                            event.setCanceled(true);
                            if (event.getEntity() instanceof Player player) {
                                player.sendSystemMessage(Component.translatable("message.secretbase.build_restriction.area"));
                            }
                            LOGGER.debug("Denied block placement at {} (outside all platform areas in {})",
                                    placedPos, dimKey.location());
                        }
                    }
                } catch (Exception e) {
                    LOGGER.error("Error checking platform bounds in PlatformRegistry!", e);
                    event.setCanceled(true); // エラー時は念のため拒否
                    if (event.getEntity() instanceof Player player) {
                        player.sendSystemMessage(Component.literal("Error checking build area! Placement denied."));
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerSetSpawn(PlayerSetSpawnEvent event) {
        // すでにキャンセルされている場合は何もしない
        if (event.isCanceled()) {
            return;
        }

        // プレイヤーがサーバー側かチェック
        if (event.getEntity() instanceof ServerPlayer player) {
            // プレイヤーが現在秘密基地ディメンションにいるかチェック
            if (player.level().dimension() == ModDimensions.SECRET_BASE_DIMENSION_KEY) {
                // 新しいスポーン地点を取得
                BlockPos newSpawnPos = event.getNewSpawn();

                // スポーン地点が指定されているか、かつベッドかチェック
                if (newSpawnPos != null) {
                    // Only beds are refused. A new spawn whose block is not a bed is allowed, even
                    // inside the dimension.
                    BlockState spawnBlockState = player.level().getBlockState(newSpawnPos);
                    if (spawnBlockState.getBlock() instanceof BedBlock) {
                        // スポーン地点の変更をキャンセル
                        event.setCanceled(true);
                        LOGGER.info("Prevented spawn point set for {} at Bed ({}) in secret base dimension.", player.getName().getString(), newSpawnPos);
                        // The true argument shows the message on the action bar instead of in
                        // chat.
                        player.sendSystemMessage(Component.translatable("message.secretbase.spawn_set_denied"), true);
                    }
                }
            }
        }
    }


    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only death clones are handled. merge writes the old entity's tags over the new one's, so
        // the stored base and return positions survive respawn.
        if (event.isWasDeath()) {
            CompoundTag originalData = event.getOriginal().getPersistentData();
            CompoundTag newData = event.getEntity().getPersistentData();

            if (originalData != null && !originalData.isEmpty()) {
                newData.merge(originalData);
                LOGGER.info("Manually copied persistent data for player {} after death.", event.getEntity().getName().getString());
            } else {
                LOGGER.warn("Original persistent data was null or empty for player {} during clone.", event.getEntity().getName().getString());
            }
        }
    }

    /**
     * If the overworld cannot be found, the player is not moved and the tick handler tries again
     * on the next tick.
     */
    private static void teleportToFallbackSpawn(ServerPlayer player) {
        ServerLevel overworld = player.server.getLevel(Level.OVERWORLD);
        if (overworld != null) {
            // The world spawn point is used as is. Its Y is not adjusted for blocks that may stand
            // there.
            BlockPos spawnPos = overworld.getSharedSpawnPos();
            LOGGER.warn("Teleporting player {} to fallback location (Overworld Spawn: {})", player.getName().getString(), spawnPos);
            player.fallDistance = 0.0F;

            player.teleportTo(overworld,
                              spawnPos.getX() + 0.5,
                              spawnPos.getY(),
                              spawnPos.getZ() + 0.5,
                              player.getYRot(),
                              player.getXRot()
            );
            player.sendSystemMessage(Component.literal("Could not return to original location, teleported to Overworld spawn."));
        } else {
            LOGGER.error("Cannot find Overworld for fallback teleport for player {}!", player.getName().getString());
        }
    }


    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        ItemStack craftedStack = event.getCrafting();

        // Check if the crafted item is the SecretSharingKey
        if (craftedStack.getItem() == ItemInit.SECRET_SHARING_KEY.get()) {
            Player player = event.getEntity();
            // Only the server hands the key back, so the client's copy of the event adds nothing.
            if (player != null && !player.level().isClientSide()) {
                boolean keyWasUsed = false;

                // Iterate through the inventory to find the key that was used in the crafting slot
                for (int i = 0; i < event.getInventory().getContainerSize(); i++) {
                    ItemStack ingredient = event.getInventory().getItem(i);
                    if (ingredient.getItem() == ItemInit.SECRET_BASE_KEY.get()) {
                        keyWasUsed = true;
                        break; // Found the key
                    }
                }

                // If the source key was used in crafting, give a new one back
                if (keyWasUsed) {
                    LOGGER.info("Player {} crafted SecretSharingKey; returning SecretBaseKey.", player.getName().getString());
                    // Gives a fresh base key carrying only default components, so data stored on
                    // the consumed key does not carry over. If the inventory is full, the helper
                    // drops the key at the player instead.
                    ItemHandlerHelper.giveItemToPlayer(player, new ItemStack(ItemInit.SECRET_BASE_KEY.get()));
                } else {
                     LOGGER.warn("Player {} crafted SecretSharingKey, but SecretBaseKey was not found in ingredients?", player.getName().getString());
                }
            }
        }
    }
}
