package com.youzan.mobile.tools;

public final class ClusterException extends Exception {
    private int code;

    /**
     * Creates a new ClusterException with detail message
     *
     * @param message the detail message
     */
    public ClusterException(final String message) {
        super(message);
    }

}
