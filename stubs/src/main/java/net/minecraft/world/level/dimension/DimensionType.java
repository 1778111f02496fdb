// Stand-in for Minecraft's DimensionType: the build height of a dimension, from its lowest Y.
package net.minecraft.world.level.dimension;

public record DimensionType(int minY, int height) {
}
