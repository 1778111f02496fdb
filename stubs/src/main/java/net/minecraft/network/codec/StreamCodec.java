// Stand-in for Minecraft's StreamCodec: names how a value is sent to clients. The stand-in host has
// no clients, so a stream codec here carries no members of its own.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
}
