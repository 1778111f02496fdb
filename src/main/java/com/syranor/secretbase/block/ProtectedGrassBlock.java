/*
 * A grass block subclass that adds no behaviour of its own and hands its block properties straight
 * to GrassBlock.
 */
package com.syranor.secretbase.block;

import net.minecraft.world.level.block.GrassBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class ProtectedGrassBlock extends GrassBlock {
    public ProtectedGrassBlock(BlockBehaviour.Properties props) {
        super(props);
    }
}
