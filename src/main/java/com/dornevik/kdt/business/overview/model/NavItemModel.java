package com.dornevik.kdt.business.overview.model;

/**
 * One cell of the overview's navigation grid: the icon and the title that NavItemView shows.
 */
public class NavItemModel {
    public int iconResId;
    public String title;
}
