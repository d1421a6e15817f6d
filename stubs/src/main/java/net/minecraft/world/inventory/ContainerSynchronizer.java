// Stand-in for Minecraft's ContainerSynchronizer: told when a menu broadcasts its changes.
package net.minecraft.world.inventory;

public interface ContainerSynchronizer {
    void sync(AbstractContainerMenu menu);
}
