package com.syranor.secretbase;

import com.syranor.secretbase.core.init.BlockInit;
import com.syranor.secretbase.core.init.ItemInit;
import com.syranor.secretbase.core.init.ModCreativeTabs;
import com.syranor.secretbase.core.init.ModDataComponents;
import com.syranor.secretbase.core.init.ModDimensions;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/**
 * The mod's entry point. The loader constructs it with the mod event bus, to which every deferred
 * register is attached here.
 */
@Mod("secretbase")
public class SecretBase {
    public SecretBase(IEventBus modEventBus) {
        ItemInit.register(modEventBus);
        BlockInit.register(modEventBus);
        ModDataComponents.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModDimensions.register();
    }
}
