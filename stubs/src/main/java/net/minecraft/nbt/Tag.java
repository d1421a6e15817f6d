// Stand-in for Minecraft's NBT Tag: the type of a value in NBT form (only compounds here).
package net.minecraft.nbt;

public interface Tag {
}
