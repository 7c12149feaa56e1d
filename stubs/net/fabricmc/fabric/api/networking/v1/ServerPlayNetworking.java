// Stand-in for the Fabric API: sends a payload to a player. It is encoded into bytes with the codec
// registered for its id, and the player's connection gets what those bytes decode to.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public class ServerPlayNetworking {
    public static void send(class_3222 player, class_8710 payload) {
        class_9139<class_9129, class_8710> codec = PayloadTypeRegistry.playS2C().codec(payload.method_56479());
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        player.field_13987.method_14364(codec.decode(buf));
    }
}
