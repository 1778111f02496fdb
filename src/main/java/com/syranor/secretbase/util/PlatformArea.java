/*
 * Pairs a platform center with a radius and round-trips both through an NBT compound under the
 * "Center" and "Radius" keys.
 */
package com.syranor.secretbase.util;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;

public record PlatformArea(BlockPos center, int radius) {

    // NBT保存
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.put("Center", NbtUtils.writeBlockPos(center));
        tag.putInt("Radius", radius);
        return tag;
    }

    // NBT読み込み (staticファクトリメソッド)
    public static PlatformArea load(CompoundTag tag) {
        // A missing or unreadable center falls back to BlockPos.ZERO, and an absent radius reads
        // as 0 through getInt, so an empty tag yields an area at the origin with radius 0.
        BlockPos center = NbtUtils.readBlockPos(tag, "Center").orElse(BlockPos.ZERO);
        int radius = tag.getInt("Radius");
        return new PlatformArea(center, radius);
    }
}
