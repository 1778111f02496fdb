// Stand-in for Minecraft's ListTag: an NBT list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    final List<Tag> elements = new ArrayList<>();

    public boolean add(Tag tag) {
        return elements.add(tag);
    }

    public int size() {
        return elements.size();
    }

    public CompoundTag getCompound(int index) {
        return index < elements.size() && elements.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    @Override
    public int getId() {
        return TAG_LIST;
    }
}
