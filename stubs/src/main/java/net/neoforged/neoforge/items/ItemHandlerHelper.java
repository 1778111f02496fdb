// Stand-in for NeoForge's ItemHandlerHelper: puts a stack into a player's inventory. The stand-in
// inventory has no size limit, so nothing is ever dropped.
package net.neoforged.neoforge.items;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {
    }

    public static void giveItemToPlayer(Player player, ItemStack stack) {
        player.getInventory().add(stack);
    }
}
