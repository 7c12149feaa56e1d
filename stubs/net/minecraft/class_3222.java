// Stand-in for the host (Minecraft's server-side player): a name and a connection.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 {
    public final String name;
    public final class_3244 field_13987;

    public class_3222(MinecraftServer server, String name) {
        this.name = name;
        this.field_13987 = new class_3244(server, this);
    }
}
