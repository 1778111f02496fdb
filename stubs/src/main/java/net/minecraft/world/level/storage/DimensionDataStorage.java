// Stand-in for Minecraft's DimensionDataStorage: the saved data of a level by name. An instance is
// loaded once, from the tag saved under its name or else new; save keeps each dirty instance's tag,
// as the game writes its files.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> loaded = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) loaded.computeIfAbsent(name, n -> saved.containsKey(n)
                ? factory.deserializer().apply(saved.get(n), null)
                : factory.constructor().get());
    }

    public void save() {
        loaded.forEach((name, data) -> {
            if (data.isDirty()) {
                saved.put(name, data.save(new CompoundTag(), null));
                data.setDirty(false);
            }
        });
    }

    // A restart: what was saved stays, the loaded instances are gone.
    public void forgetLoaded() {
        loaded.clear();
    }
}
