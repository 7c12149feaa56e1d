// Stand-in for the host (Minecraft's packet codec): writes a value into a buffer and reads it back.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface class_9139<B, V> {
    void encode(B buf, V value);

    V decode(B buf);

    /** A codec for two fields, written and read in the order given. */
    static <B, V, T1, T2> class_9139<B, V> method_56435(class_9139<? super B, T1> codec1, Function<V, T1> from1,
            class_9139<? super B, T2> codec2, Function<V, T2> from2, BiFunction<T1, T2, V> to) {
        return new class_9139<>() {
            @Override
            public void encode(B buf, V value) {
                codec1.encode(buf, from1.apply(value));
                codec2.encode(buf, from2.apply(value));
            }

            @Override
            public V decode(B buf) {
                T1 first = codec1.decode(buf);
                return to.apply(first, codec2.decode(buf));
            }
        };
    }
}
