/*
 * Holds two public string parts, printed joined by one space.
 */
package com.youzan.mobile.tools;

public class JointMachine {
    public String firstPart;
    public String secondPart;

    @Override
    public String toString() {
        return firstPart + " " + secondPart;
    }
}
