// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player, or the console with
// no entity), with a permission level, and the feedback that the command gave.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    public final List<String> feedback = new ArrayList<>();
    private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(Entity entity, int permissionLevel) {
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public Entity getEntity() {
        return entity;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        feedback.add(message.get().getString());
    }

    public void sendFailure(Component message) {
        feedback.add(message.getString());
    }
}
