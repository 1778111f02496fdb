// Stand-in for Minecraft's MinecraftServer: the server's levels by dimension key. The host's
// standin.Server fills and drives it.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    protected final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Set<ResourceKey<Level>> levelKeys() {
        return levels.keySet();
    }
}
