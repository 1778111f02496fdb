// Stand-in for Minecraft's HolderLookup: Provider is handed to saved data as it loads and saves.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
