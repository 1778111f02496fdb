/*
 * Registers two item data component types, a block position and a string. Each has a codec that
 * saves it with the item stack and a stream codec that syncs it to clients. Items can read and
 * write these through the suppliers only after register has attached the deferred register to the
 * mod event bus.
 */
package com.syranor.secretbase.core.init;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModDataComponents {
    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "secretbase");

    // 秘密基地の場所を保存するコンポーネント
    public static final Supplier<DataComponentType<BlockPos>> SHARED_BASE_POS =
            DATA_COMPONENTS.registerComponentType(
                    "shared_base_pos",
                    builder -> builder
                            .persistent(BlockPos.CODEC)
                            .networkSynchronized(BlockPos.STREAM_CODEC)
            );

    // 鍵のリンク名を保存するコンポーネント
    public static final Supplier<DataComponentType<String>> LINKER_NAME =
            DATA_COMPONENTS.registerComponentType(
                    "linker_name",
                    builder -> builder
                            .persistent(Codec.STRING)
                            .networkSynchronized(ByteBufCodecs.STRING_UTF8)
            );

    /**
     * Must be called with the mod event bus before any item stack uses these component types.
     */
    public static void register(IEventBus eventBus) {
        DATA_COMPONENTS.register(eventBus);
    }
}
