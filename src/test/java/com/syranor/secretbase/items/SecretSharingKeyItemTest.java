/*
 * Covers the sharing key's two roles. An unlinked key, used by a player who has a base, stores
 * that base and the player's name in data components. A linked key takes whoever holds it to the
 * linker's base and back to where they stood. Linking needs a base of one's own, and returning
 * needs a saved return point.
 */
package com.syranor.secretbase.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syranor.secretbase.ServerTest;
import com.syranor.secretbase.core.init.ItemInit;
import com.syranor.secretbase.core.init.ModDataComponents;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class SecretSharingKeyItemTest extends ServerTest {
    /**
     * A creates a base, returns to the overworld, then uses an unlinked sharing key there; the
     * linked stack is left in A's main hand.
     */
    private ItemStack linkedKey() {
        use(a, ItemInit.SECRET_BASE_KEY);
        server.use(a);
        use(a, ItemInit.SECRET_SHARING_KEY);
        return a.getItemInHand(InteractionHand.MAIN_HAND);
    }

    @Test
    void anUnlinkedKeyLinksToItsUsersBase() {
        ItemStack key = linkedKey();
        assertEquals(basePos(a), key.get(ModDataComponents.SHARED_BASE_POS.get()));
        assertEquals("A", key.get(ModDataComponents.LINKER_NAME.get()));
        assertTrue(key.hasFoil());
        assertEquals(List.of("Linked to A's secret base"),
                key.getTooltipLines(Item.TooltipContext.EMPTY, TooltipFlag.NORMAL).stream().map(Component::getString).toList());
        assertEquals("The key is now linked to your secret base.", lastMessage(a));
        // Linking does not teleport: A is still in the overworld after the use.
        assertSame(server.getLevel(Level.OVERWORLD), a.level());
    }

    @Test
    void whoeverHoldsALinkedKeyVisitsTheLinkersBaseAndReturns() {
        linkedKey();
        ServerPlayer b = server.join("B", false);
        server.move(b, 7.5, 64, 7.5);
        server.hand(a, b);
        server.use(b);
        assertSame(baseLevel(), b.level());
        // B arrives at the linker's base centre although B has no base, and B's origin is saved on
        // the way, so the second use returns there.
        assertEquals(List.of(basePos(a).getX() + 0.5, 100.0), List.of(b.getX(), b.getY()));
        server.use(b);
        assertSame(server.getLevel(Level.OVERWORLD), b.level());
        assertEquals(List.of(7.5, 64.0, 7.5), List.of(b.getX(), b.getY(), b.getZ()));
    }

    @Test
    void refusesToLinkWithoutABaseAndToReturnWithoutAReturnPoint() {
        use(a, ItemInit.SECRET_SHARING_KEY);
        assertEquals("You need a secret base before you can link this key.", lastMessage(a));
        assertFalse(a.getItemInHand(InteractionHand.MAIN_HAND).has(ModDataComponents.SHARED_BASE_POS.get()));

        linkedKey();
        ServerPlayer b = server.join("B", false);
        server.hand(a, b);
        // Teleporting B straight into the base bypasses the key, so no return point is saved and
        // the use fails, leaving B where it stands.
        b.teleportTo(baseLevel(), 0, 100, 0, 0, 0);
        assertEquals(InteractionResult.FAIL, server.use(b).getResult());
        assertEquals("No return point is saved.", lastMessage(b));
        assertSame(baseLevel(), b.level());
    }
}
