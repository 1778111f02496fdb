/*
 * Registers one creative tab that uses the base key as its icon and lists the three items. The
 * icon and the item list are lambdas, so the items are looked up only when the tab is built or
 * shown, after item registration.
 */
package com.syranor.secretbase.core.init;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "secretbase");

    public static final Supplier<CreativeModeTab> SECRET_BASE_TAB = CREATIVE_MODE_TABS.register(
            "secretbase_tab",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.secretbase"))
                    .icon(() -> new ItemStack(ItemInit.SECRET_BASE_KEY.get()))
                    .displayItems((CreativeModeTab.ItemDisplayParameters params, CreativeModeTab.Output output) -> {
                        // The order of these calls is the order the items appear in the tab.
                        output.accept(ItemInit.SECRET_BASE_KEY.get());
                        output.accept(ItemInit.SECRET_SHARING_KEY.get());
                        output.accept(ItemInit.PLATFORM_EXPANDER.get());
                    })
                    .build()
    );

    /**
     * Must be given the mod event bus, the same way ItemInit.register is.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
