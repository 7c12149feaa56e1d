// Stand-in for the Fabric API: the players online on a server.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class PlayerLookup {
    public static Collection<class_3222> all(MinecraftServer server) {
        return server.getPlayers();
    }
}
