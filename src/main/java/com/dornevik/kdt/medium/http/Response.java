/*
 * Deprecated marker interface; its nested Code and Key interfaces declare no members.
 */
package com.dornevik.kdt.medium.http;

@Deprecated
public interface Response {
    interface Code {

    }

    interface Key {

    }
}
