// Stand-in for Minecraft's ClickType.
package net.minecraft.world.inventory;

public enum ClickType { PICKUP, QUICK_MOVE, SWAP, THROW }
