package com.youzan.ovulaovum.model;

/**
 * What is shared: text, a web page (link with title, description and thumbnail), one picture or
 * several.
 */
public enum ShareType {
    TEXT,
    WEB_PAGE,
    SINGLE_PIC,
    MULTIPLE_PICS
}
