// Stand-in for the host (Minecraft's command source): who runs a command, at which permission level.
package net.minecraft;

import java.util.Collection;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final int level;

    public class_2168(MinecraftServer server, int level) {
        this.server = server;
        this.level = level;
    }

    /** Whether the source has at least this permission level. */
    public boolean method_9259(int level) {
        return this.level >= level;
    }

    /** Sends feedback; the stand-in server prints it. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        server.print(feedback.get().toString());
    }

    public MinecraftServer method_9211() {
        return server;
    }

    /** The names of the players online. */
    public Collection<String> method_9262() {
        return server.getPlayers().stream().map(player -> player.name).toList();
    }
}
