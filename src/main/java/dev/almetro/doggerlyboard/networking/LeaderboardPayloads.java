/*
 * Defines a payload record holding two strings, id and data, tagged with the identifier
 * doggerlyboard:update_data.
 */
package dev.almetro.doggerlyboard.networking;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public class LeaderboardPayloads {
    public static final class_8710.class_9154<UpdateDataPayload> UPDATE_ID = new class_8710.class_9154<>(class_2960.method_60655("doggerlyboard", "update_data"));

    public record UpdateDataPayload(String id, String data) implements class_8710 {
        /**
         * The codec handles id first, then data, and rebuilds the record through its constructor
         * in that same order.
         */
        public static final class_9139<class_9129, UpdateDataPayload> CODEC = class_9139.method_56435(
                class_9135.field_48554, UpdateDataPayload::id,
                class_9135.field_48554, UpdateDataPayload::data,
                UpdateDataPayload::new
        );
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            // Every instance reports the one shared UPDATE_ID, whatever its field values.
            return UPDATE_ID;
        }
    }
}
