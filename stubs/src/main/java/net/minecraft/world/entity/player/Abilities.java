// Stand-in for Minecraft's Abilities (only creative building is modelled).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
