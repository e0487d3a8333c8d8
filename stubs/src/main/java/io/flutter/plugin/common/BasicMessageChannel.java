// Stand-in for Flutter (io.flutter:flutter_embedding, not served): a named channel of plain messages between
// native code and Dart.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public final class BasicMessageChannel<T> {
    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(T message) {
        send(message, null);
    }

    public void send(T message, final Reply<T> callback) {
        messenger.send(name, codec.encodeMessage(message), callback == null ? null : new BinaryMessenger.BinaryReply() {
            @Override
            public void reply(ByteBuffer reply) {
                // Exceptions from decoding or from the callback reach the messenger here; real
                // Flutter catches and logs them.
                callback.reply(codec.decodeMessage(reply));
            }
        });
    }

    public void setMessageHandler(final MessageHandler<T> handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, final BinaryMessenger.BinaryReply reply) {
                // An exception thrown by the handler propagates to the messenger; real Flutter
                // logs it and replies null.
                handler.onMessage(codec.decodeMessage(message), new Reply<T>() {
                    @Override
                    public void reply(T r) {
                        reply.reply(codec.encodeMessage(r));
                    }
                });
            }
        });
    }
}
