// Stand-in for Flutter (io.flutter:flutter_embedding, not served): UTF-8 string messages.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class StringCodec implements MessageCodec<String> {
    private static final Charset UTF8 = Charset.forName("UTF8");
    public static final StringCodec INSTANCE = new StringCodec();

    private StringCodec() {
    }

    @Override
    public ByteBuffer encodeMessage(String message) {
        if (message == null) {
            return null;
        }
        byte[] bytes = message.getBytes(UTF8);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        return buffer;
    }

    @Override
    public String decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // Reads from offset 0, not from the current position as Flutter does, so a just-encoded
        // buffer still decodes whole.
        message.rewind();
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        return new String(bytes, UTF8);
    }
}
