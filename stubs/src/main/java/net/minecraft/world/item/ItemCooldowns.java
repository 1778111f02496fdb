// Stand-in for Minecraft's ItemCooldowns: the ticks for which a player's item stays unusable.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> ticksLeft = new HashMap<>();

    public void addCooldown(Item item, int ticks) {
        ticksLeft.put(item, ticks);
    }

    public boolean isOnCooldown(Item item) {
        return ticksLeft.getOrDefault(item, 0) > 0;
    }
}
