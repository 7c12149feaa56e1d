// Stand-in for the Fabric loader: the main entrypoint that the host creates and starts.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
