package com.dornevik.kdt.medium.web.jsbridge.interfaces;

import com.dornevik.kdt.medium.web.entity.ConfigMenuItem;

import java.util.List;

/**
 * A web screen whose right bar the page configures ("configRightBarItems-O"); null when the page's
 * items could not be read.
 */
public interface IConfigMenuNew {
    void configMenuNew(List<ConfigMenuItem> items);
}
