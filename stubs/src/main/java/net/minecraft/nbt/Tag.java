// Stand-in for Minecraft's Tag: an NBT value, with the type ids that the mod names.
package net.minecraft.nbt;

public interface Tag {
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_INT_ARRAY = 11;

    int getId();
}
