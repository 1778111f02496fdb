/*
 * Declares the mod's three items in a deferred register under the secretbase namespace. Each
 * DeferredItem only resolves after that register has been attached to the mod event bus and
 * registration has run, so get() must not be called before then.
 */
package com.syranor.secretbase.core.init;

import com.syranor.secretbase.items.PlatformExpanderItem;
import com.syranor.secretbase.items.SecretBaseKeyItem;
import com.syranor.secretbase.items.SecretSharingKeyItem;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ItemInit {
    public static final String MOD_ID = "secretbase";
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);

    /**
     * Both keys stack to 1. The expander keeps the default stack size.
     */
    public static final DeferredItem<Item> SECRET_BASE_KEY = ITEMS.registerItem(
            "secret_base_key",
            SecretBaseKeyItem::new,
            new Item.Properties().stacksTo(1)
    );

    public static final DeferredItem<Item> SECRET_SHARING_KEY = ITEMS.registerItem(
            "secret_sharing_key",
            SecretSharingKeyItem::new,
            new Item.Properties().stacksTo(1)
    );

    public static final DeferredItem<Item> PLATFORM_EXPANDER = ITEMS.registerItem(
            "platform_expander",
            PlatformExpanderItem::new,
            new Item.Properties()
    );

    /**
     * Must be given the mod event bus during mod construction, before registration runs.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
