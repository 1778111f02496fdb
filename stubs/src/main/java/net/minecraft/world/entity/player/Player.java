// Stand-in for Minecraft's Player: a main hand, the rest of the inventory, item cooldowns,
// abilities, and the messages the player received (chat, or "[action bar] " before the text).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    public final List<String> messages = new ArrayList<>();
    /**
     * Kept apart from the main hand; in Minecraft the main hand is a slot of the player's
     * inventory.
     */
    private final List<ItemStack> inventory = new ArrayList<>();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Abilities abilities = new Abilities();
    private ItemStack mainHand = ItemStack.EMPTY;

    public Player(Level level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return mainHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        mainHand = stack.isEmpty() ? ItemStack.EMPTY : stack;
    }

    public List<ItemStack> getInventory() {
        return inventory;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    @Override
    public void sendSystemMessage(Component message) {
        messages.add(message.getString());
    }
}
