// Stand-in for Minecraft's Packet: something sent on a player's connection.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
