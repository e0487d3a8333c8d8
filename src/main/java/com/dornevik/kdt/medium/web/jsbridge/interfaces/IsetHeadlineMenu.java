/*
 * Single hook taking a show flag, a boxed Long timestamp that may be null, a title, a subtitle and
 * a bar color.
 */
package com.dornevik.kdt.medium.web.jsbridge.interfaces;

public interface IsetHeadlineMenu {
    public void setHeadline(final String show, final Long timestamp, final String title, final String subtitle, final String barcolor);
}
