// Stand-in for Minecraft's DeltaTracker: the partial tick handed to HUD layers.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    DeltaTracker ONE = paused -> 1f;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
