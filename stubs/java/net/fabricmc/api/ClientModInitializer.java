// Stand-in for the Fabric loader's API, which no registry here serves.
package net.fabricmc.api;

/** The `client` entrypoint: run on the client after every `main` entrypoint. */
public interface ClientModInitializer {
    void onInitializeClient();
}
