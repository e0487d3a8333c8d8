// Stand-in for Flutter (io.flutter:flutter_embedding, not served): an error answer to a method call.
package io.flutter.plugin.common;

public class FlutterException extends RuntimeException {
    public final String code;
    public final Object details;

    public FlutterException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
