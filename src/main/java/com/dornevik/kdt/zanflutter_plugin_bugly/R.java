package com.dornevik.kdt.zanflutter_plugin_bugly;

public final class R {
  private R() {}

  public static final class attr {
    public static final int alpha = 0x7f04003c;
    public static final int coordinatorLayoutStyle = 0x7f0400b4;
    public static final int font = 0x7f04013c;
    public static final int fontProviderAuthority = 0x7f04013e;
    public static final int fontProviderCerts = 0x7f04013f;
    public static final int fontProviderFetchStrategy = 0x7f040140;
    public static final int fontProviderFetchTimeout = 0x7f040141;
    public static final int fontProviderPackage = 0x7f040142;
    public static final int fontProviderQuery = 0x7f040143;
    public static final int fontStyle = 0x7f040144;
    public static final int fontWeight = 0x7f040145;
    public static final int keylines = 0x7f0402c4;
    public static final int layout_anchor = 0x7f0402c8;
    public static final int layout_anchorGravity = 0x7f0402c9;
    public static final int layout_behavior = 0x7f0402cb;
    public static final int layout_dodgeInsetEdges = 0x7f0402fa;
    public static final int layout_insetEdge = 0x7f04030a;
    public static final int layout_keyline = 0x7f04030b;
    public static final int statusBarBackground = 0x7f0404a5;

    private attr() {}
  }
  public static final class color {
    public static final int notification_action_color_filter = 0x7f06028d;
    public static final int notification_icon_bg_color = 0x7f06028e;
    public static final int ripple_material_light = 0x7f0602c0;
    public static final int secondary_text_default_material_light = 0x7f0602dc;

    private color() {}
  }
  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 0x7f070074;
    public static final int compat_button_inset_vertical_material = 0x7f070075;
    public static final int compat_button_padding_horizontal_material = 0x7f070076;
    public static final int compat_button_padding_vertical_material = 0x7f070077;
    public static final int compat_control_corner_material = 0x7f070078;
    public static final int notification_action_icon_size = 0x7f070515;
    public static final int notification_action_text_size = 0x7f070516;
    public static final int notification_big_circle_margin = 0x7f070517;
    public static final int notification_content_margin_start = 0x7f070518;
    public static final int notification_large_icon_height = 0x7f070519;
    public static final int notification_large_icon_width = 0x7f07051a;
    public static final int notification_main_column_padding_top = 0x7f07051b;
    public static final int notification_media_narrow_margin = 0x7f07051c;
    public static final int notification_right_icon_size = 0x7f07051d;
    public static final int notification_right_side_padding_top = 0x7f07051e;
    public static final int notification_small_icon_background_padding = 0x7f07051f;
    public static final int notification_small_icon_size_as_large = 0x7f070520;
    public static final int notification_subtext_size = 0x7f070521;
    public static final int notification_top_pad = 0x7f070522;
    public static final int notification_top_pad_large_text = 0x7f070523;

    private dimen() {}
  }
  public static final class drawable {
    public static final int notification_action_background = 0x7f08085d;
    public static final int notification_bg = 0x7f08085e;
    public static final int notification_bg_low = 0x7f08085f;
    public static final int notification_bg_low_normal = 0x7f080860;
    public static final int notification_bg_low_pressed = 0x7f080861;
    public static final int notification_bg_normal = 0x7f080862;
    public static final int notification_bg_normal_pressed = 0x7f080863;
    public static final int notification_icon_background = 0x7f080865;
    public static final int notification_template_icon_bg = 0x7f080866;
    public static final int notification_template_icon_low_bg = 0x7f080867;
    public static final int notification_tile_bg = 0x7f080868;
    public static final int notify_panel_notification_icon_bg = 0x7f080869;

    private drawable() {}
  }
  public static final class id {
    public static final int action_container = 0x7f090042;
    public static final int action_divider = 0x7f090046;
    public static final int action_image = 0x7f09004c;
    public static final int action_text = 0x7f09006b;
    public static final int actions = 0x7f09007d;
    public static final int async = 0x7f090120;
    public static final int blocking = 0x7f0901b7;
    public static final int bottom = 0x7f0901c0;
    public static final int chronometer = 0x7f090371;
    public static final int end = 0x7f090615;
    public static final int forever = 0x7f0906cf;
    public static final int icon = 0x7f090ab7;
    public static final int icon_group = 0x7f090abd;
    public static final int info = 0x7f090b07;
    public static final int italic = 0x7f090b5a;
    public static final int left = 0x7f090c6c;
    public static final int line1 = 0x7f090c8b;
    public static final int line3 = 0x7f090c8c;
    public static final int none = 0x7f090e7e;
    public static final int normal = 0x7f090e80;
    public static final int notification_background = 0x7f090e98;
    public static final int notification_main_column = 0x7f090e9c;
    public static final int notification_main_column_container = 0x7f090e9d;
    public static final int right = 0x7f0910d5;
    public static final int right_icon = 0x7f0910d9;
    public static final int right_side = 0x7f0910df;
    public static final int start = 0x7f0912dc;
    public static final int tag_transition_group = 0x7f0913b3;
    public static final int text = 0x7f0913e4;
    public static final int text2 = 0x7f0913e5;
    public static final int time = 0x7f091414;
    public static final int title = 0x7f09142e;
    public static final int top = 0x7f091472;

    private id() {}
  }
  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 0x7f0a000f;

    private integer() {}
  }
  public static final class layout {
    public static final int notification_action = 0x7f0b045d;
    public static final int notification_action_tombstone = 0x7f0b045e;
    public static final int notification_template_custom_big = 0x7f0b0465;
    public static final int notification_template_icon_group = 0x7f0b0466;
    public static final int notification_template_part_chronometer = 0x7f0b046a;
    public static final int notification_template_part_time = 0x7f0b046b;

    private layout() {}
  }
  public static final class string {
    public static final int app_name = 0x7f100100;
    public static final int status_bar_notification_info_overflow = 0x7f1010e0;

    private string() {}
  }
  public static final class style {
    public static final int TextAppearance_Compat_Notification = 0x7f11015f;
    /** Text appearance of a notification's information text. */
    public static final int TextAppearance_Compat_Notification_Info = 0x7f110160;
    /** Text appearance of a notification's line 2 text. */
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f110162;
    /** Text appearance of a notification's time text. */
    public static final int TextAppearance_Compat_Notification_Time = 0x7f110165;
    /** Text appearance of a notification's title text. */
    public static final int TextAppearance_Compat_Notification_Title = 0x7f110167;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f1101fb;
    public static final int Widget_Compat_NotificationActionText = 0x7f1101fc;
    public static final int Widget_Support_CoordinatorLayout = 0x7f11020f;

    private style() {}
  }
  public static final class styleable {
    /**
     * Attributes that can be used with a ColorStateListItem.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #ColorStateListItem_android_color android:color}</code></td><td></td></tr>
     * <tr><td><code>{@link #ColorStateListItem_android_alpha android:alpha}</code></td><td></td></tr>
     * <tr><td><code>{@link #ColorStateListItem_alpha com.dornevik.kdt.zanflutter_plugin_bugly:alpha}</code></td><td>{@code  }</td></tr>
     * </table>
     * @see #ColorStateListItem_android_color
     * @see #ColorStateListItem_android_alpha
     * @see #ColorStateListItem_alpha
     */
    public static final int[] ColorStateListItem = {
      0x010101a5, 0x0101031f, 0x7f04003c
    };
    public static final int ColorStateListItem_alpha = 2;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#color}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     *
     * @attr name android:color
     */
    public static final int ColorStateListItem_android_color = 0;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#alpha}
     * attribute's value can be found in the {@link #ColorStateListItem} array.
     *
     * @attr name android:alpha
     */
    public static final int ColorStateListItem_android_alpha = 1;
    /**
     * Attributes that can be used with a CoordinatorLayout.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #CoordinatorLayout_keylines com.dornevik.kdt.zanflutter_plugin_bugly:keylines}</code></td><td></td></tr>
     * <tr><td><code>{@link #CoordinatorLayout_statusBarBackground com.dornevik.kdt.zanflutter_plugin_bugly:statusBarBackground}</code></td><td></td></tr>
     * </table>
     * @see #CoordinatorLayout_keylines
     * @see #CoordinatorLayout_statusBarBackground
     */
    public static final int[] CoordinatorLayout = {
      0x7f0402c4, 0x7f0404a5
    };
    public static final int CoordinatorLayout_keylines = 0;
    public static final int CoordinatorLayout_statusBarBackground = 1;
    /**
     * Attributes that can be used with a CoordinatorLayout_Layout.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #CoordinatorLayout_Layout_android_layout_gravity android:layout_gravity}</code></td><td></td></tr>
     * <tr><td><code>{@link #CoordinatorLayout_Layout_layout_anchor com.dornevik.kdt.zanflutter_plugin_bugly:layout_anchor}</code></td><td></td></tr>
     * <tr><td><code>{@link #CoordinatorLayout_Layout_layout_anchorGravity com.dornevik.kdt.zanflutter_plugin_bugly:layout_anchorGravity}</code></td><td></td></tr>
     * <tr><td><code>{@link #CoordinatorLayout_Layout_layout_behavior com.dornevik.kdt.zanflutter_plugin_bugly:layout_behavior}</code></td><td></td></tr>
     * <tr><td><code>{@link #CoordinatorLayout_Layout_layout_dodgeInsetEdges com.dornevik.kdt.zanflutter_plugin_bugly:layout_dodgeInsetEdges}</code></td><td></td></tr>
     * <tr><td><code>{@link #CoordinatorLayout_Layout_layout_insetEdge com.dornevik.kdt.zanflutter_plugin_bugly:layout_insetEdge}</code></td><td></td></tr>
     * <tr><td><code>{@link #CoordinatorLayout_Layout_layout_keyline com.dornevik.kdt.zanflutter_plugin_bugly:layout_keyline}</code></td><td></td></tr>
     * </table>
     * @see #CoordinatorLayout_Layout_android_layout_gravity
     * @see #CoordinatorLayout_Layout_layout_anchor
     * @see #CoordinatorLayout_Layout_layout_anchorGravity
     * @see #CoordinatorLayout_Layout_layout_behavior
     * @see #CoordinatorLayout_Layout_layout_dodgeInsetEdges
     * @see #CoordinatorLayout_Layout_layout_insetEdge
     * @see #CoordinatorLayout_Layout_layout_keyline
     */
    public static final int[] CoordinatorLayout_Layout = {
      0x010100b3, 0x7f0402c8, 0x7f0402c9, 0x7f0402cb, 0x7f0402fa,
      0x7f04030a, 0x7f04030b
    };
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#layout_gravity}
     * attribute's value can be found in the {@link #CoordinatorLayout_Layout} array.
     *
     * <p>This corresponds to the global attribute
     * resource symbol {@link android.R.attr#layout_gravity}.
     * @attr name android:layout_gravity
     */
    public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
    public static final int CoordinatorLayout_Layout_layout_anchor = 1;
    public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
    public static final int CoordinatorLayout_Layout_layout_behavior = 3;
    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
    public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
    public static final int CoordinatorLayout_Layout_layout_keyline = 6;
    public static final int[] FontFamily = {
      0x7f04013e, 0x7f04013f, 0x7f040140, 0x7f040141,
      0x7f040142, 0x7f040143
    };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    /**
     * Attributes that can be used with a FontFamilyFont.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #FontFamilyFont_android_font android:font}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_android_fontWeight android:fontWeight}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_android_fontStyle android:fontStyle}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_font com.dornevik.kdt.zanflutter_plugin_bugly:font}</code></td><td>{@code  }</td></tr>
     * <tr><td><code>{@link #FontFamilyFont_fontStyle com.dornevik.kdt.zanflutter_plugin_bugly:fontStyle}</code></td><td>{@code  }</td></tr>
     * <tr><td><code>{@link #FontFamilyFont_fontWeight com.dornevik.kdt.zanflutter_plugin_bugly:fontWeight}</code></td><td>{@code  }</td></tr>
     * </table>
     * @see #FontFamilyFont_android_font
     * @see #FontFamilyFont_android_fontWeight
     * @see #FontFamilyFont_android_fontStyle
     * @see #FontFamilyFont_font
     * @see #FontFamilyFont_fontStyle
     * @see #FontFamilyFont_fontWeight
     */
    public static final int[] FontFamilyFont = {
      0x01010532, 0x01010533, 0x0101053f, 0x7f04013c, 0x7f040144,
      0x7f040145
    };
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#font}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     * @attr name android:font
     */
    public static final int FontFamilyFont_android_font = 0;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontWeight}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     * @attr name android:fontWeight
     */
    public static final int FontFamilyFont_android_fontWeight = 1;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontStyle}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     * @attr name android:fontStyle
     */
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_font = 3;
    public static final int FontFamilyFont_fontStyle = 4;
    public static final int FontFamilyFont_fontWeight = 5;

    private styleable() {}
  }
}
