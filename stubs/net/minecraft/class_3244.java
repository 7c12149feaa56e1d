// Stand-in for the host (Minecraft's play connection of a player): the stand-in server prints each packet
// that the player receives.
package net.minecraft;

import java.lang.reflect.RecordComponent;

import net.minecraft.server.MinecraftServer;

public class class_3244 {
    private final MinecraftServer server;
    private final class_3222 player;

    public class_3244(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    public class_3222 method_32311() {
        return player;
    }

    /**
     * Unlike Minecraft, which sends the packet over the player's network connection, this stub
     * only prints one text line describing it through the server.
     */
    public void method_14364(Object packet) {
        StringBuilder line = new StringBuilder(player.name).append(" <- ");
        if (packet instanceof class_2720 pack) {
            line.append("resource pack ").append(pack.url()).append(' ').append(pack.hash())
                    .append(" required=").append(pack.required())
                    .append(" prompt=").append(pack.prompt().map(Object::toString).orElse(""));
        } else {
            class_8710 payload = (class_8710) packet;
            line.append(payload.method_56479().id());
            try {
                for (RecordComponent field : payload.getClass().getRecordComponents())
                    line.append(' ').append(field.getAccessor().invoke(payload));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        server.print(line.toString());
    }
}
