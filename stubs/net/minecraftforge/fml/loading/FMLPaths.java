package net.minecraftforge.fml.loading;

import java.nio.file.Path;

/** Stand-in for Forge 47's game paths; not Forge. */
public enum FMLPaths {
    /**
     * Only the config folder; Forge has more paths.
     */
    CONFIGDIR("config");

    private final String relative;
    private Path absolute;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path gameDir) {
        for (FMLPaths path : values()) {
            path.absolute = gameDir.resolve(path.relative).toAbsolutePath().normalize();
        }
    }

    public Path get() {
        return absolute;
    }
}
