// Stand-in for Minecraft's ItemCooldowns: the cooldowns put on a player's items. The stand-in host
// records them and does not count them down.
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
