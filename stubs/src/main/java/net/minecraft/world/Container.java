// Stand-in for Minecraft's Container: numbered slots of item stacks, such as a crafting grid.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);
}
