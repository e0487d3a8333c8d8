package com.youzan.titan;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static final int app_name = 2131755264;
    public static final int empty_text = 2131756066;
  }

  public static final class attr {
    private attr() {}

    public static final int barColor = 2130968663;
    public static final int barSpinCycleTime = 2130968665;
    public static final int barWidth = 2130968666;
    public static final int circleRadius = 2130968714;
    public static final int fillRadius = 2130968873;
    public static final int layoutManager = 2130969286;
    public static final int layout_empty = 2130969341;
    public static final int layout_more = 2130969367;
    public static final int linearProgress = 2130969384;
    public static final int progressIndeterminate = 2130969562;
    public static final int reverseLayout = 2130969598;
    public static final int rimColor = 2130969602;
    public static final int rimWidth = 2130969603;
    public static final int scrollbarStyle = 2130969652;
    public static final int spanCount = 2130969687;
    public static final int spinSpeed = 2130969689;
    public static final int stackFromEnd = 2130969761;
  }

  public static final class dimen {
    private dimen() {}

    public static final int drop_down_list_footer_progress_bar_height = 2131166180;
    public static final int drop_down_list_header_progress_bar_height = 2131166183;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131166416;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131166417;
    public static final int item_touch_helper_swipe_escape_velocity = 2131166418;
  }

  public static final class id {
    private id() {}

    public static final int drop_down_list_footer_progress_bar = 2131297680;
    public static final int empty_txt = 2131297809;
    public static final int img_no_data_default = 2131299055;
    public static final int insideInset = 2131299113;
    public static final int insideOverlay = 2131299114;
    public static final int item_touch_helper_previous_elevation = 2131299263;
    public static final int outsideInset = 2131300088;
    public static final int outsideOverlay = 2131300089;
    public static final int twowayview_item_click_support = 2131301920;
    public static final int twowayview_item_selection_support = 2131301921;
  }

  public static final class color {
    private color() {}

    public static final int progress_bar_color = 2131100329;
  }

  public static final class drawable {
    private drawable() {}

    public static final int img_no_data_default = 2131232393;
  }

  public static final class style {
    private style() {}

    public static final int drop_down_list_footer_progress_bar_style = 2131821163;
  }

  public static final class layout {
    private layout() {}

    public static final int layout_default_empty_view = 2131428345;
    public static final int layout_default_horizontal_more_view = 2131428346;
    public static final int layout_default_more_view = 2131428347;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] ProgressWheel = { 2130968663, 2130968665, 2130968666, 2130968714, 2130968873, 2130969384, 2130969562, 2130969602, 2130969603, 2130969689 };
    public static final int ProgressWheel_barColor = 0;
    public static final int ProgressWheel_barSpinCycleTime = 1;
    public static final int ProgressWheel_barWidth = 2;
    public static final int ProgressWheel_circleRadius = 3;
    public static final int ProgressWheel_fillRadius = 4;
    public static final int ProgressWheel_linearProgress = 5;
    public static final int ProgressWheel_progressIndeterminate = 6;
    public static final int ProgressWheel_rimColor = 7;
    public static final int ProgressWheel_rimWidth = 8;
    public static final int ProgressWheel_spinSpeed = 9;
    public static final int[] RecyclerView = { 16842948, 16842993, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130969286, 2130969598, 2130969687, 2130969761 };
    public static final int RecyclerView_android_descendantFocusability = 1;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_fastScrollEnabled = 2;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
    public static final int RecyclerView_layoutManager = 7;
    public static final int RecyclerView_reverseLayout = 8;
    public static final int RecyclerView_spanCount = 9;
    public static final int RecyclerView_stackFromEnd = 10;
    public static final int[] TitanRecyclerView = { 2130969341, 2130969367, 2130969652 };
    public static final int TitanRecyclerView_layout_empty = 0;
    public static final int TitanRecyclerView_layout_more = 1;
    public static final int TitanRecyclerView_scrollbarStyle = 2;
  }
}
