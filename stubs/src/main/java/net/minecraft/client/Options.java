// Stand-in for Minecraft's client Options: the settings the mod reads.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
    public boolean advancedItemTooltips;
}
