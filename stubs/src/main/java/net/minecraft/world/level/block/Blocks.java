// Stand-in for Minecraft's Blocks: the vanilla blocks that the mod and the host place, registered
// under their ids.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    /**
     * A plain Block here, where Minecraft's air is an AirBlock without collision or loot.
     */
    public static final Block AIR = register("air", new Block(Properties.of()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F, 6.0F)));
    public static final Block GRASS_BLOCK = register("grass_block", new GrassBlock(Properties.of().strength(0.6F, 0.6F)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F, 0.5F)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, 3600000.0F)));
    public static final Block TORCH = register("torch", new Block(Properties.of()));
    public static final Block RED_BED = register("red_bed", new BedBlock(Properties.of().strength(0.2F, 0.2F)));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        Registry.of(Registries.BLOCK).register(ResourceLocation.withDefaultNamespace(name), block);
        return block;
    }
}
