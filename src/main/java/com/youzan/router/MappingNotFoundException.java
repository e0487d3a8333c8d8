package com.youzan.router;

/**
 * No activity or method is mapped to the URL asked for.
 */
public class MappingNotFoundException extends RuntimeException {

    public MappingNotFoundException() {
        super("no mapping found for the url");
    }

    public MappingNotFoundException(String message) {
        super(message);
    }
}
