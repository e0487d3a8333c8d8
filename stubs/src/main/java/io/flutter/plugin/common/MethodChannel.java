// Stand-in for Flutter (io.flutter:flutter_embedding, not served): a named channel of method calls between
// native code and Dart, over a BinaryMessenger. (The real default codec is StandardMethodCodec; this
// stand-in uses JSONMethodCodec.)
package io.flutter.plugin.common;

import android.util.Log;

import java.nio.ByteBuffer;

public final class MethodChannel {
    private static final String TAG = "MethodChannel";
    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public MethodChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, JSONMethodCodec.INSTANCE);
    }

    public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)),
                callback == null ? null : new BinaryMessenger.BinaryReply() {
                    @Override
                    public void reply(ByteBuffer reply) {
                        if (reply == null) {
                            callback.notImplemented();
                            return;
                        }
                        try {
                            // Only FlutterException is caught, so an invalid envelope or a
                            // throwing callback escapes; real Flutter logs any RuntimeException
                            // raised from this reply.
                            callback.success(codec.decodeEnvelope(reply));
                        } catch (FlutterException e) {
                            callback.error(e.code, e.getMessage(), e.details);
                        }
                    }
                });
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, final BinaryMessenger.BinaryReply reply) {
                MethodCall call = codec.decodeMethodCall(message);
                try {
                    handler.onMethodCall(call, new Result() {
                        @Override
                        public void success(Object result) {
                            reply.reply(codec.encodeSuccessEnvelope(result));
                        }

                        @Override
                        public void error(String errorCode, String errorMessage, Object errorDetails) {
                            reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                        }

                        @Override
                        public void notImplemented() {
                            reply.reply(null);
                        }
                    });
                } catch (RuntimeException e) {
                    Log.e(TAG + "#" + name, "Failed to handle method call", e);
                    reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                }
            }
        });
    }
}
