// Stand-in for Minecraft's ServerPlayer: a player on the server, with its permission level.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private final int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name, int permissionLevel) {
        super(level, uuid, name);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        messages.add((overlay ? "[action bar] " : "") + message.getString());
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        this.level = level;
        setPos(x, y, z);
        setRot(yRot, xRot);
    }

    public CommandSourceStack createCommandSourceStack() {
        // Uses the level given at construction; Minecraft looks the player's permission level up
        // in the server's operator list.
        return new CommandSourceStack(this, permissionLevel);
    }
}
