// Stand-in for Minecraft's InteractionHand: the hand that the stand-in players use.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND
}
