/*
 * Immutable owner-and-radius value that PlatformRegistry stores per platform center; save writes
 * into a tag the caller supplies, and load reads the same "Owner" and "Radius" keys back.
 */
package com.syranor.secretbase.util;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public record PlatformData(UUID ownerUUID, int radius) {

    // NBTへの保存ロジック
    public CompoundTag save(CompoundTag tag) {
        tag.putUUID("Owner", ownerUUID);
        tag.putInt("Radius", radius);
        return tag;
    }

    // NBTからの読み込みロジック (staticファクトリメソッド)
    public static PlatformData load(CompoundTag tag) {
        UUID owner = tag.getUUID("Owner");
        int radius = tag.getInt("Radius");
        return new PlatformData(owner, radius);
    }

    // 半径を更新した新しいインスタンスを返すヘルパーメソッド（イミュータブルなデータを扱う場合）
    public PlatformData withRadius(int newRadius) {
        // Record fields cannot change, so a radius change produces a copy that keeps the same
        // owner.
        return new PlatformData(this.ownerUUID, newRadius);
    }
}
