/*
 * Moves a server player to a block position in a given dimension while keeping their facing,
 * clearing fall distance first so a fall in progress causes no damage on arrival. When the server
 * has no level for the key, it logs an error and shows the player a translated message instead.
 */
package com.syranor.secretbase.util;

import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;

public class TeleportUtil {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * プレイヤーを指定のディメンションと座標に即座にテレポートさせます。
     * @param player テレポートさせるサーバープレイヤー
     * @param targetDimensionKey テレポート先のディメンションキー
     * @param targetPos テレポート先の座標 (BlockPos)
     */
    public static void teleportTo(ServerPlayer player, ResourceKey<Level> targetDimensionKey, BlockPos targetPos) {
        // テレポート先のワールドを取得
        ServerLevel targetWorld = player.server.getLevel(targetDimensionKey);

        if (targetWorld != null) {
            
            // ブロックの中央 (X/Z +0.5) に、targetPos と同じ Y 座標でテレポートさせる
            double x = targetPos.getX() + 0.5;
            double y = targetPos.getY();
            // Adding 0.5 to X and Z centers the player on the block column: targetPos (10,64,-3)
            // becomes (10.5, 64.0, -2.5). Y is unchanged, so the feet rest at the block's bottom
            // face.
            double z = targetPos.getZ() + 0.5;
            
            // 落下判定をリセット
            player.fallDistance = 0;
            
            // テレポート実行
            player.teleportTo(
                targetWorld, 
                x, y, z, 
                player.getYRot(), 
                player.getXRot()
            );
            
            LOGGER.info("Teleported {} to {} in dimension {}", 
                player.getName().getString(), 
                targetPos, 
                targetDimensionKey.location());
        } else {
            LOGGER.error("Could not find dimension to teleport to: {}", targetDimensionKey.location());
            // The true argument sends the message to the action bar overlay rather than to chat.
            player.sendSystemMessage(Component.translatable("message.secretbase.error.dimension_not_found"), true);
        }
    }
}
