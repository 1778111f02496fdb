/*
 * Keeps every registered platform, grouped by dimension id string and keyed by exact center
 * position, as saved data held once in the overworld's data storage. Callers get the shared
 * instance through get, then add, grow, query or remove platforms. Each method that changes the
 * maps calls setDirty, so the game writes the change on its next save. save flattens the nested
 * maps into one list of Dimension/Center/Data compounds and load rebuilds the nesting from that
 * list, so the two must keep the same keys.
 */
package com.syranor.secretbase.util;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.slf4j.Logger;

public class PlatformRegistry extends SavedData {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Storage file name for this data; renaming it makes get create a fresh, empty registry
     * instead of reading platforms saved under the old name.
     */
    private static final String DATA_NAME = "satokichisecretbase_platforms";
    private static final String PLATFORMS_TAG_KEY = "Platforms";
    // データ構造: <ディメンション名(String), <プラットフォームの中心座標(BlockPos), プラットフォーム情報(PlatformData)>>
    private final Map<String, Map<BlockPos, PlatformData>> dimensionPlatforms = new ConcurrentHashMap<>();

    // --- 主要なメソッド ---

    /**
     * プラットフォームを追加または更新します。
     */
    public void addOrUpdatePlatform(ResourceKey<Level> dimKey, BlockPos center, PlatformData data) {
        // Dimensions are keyed by their resource location string, for example
        // "minecraft:overworld", so the key can be written straight into NBT; every method
        // converts the key the same way.
        String dimLocationStr = dimKey.location().toString();
        // The inner map is created on first use for a dimension, and putting an existing center
        // replaces its data, so one center holds at most one platform.
        dimensionPlatforms.computeIfAbsent(dimLocationStr, k -> new ConcurrentHashMap<>())
                          .put(center, data);
        LOGGER.info("[PlatformRegistry] Added/Updated Platform: Dim={}, Center={}, Data={}", dimLocationStr, center, data);
        setDirty();
    }

    /**
     * 指定されたディメンションにある全てのプラットフォームの範囲内に、指定した座標が含まれているかを判定します。
     */
    public boolean isWithinAnyPlatform(ResourceKey<Level> dimKey, BlockPos pos) {
        String dimLocationStr = dimKey.location().toString();
        // 指定ディメンションのプラットフォーム一覧を取得（なければ空のマップ）
        Map<BlockPos, PlatformData> platformsInDim = dimensionPlatforms.getOrDefault(dimLocationStr, Collections.emptyMap());

        // getOrDefault hands back an empty map for an unknown dimension, so a query never creates
        // an inner map.
        if (platformsInDim.isEmpty()) {
            return false; // このディメンションには登録プラットフォームがない
        }

        // このディメンションの全てのプラットフォームをチェック
        for (Map.Entry<BlockPos, PlatformData> entry : platformsInDim.entrySet()) {
            BlockPos center = entry.getKey();
            PlatformData data = entry.getValue();
            int radius = data.radius();

            // 簡単なボックス状のエリア判定
            int deltaX = Math.abs(pos.getX() - center.getX());
            int deltaZ = Math.abs(pos.getZ() - center.getZ());

            // Square test on X and Z only, with Y ignored and edges inclusive: center (0,64,0)
            // with radius 5 covers X and Z from -5 to 5 at any height, so (5,0,-5) is inside and
            // (6,70,0) is not.
            if (deltaX <= radius && deltaZ <= radius) {
                // 一つでも範囲内ならtrue
                return true;
            }
        }

        // 全てのプラットフォームの範囲外だった場合
        return false;
    }

    /**
     * 指定されたプラットフォームの半径を増やします。
     * @param dimKey ディメンションのリソースキー
     * @param centerToUpdate 変更対象プラットフォームの中心座標
     * @param amount 増やす量
     * @param maxRadius 許容される最大半径
     * @return 半径の変更に成功したらtrue、失敗したらfalse (例: プラットフォームが見つからない、または最大半径に達した)
     */
    public boolean increaseRadius(ResourceKey<Level> dimKey, BlockPos centerToUpdate, int amount, int maxRadius) {
        String dimLocationStr = dimKey.location().toString();
        Map<BlockPos, PlatformData> platformsInDim = dimensionPlatforms.get(dimLocationStr);

        // The platform must be registered at exactly this center; positions merely inside a
        // platform's area don't match.
        if (platformsInDim != null && platformsInDim.containsKey(centerToUpdate)) {
            // 1. 現在のデータを取得
            PlatformData oldData = platformsInDim.get(centerToUpdate);
        
            // 2. 新しい半径を計算（最大半径でキャップをかける）
            int newRadius = Math.min(oldData.radius() + amount, maxRadius);
        
            // The cap decides the outcome: radius 8, amount 5, max 10 gives min(13,10)=10 and
            // grows; at radius 10 it gives 10 again, which is not greater, so nothing changes. A
            // zero or negative amount also leaves the radius as it is.
            if (newRadius > oldData.radius()) {
                // 3. 新しいPlatformDataを作成
                PlatformData newData = oldData.withRadius(newRadius);
                
                // 4. マップを更新 (put(キー, 値)はキーの存在チェックなしに上書きまたは新規追加を行う)
                platformsInDim.put(centerToUpdate, newData);
                    
                LOGGER.info("[PlatformRegistry] Increased radius for platform at {}: {} -> {}", 
                    centerToUpdate, oldData.radius(), newRadius);
                setDirty();
                return true;
            }
            // 既に最大半径に達している、または新しい半径が現在の半径以下の場合は何もしない
        }
        // Every path without a radius change ends here and returns false.
        LOGGER.warn("[PlatformRegistry] Could not find platform at {} in dim {} to increase radius.", centerToUpdate, dimLocationStr);
        return false;
    }
    /**
     * 指定したプレイヤーUUIDが所有者であるプラットフォームの中心座標とデータをすべて取得します。
     * @param dimKey 対象のディメンションのリソースキー
     * @param ownerUUID 対象プレイヤーのUUID
     * @return マッチするプラットフォームの中心座標とデータのエントリのList
     */
    public List<Map.Entry<BlockPos, PlatformData>> getPlatformsByOwner(ResourceKey<Level> dimKey, UUID ownerUUID) {
        String dimLocationStr = dimKey.location().toString();
        Map<BlockPos, PlatformData> platformsInDim = dimensionPlatforms.get(dimLocationStr);
        List<Map.Entry<BlockPos, PlatformData>> result = new ArrayList<>();
        
        // An unknown dimension returns an empty, modifiable list rather than null.
        if (platformsInDim == null) {
            return result;
        }
    
        for (Map.Entry<BlockPos, PlatformData> entry : platformsInDim.entrySet()) {
            // PlatformData から所有者を取得して比較
            if (ownerUUID.equals(entry.getValue().ownerUUID())) {
                // Each match is wrapped in a new unmodifiable Map.entry, so later puts into the
                // registry don't alter the returned pairs; ownerUUID must be non-null because
                // equals is called on it.
                result.add(Map.entry(entry.getKey(), entry.getValue()));
            }
        }
        return result;
    }
    /**
     * 指定された中心座標のプラットフォームを削除します。
     * @return 削除に成功したらtrue、失敗したらfalse
     */
    public boolean removePlatform(ResourceKey<Level> dimKey, BlockPos center) {
        String dimLocationStr = dimKey.location().toString();
        Map<BlockPos, PlatformData> platformsInDim = dimensionPlatforms.get(dimLocationStr);
    
        // Only an exact center match removes anything; the dimension's inner map stays even when
        // emptied, and save simply writes no entries for it.
        if (platformsInDim != null && platformsInDim.containsKey(center)) {
            PlatformData removed = platformsInDim.remove(center);
            LOGGER.info("[PlatformRegistry] Removed Platform: Dim={}, Center={}, Data={}", dimLocationStr, center, removed);
            setDirty();
            return true;
        }
        LOGGER.warn("[PlatformRegistry] Could not find platform at {} in dim {} to remove.", center, dimLocationStr);
        return false;
    }

    /**
     * 指定したプラットフォームの中心座標から現在の半径を取得します。
     * @param dimKey 対象のディメンションのリソースキー
     * @param center プラットフォームの中心座標
     * @return 現在の半径。見つからなければ -1
     */
    public int getCurrentRadius(ResourceKey<Level> dimKey, BlockPos center) {
        String dimLocationStr = dimKey.location().toString();
        Map<BlockPos, PlatformData> platformsInDim = dimensionPlatforms.get(dimLocationStr);
    
        if (platformsInDim != null) {
            // BlockPos (center) をキーとして PlatformData を取得
            PlatformData data = platformsInDim.get(center);
            // -1 stands for both an unknown dimension and an unknown center.
            if (data != null) {
                return data.radius();
            }
        }
        return -1;
    }
    
    // --- 永続化メソッド ---
    
    public static PlatformRegistry load(CompoundTag rootTag, HolderLookup.Provider provider) {
        PlatformRegistry registry = new PlatformRegistry();
        // getList returns an empty list when the key is absent or holds another tag type, so a
        // brand-new tag loads as an empty registry.
        ListTag platformsList = rootTag.getList(PLATFORMS_TAG_KEY, Tag.TAG_COMPOUND);
    
        for (int i = 0; i < platformsList.size(); i++) {
            CompoundTag entryTag = platformsList.getCompound(i);
            
            String dimStr = entryTag.getString("Dimension");
            // Entries that share a dimension and center, including ones whose center fell back to
            // BlockPos.ZERO, overwrite each other, and the later list item wins.
            BlockPos center = NbtUtils.readBlockPos(entryTag, "Center").orElse(BlockPos.ZERO);
            PlatformData data = PlatformData.load(entryTag.getCompound("Data"));
            
            // データをロードし、dimensionPlatforms map に追加
            registry.dimensionPlatforms.computeIfAbsent(dimStr, k -> new ConcurrentHashMap<>())
                                       .put(center, data);
        }
    
        // This counts list entries, which can exceed the number of stored platforms when entries
        // overwrote each other.
        LOGGER.info("[PlatformRegistry] Loaded {} platform entries.", platformsList.size());
        return registry;
    }
    
    @Override
    public CompoundTag save(CompoundTag rootTag, HolderLookup.Provider provider) {
        ListTag platformsList = new ListTag();
        
        // Writes one compound per platform across all dimensions: two dimensions holding 3 and 2
        // platforms give a list of 5 entries.
        dimensionPlatforms.forEach((dimStr, platformMap) -> {
            platformMap.forEach((center, data) -> {
                CompoundTag entryTag = new CompoundTag();
                entryTag.putString("Dimension", dimStr);
                entryTag.put("Center", NbtUtils.writeBlockPos(center));
                // A fresh tag per entry keeps PlatformData.save from writing into a shared
                // compound.
                entryTag.put("Data", data.save(new CompoundTag())); // PlatformDataのsaveを呼び出し
                platformsList.add(entryTag);
            });
        });
    
        rootTag.put(PLATFORMS_TAG_KEY, platformsList);
        LOGGER.info("[PlatformRegistry] Saving {} platform entries.", platformsList.size());
        return rootTag;
    }
    
    // --- シングルトンと SavedData.Factory ---
    
    public static SavedData.Factory<PlatformRegistry> factory() {
        // The constructor supplies an empty registry when no saved file exists, and load rebuilds
        // one from a saved tag.
        return new SavedData.Factory<>(PlatformRegistry::new, PlatformRegistry::load);
    }
    
    public static PlatformRegistry get(MinecraftServer server) {
        // All dimensions share this one registry stored with the overworld; the overworld level
        // must be present, since its result is dereferenced without a check.
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        DimensionDataStorage storage = overworld.getDataStorage();
        
        // データをファイル（DATA_NAME）から取得または新規作成
        PlatformRegistry registry = storage.computeIfAbsent(
            factory(), 
            DATA_NAME
        );
        // Marks dirty on every lookup, so the data is written at each world save even when nothing
        // changed.
        registry.setDirty(); // 最後に取得・作成時点でdirtyにしておき、確実に保存されるようにする
        return registry;
    }}
