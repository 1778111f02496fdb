// Stand-in for Minecraft's CompoundTag: NBT values by name. A getter for a missing name, or for a
// value of another type, gives the type's empty value.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Tag tag) {
        values.put(key, tag);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putUUID(String key, UUID value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    /**
     * An int stored here reads as 0L; Minecraft's getLong reads any numeric tag.
     */
    public long getLong(String key) {
        return values.get(key) instanceof Long value ? value : 0L;
    }

    public String getString(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public UUID getUUID(String key) {
        if (values.get(key) instanceof UUID value) {
            return value;
        }
        throw new IllegalArgumentException("No UUID under " + key);
    }

    public int[] getIntArray(String key) {
        return values.get(key) instanceof IntArrayTag value ? value.getAsIntArray() : new int[0];
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag value ? value : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        if (values.get(key) instanceof ListTag list && (list.elements.isEmpty() || list.elements.get(0).getId() == type)) {
            return list;
        }
        return new ListTag();
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * Same-named entries are replaced whole and uncopied; Minecraft merges nested compounds
     * recursively and copies values.
     */
    public CompoundTag merge(CompoundTag other) {
        values.putAll(other.values);
        return this;
    }

    @Override
    public int getId() {
        return TAG_COMPOUND;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
