// Stand-in for Iron's ServerConfigs: the scroll recycle chance of the alchemist cauldron.
package io.redspace.ironsspellbooks.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ServerConfigs {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec.DoubleValue SCROLL_RECYCLE_CHANCE = BUILDER
            .comment("Chance that a scroll melted in the alchemist cauldron yields ink instead of burning.")
            .defineInRange("scrollRecycleChance", 0.5D, 0D, 1D);
    public static final ModConfigSpec SPEC = BUILDER.build();

    private ServerConfigs() {}
}
