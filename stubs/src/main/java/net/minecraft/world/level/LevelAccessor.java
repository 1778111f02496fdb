// Stand-in for Minecraft's LevelAccessor: what a block event hands over as its level.
package net.minecraft.world.level;

public interface LevelAccessor {
}
