// Stand-in for the host (Minecraft's packet byte buffer): strings written as bytes, read back in order.
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class class_9129 {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private ByteBuffer reading;

    public void writeString(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        written.writeBytes(ByteBuffer.allocate(4).putInt(bytes.length).array());
        written.writeBytes(bytes);
    }

    public String readString() {
        if (reading == null) reading = ByteBuffer.wrap(written.toByteArray());
        byte[] bytes = new byte[reading.getInt()];
        reading.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
