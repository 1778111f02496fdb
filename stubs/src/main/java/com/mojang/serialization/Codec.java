// Stand-in for DataFixerUpper's Codec: names how a value is written to disk. Nothing in the
// stand-in host writes item stacks to disk, so a codec here carries no members of its own.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<String> STRING = new Codec<>() {
    };
}
