/*
 * MediaUtils declares only an empty public class with no members.
 */
package com.youzan.mobile.group_purchase.tool;

public class MediaUtils {}
