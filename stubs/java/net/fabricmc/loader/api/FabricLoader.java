// Stand-in for the Fabric loader's API, which no registry here serves.
package net.fabricmc.loader.api;

import java.nio.file.Path;

/** The loader's view of the game's folders. */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    /** The game dir, set by the host stand-in before any entrypoint runs. */
    public static Path gameDir = Path.of("run");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }
}
