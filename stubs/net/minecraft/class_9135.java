// Stand-in for the host (Minecraft's packet codecs): the string codec.
package net.minecraft;

public class class_9135 {
    public static final class_9139<class_9129, String> field_48554 = new class_9139<>() {
        @Override
        public void encode(class_9129 buf, String value) {
            buf.writeString(value);
        }

        @Override
        public String decode(class_9129 buf) {
            return buf.readString();
        }
    };
}
