// Stand-in for the Fabric loader's API, which no registry here serves.
package net.fabricmc.api;

/** The `main` entrypoint: run on both sides when the game starts. */
public interface ModInitializer {
    void onInitialize();
}
