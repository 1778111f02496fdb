package com.syranor.secretbase.core.init;

import com.syranor.secretbase.block.ProtectedGrassBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class BlockInit {
    public static final String MOD_ID = "secretbase";
    /**
     * This must be attached to the mod event bus through register before the block registry event
     * fires. The entries resolve only after that.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MOD_ID);

    /**
     * The grass block's properties, made unbreakable: it marks the centre of every platform.
     */
    public static final DeferredBlock<Block> PROTECTED_GRASS_BLOCK = BLOCKS.registerBlock(
            "protected_grass_block",
            ProtectedGrassBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.GRASS_BLOCK).strength(-1.0F, 3600000.0F)
    );

    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
