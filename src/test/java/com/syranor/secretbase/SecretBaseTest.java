/*
 * Checks that constructing the mod through the loader leaves every item, the block, both data
 * components and the creative tab registered under the secretbase namespace. It also checks that
 * the tab lists its items in a fixed order. Lookups go by registry id, so a changed registry path
 * fails here even when the Java holders still resolve.
 */
package com.syranor.secretbase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.syranor.secretbase.block.ProtectedGrassBlock;
import com.syranor.secretbase.core.init.ItemInit;
import com.syranor.secretbase.core.init.ModCreativeTabs;
import com.syranor.secretbase.core.init.ModDataComponents;
import com.syranor.secretbase.items.PlatformExpanderItem;
import com.syranor.secretbase.items.SecretBaseKeyItem;
import com.syranor.secretbase.items.SecretSharingKeyItem;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class SecretBaseTest extends ServerTest {
    /**
     * Builds the namespaced id used by each registry lookup below; the namespace must match the
     * mod id given to the deferred registers.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("secretbase", path);
    }

    @Test
    void loadingRegistersTheItemsBlockComponentsAndTab() {
        assertInstanceOf(SecretBaseKeyItem.class, Registry.of(Registries.ITEM).get(id("secret_base_key")));
        assertInstanceOf(SecretSharingKeyItem.class, Registry.of(Registries.ITEM).get(id("secret_sharing_key")));
        assertInstanceOf(PlatformExpanderItem.class, Registry.of(Registries.ITEM).get(id("platform_expander")));
        assertInstanceOf(ProtectedGrassBlock.class, Registry.of(Registries.BLOCK).get(id("protected_grass_block")));
        // assertSame rather than assertEquals: the registry entry must be the very object that the
        // deferred holder resolves to.
        assertSame(ModDataComponents.SHARED_BASE_POS.get(), Registry.of(Registries.DATA_COMPONENT_TYPE).get(id("shared_base_pos")));
        assertSame(ModDataComponents.LINKER_NAME.get(), Registry.of(Registries.DATA_COMPONENT_TYPE).get(id("linker_name")));
        assertSame(ModCreativeTabs.SECRET_BASE_TAB.get(), Registry.of(Registries.CREATIVE_MODE_TAB).get(id("secretbase_tab")));
    }

    @Test
    void creativeTabShowsTheThreeItemsInOrder() {
        CreativeModeTab tab = ModCreativeTabs.SECRET_BASE_TAB.get();
        assertEquals("Secret Base", tab.getDisplayName().getString());
        assertSame(ItemInit.SECRET_BASE_KEY.get(), tab.getIconItem().getItem());
        // The display items are compared as an ordered list, so both which items the tab shows and
        // their order count; a fourth item or a swapped pair fails this.
        assertEquals(List.of(ItemInit.SECRET_BASE_KEY.get(), ItemInit.SECRET_SHARING_KEY.get(), ItemInit.PLATFORM_EXPANDER.get()),
                tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
    }
}
