// Stand-in for Minecraft's GameRenderer: shader getters with nothing behind them.
package net.minecraft.client.renderer;

public class GameRenderer {
    public static Object getRendertypeTranslucentShader() { return null; }
}
