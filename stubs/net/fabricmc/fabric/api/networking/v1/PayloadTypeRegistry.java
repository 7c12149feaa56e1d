// Stand-in for the Fabric API: the codec of each payload id that the server may send.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public class PayloadTypeRegistry {
    private static final PayloadTypeRegistry PLAY_S2C = new PayloadTypeRegistry();
    private final Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry playS2C() {
        return PLAY_S2C;
    }

    /**
     * Fabric throws when an id is registered twice; this stub lets the later codec replace the
     * earlier.
     */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
        codecs.put(id, codec);
    }

    @SuppressWarnings("unchecked")
    <T extends class_8710> class_9139<class_9129, T> codec(class_8710.class_9154<?> id) {
        class_9139<class_9129, T> codec = (class_9139<class_9129, T>) codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("Payload " + id.id() + " is not registered");
        return codec;
    }
}
