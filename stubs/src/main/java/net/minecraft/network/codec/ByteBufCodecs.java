// Stand-in for Minecraft's ByteBufCodecs: the stream codec that the mod names.
package net.minecraft.network.codec;

public final class ByteBufCodecs {
    public static final StreamCodec<Object, String> STRING_UTF8 = new StreamCodec<>() {
    };

    private ByteBufCodecs() {
    }
}
