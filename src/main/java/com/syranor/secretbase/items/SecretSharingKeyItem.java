/*
 * Lets a key item carry one base position so that whoever holds it can visit that base. An
 * unlinked key, used by a player who has a base, copies that player's base position and name into
 * data components on the stack. A linked key then takes its holder to that position from outside
 * the base dimension, saving their own return point, and back to the return point from inside. The
 * return point uses the same persistent-data keys as SecretBaseKeyItem, so both keys share one
 * return point per player.
 */
package com.syranor.secretbase.items;

import com.mojang.logging.LogUtils;
import com.syranor.secretbase.core.init.ModDataComponents;
import com.syranor.secretbase.core.init.ModDimensions;
import com.syranor.secretbase.util.TeleportUtil;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;

/**
 * 秘密基地の座標をNBTの代わりにDataComponentsでアイテム自体に保存する版。
 */
public class SecretSharingKeyItem extends Item {

    private static final Logger LOGGER = LogUtils.getLogger();

    public SecretSharingKeyItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level world, Player player, InteractionHand hand) {
        ItemStack itemstack = player.getItemInHand(hand);

        if (!world.isClientSide && player instanceof ServerPlayer serverPlayer) {
            CompoundTag playerNbt = serverPlayer.getPersistentData();
            ResourceKey<Level> currentDimension = serverPlayer.level().dimension();
            ResourceKey<Level> secretBaseDimensionKey = ModDimensions.SECRET_BASE_DIMENSION_KEY;

            // The destination comes from the stack, not from the user's own data, so a linked key
            // works for any holder; null means the key is unlinked.
            BlockPos sharedSecretBasePos = itemstack.get(ModDataComponents.SHARED_BASE_POS.get());

            if (sharedSecretBasePos != null) {
                // --- テレポートロジック ---
                if (currentDimension == secretBaseDimensionKey) {
                    // 秘密基地にいる場合: プレイヤーNBTに保存された元の場所にテレポート
                    if (!playerNbt.contains(SecretBaseKeyItem.TAG_ORIGINAL_POS) || !playerNbt.contains(SecretBaseKeyItem.TAG_ORIGINAL_DIM)) {
                        // A missing return point is reported to the player and the use fails with
                        // no cooldown.
                        player.sendSystemMessage(Component.translatable("message.secretbase.error.no_return_point"));
                        return InteractionResultHolder.fail(itemstack);
                    }

                    BlockPos originalPos = BlockPos.of(playerNbt.getLong(SecretBaseKeyItem.TAG_ORIGINAL_POS));
                    try {
                        ResourceLocation originalDimensionLoc = ResourceLocation.parse(playerNbt.getString(SecretBaseKeyItem.TAG_ORIGINAL_DIM));
                        ResourceKey<Level> originalDimensionKey = ResourceKey.create(Registries.DIMENSION, originalDimensionLoc);
                        TeleportUtil.teleportTo(serverPlayer, originalDimensionKey, originalPos);
                    } catch (Exception e) {
                        LOGGER.error("Failed to parse original dimension for return: {}", playerNbt.getString(SecretBaseKeyItem.TAG_ORIGINAL_DIM), e);
                        player.sendSystemMessage(Component.translatable("message.secretbase.error.return_fail"));
                        return InteractionResultHolder.fail(itemstack);
                    }
                } else {
                    // 通常ディメンションにいる場合: アイテムに保存された秘密基地に移動
                    // プレイヤー自身の「元の場所」も更新しておく
                    BlockPos currentPos = serverPlayer.blockPosition();
                    // Entering through a shared key overwrites the holder's own return point, just
                    // as SecretBaseKeyItem does.
                    playerNbt.putLong(SecretBaseKeyItem.TAG_ORIGINAL_POS, currentPos.asLong());
                    playerNbt.putString(SecretBaseKeyItem.TAG_ORIGINAL_DIM, currentDimension.location().toString());

                    // The stored position is used as it is; nothing here checks that a platform
                    // still exists there.
                    TeleportUtil.teleportTo(serverPlayer, secretBaseDimensionKey, sharedSecretBasePos);
                }
                // The cooldown applies only after a teleport or a link; failed uses return before
                // it.
                player.getCooldowns().addCooldown(this, 20);
                return InteractionResultHolder.success(itemstack);
            } else {
                // --- リンク設定ロジック ---
                // アイテムがまだ紐付けられていない場合: プレイヤーNBTの秘密基地座標をDataComponentに保存
                if (playerNbt.contains(SecretBaseKeyItem.TAG_SECRET_BASE_POS)) {
                    // 生成した座標をそのままアイテムに保存
                    BlockPos playerSecretBasePos = BlockPos.of(playerNbt.getLong(SecretBaseKeyItem.TAG_SECRET_BASE_POS));
                    // Once SHARED_BASE_POS is set, every later use takes the teleport branch, so
                    // using the key cannot link it again.
                    itemstack.set(ModDataComponents.SHARED_BASE_POS.get(), playerSecretBasePos);
                    // LINKER_NAME feeds only the tooltip; teleporting reads only SHARED_BASE_POS.
                    itemstack.set(ModDataComponents.LINKER_NAME.get(), player.getName().getString());
                    LOGGER.info("Linked key for player {} to pos {}", serverPlayer.getName().getString(), playerSecretBasePos);
                    player.sendSystemMessage(Component.translatable("message.secretbase.key_linked"));
                    player.getCooldowns().addCooldown(this, 20);
                    return InteractionResultHolder.success(itemstack);
                } else {
                    player.sendSystemMessage(Component.translatable("message.secretbase.key_link_fail_no_base"));
                    return InteractionResultHolder.fail(itemstack);
                }
            }
        }
        // Client-side uses, and uses by players that are not ServerPlayers, return success without
        // doing anything.
        return InteractionResultHolder.success(itemstack);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // The glint shows whenever the stack carries a linked position.
        return stack.has(ModDataComponents.SHARED_BASE_POS.get());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        super.appendHoverText(stack, context, tooltipComponents, isAdvanced);
        // The tooltip keys on LINKER_NAME rather than the position; linking sets both together.
        String linkerName = stack.get(ModDataComponents.LINKER_NAME.get());
        if (linkerName != null) {
            tooltipComponents.add(Component.translatable("tooltip.secretbase.sharing_key.linked", linkerName).withStyle(ChatFormatting.GRAY));
        } else {
            tooltipComponents.add(Component.translatable("tooltip.secretbase.sharing_key.unlinked").withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
