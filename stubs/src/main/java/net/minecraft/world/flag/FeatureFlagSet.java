// Stand-in for Minecraft's FeatureFlagSet (no features are modelled).
package net.minecraft.world.flag;

public final class FeatureFlagSet {}
