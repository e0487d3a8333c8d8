/*
 * Carries one content string, set in the constructor and exposed only through its getter.
 */
package com.dornevik.kdt.medium.app;

public class ToPrintEvent {

    private String content;

    public ToPrintEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
