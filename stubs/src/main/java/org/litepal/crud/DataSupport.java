// Stand-in for LitePal (org.litepal.android:core 1.x, not served): the base of LitePal models. The app only
// extends it (its models are filled by Gson); no LitePal database call is made, so it holds nothing.
package org.litepal.crud;

public class DataSupport {
}
