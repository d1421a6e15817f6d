// Stand-in for FML's FMLPaths: the game folder (set by whoever boots the host) and its config folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private static Path gameDir = Path.of(".");
    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    public Path get() { return gameDir.resolve(relative); }

    public static void setGameDir(Path dir) { gameDir = dir; }
}
