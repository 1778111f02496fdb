/*
 * Holds the resource keys for the secret base dimension and its dimension type. ResourceKey.create
 * only builds a name. A key matches a level only if the game has loaded a dimension with exactly
 * that id, and a missing level makes getLevel return null for it.
 */
package com.syranor.secretbase.core.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public class ModDimensions {
    public static final String MOD_ID = "secretbase";

    // 秘密基地専用 ディメンションのID
    public static final ResourceKey<Level> SECRET_BASE_DIMENSION_KEY =
            ResourceKey.create(Registries.DIMENSION,
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "secret_base_dimentions"));

    // 秘密基地専用 ディメンションタイプのID
    public static final ResourceKey<DimensionType> SECRET_BASE_DIMENSION_TYPE_KEY =
            ResourceKey.create(Registries.DIMENSION_TYPE,
                    ResourceLocation.fromNamespaceAndPath(MOD_ID, "secret_base_dimentions_type"));

    // 秘密基地専用 ディメンションタイプの場所
    public static final ResourceLocation SECRET_BASE_DIMENSION_TYPE_LOCATION =
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "secret_base_dimentions_type");


    /**
     * Only prints a line. The keys are static constants and are created when this class loads.
     */
    public static void register() {
        System.out.println("Registering ModDimensions for " + MOD_ID);
    }
}
