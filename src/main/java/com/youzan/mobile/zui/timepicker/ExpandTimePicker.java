/*
 * Collapsible date-and-time field: a button row shows the chosen moment as text, and tapping it
 * animates a container of date and time wheels open or shut. A change on either wheel rewrites the
 * button text from both wheels, setCalendar moves both wheels and the text together, and
 * getCalendar reads the wheels back into a new Calendar. The expanded flag and the shared
 * animation field link the tap handler to the expand and collapse animations, and the flag flips
 * only when an animation reaches its end.
 */
package com.youzan.mobile.zui.timepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.R;
import com.youzan.mobile.zui.item.ItemButtonView;

import java.util.Calendar;

/**
 * 时间、日期选择器
 */

public class ExpandTimePicker extends LinearLayout {

  private ItemButtonView itemButton;
  private DatePicker datePicker;
  private TimePicker timePicker;
  private View timePickerContainer;
  private Calendar calendar;
  private boolean expanded;
  private Animation animation;
  private int duration = 200;
  /**
   * Renders year-month-day hour:minute; callers pass the zero-based Calendar month plus one, so
   * index 0 prints as 01, and hour 9 with minute 7 prints 09:07.
   */
  private final String dateTimeFormat = "%d-%02d-%02d %02d:%02d";
  private OnButtonClickListener buttonClickListener;

  public ExpandTimePicker(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
  }

  public ExpandTimePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context, attrs);
  }

  public Calendar getCalendar() {
    // Empty button text means no date has been set or picked yet, so null is returned; the text is
    // only filled by setCalendar or a wheel change.
    if (TextUtils.isEmpty(itemButton.getText())) {
      return null;
    }
    // Only fields down to the minute are set, so seconds and milliseconds keep those of the
    // current moment.
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.YEAR, datePicker.getYear());
    calendar.set(Calendar.MONTH, datePicker.getMonth());
    calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
    calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
    calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
    return calendar;
  }

  public String getText() {
    return itemButton.getText();
  }

  public void setCalendar(Calendar calendar) {
    // The date and time wheels are moved to the given values along with the button text.
    this.calendar = calendar;
    datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
      calendar.get(Calendar.DAY_OF_MONTH));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
      timePicker.setMinute(calendar.get(Calendar.MINUTE));
    } else {
      timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
      timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }
    itemButton.setText(String.format(dateTimeFormat, calendar.get(Calendar.YEAR),
      calendar.get(Calendar.MONTH) + 1,
      calendar.get(Calendar.DAY_OF_MONTH),
      calendar.get(Calendar.HOUR_OF_DAY),
      calendar.get(Calendar.MINUTE)));
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public void setOnButtonClickListener(OnButtonClickListener listener) {
    this.buttonClickListener = listener;
  }

  public void setTitle(@StringRes int title) {
    this.itemButton.setTitle(getContext().getString(title));
  }

  public void setTitle(String title) {
    this.itemButton.setTitle(title);
  }

  private void initView(Context context, AttributeSet attrs) {
    View rootView = LayoutInflater.from(context).inflate(R.layout.zui_time_picker_expand_layout,
      this, true);
    itemButton = rootView.findViewById(R.id.time_picker_item);
    datePicker = rootView.findViewById(R.id.date_picker);
    timePicker = rootView.findViewById(R.id.time_picker);
    timePickerContainer = rootView.findViewById(R.id.time_picker_container);
    calendar = Calendar.getInstance();
    // 24-hour mode keeps the wheel hour equal to HOUR_OF_DAY, which the text and getCalendar read
    // directly.
    timePicker.setIs24HourView(true);
    // The wheels start at the current moment, but the button text stays empty until a wheel moves
    // or setCalendar runs.
    datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
      calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
      @Override
      public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear arrives zero-based, hence the plus one; the time part is read from the other
        // wheel so the text carries both parts.
        itemButton.setText(String.format(dateTimeFormat,
          year, monthOfYear + 1, dayOfMonth,
          timePicker.getCurrentHour(),
          timePicker.getCurrentMinute()));
      }
    });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
      timePicker.setMinute(calendar.get(Calendar.MINUTE));
    } else {
      timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
      timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }
    timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
      @Override
      public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        itemButton.setText(String.format(dateTimeFormat,
          datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
          hourOfDay, minute));
      }
    });
    itemButton.setOnClickListener(new View.OnClickListener() {
      @Override
      @AutoTrackInstrumented
      public void onClick(View view) {
        // The click is recorded for analytics before toggling, and the outside listener is told
        // after the animation has started.
        AutoTrackHelper.trackViewOnClick(view);
        toggleExpanded();
        if (buttonClickListener != null) {
          buttonClickListener.onButtonClick();
        }
      }
    });
    // Title and hint come from the ZuiItemView attribute set; empty values leave the button's own
    // defaults in place.
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZuiItemView);
      String title = typedArray.getString(R.styleable.ZuiItemView_zivTitle);
      if (!TextUtils.isEmpty(title)) {
        itemButton.setTitle(title);
      }
      String hint = typedArray.getString(R.styleable.ZuiItemView_zivHint);
      if (!TextUtils.isEmpty(hint)) {
        itemButton.setHint(hint);
      }
      typedArray.recycle();
    }
  }

  private void toggleExpanded() {
    if (expanded) {
      collapseView(timePickerContainer);
    } else {
      expandView(timePickerContainer);
    }
  }

  private void expandView(final View view) {
    if (view == null) {
      return;
    }
    // Measuring at the parent's exact width with unbounded height yields the container's natural
    // height, which is the animation's target.
    view.measure(
      View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
      View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    final int targetHeight = view.getMeasuredHeight();

    view.getLayoutParams().height = 1;
    view.setVisibility(VISIBLE);
    animation = new Animation() {
      @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The flag only changes on the final frame, so a tap during the animation still sees the
        // old state.
        if (interpolatedTime == 1) {
          expanded = true;
        }
        // Height grows in proportion to progress, e.g. a target of 400 at 0.25 gives 100; on the
        // last frame it switches to wrap content so later content changes resize the container.
        view.getLayoutParams().height = interpolatedTime == 1
          ? ViewGroup.LayoutParams.WRAP_CONTENT
          : (int) (targetHeight * interpolatedTime);
        view.requestLayout();
      }

      @Override public boolean willChangeBounds() {
        return true;
      }
    };

    animation.setDuration(duration);
    view.startAnimation(animation);
  }

  private void collapseView(final View view) {
    if (view == null) {
      return;
    }
    // The height from the last layout is the starting point; with 400 and progress 0.75 the
    // container is 100 high.
    final int initialHeight = view.getMeasuredHeight();

    animation = new Animation() {
      @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
        // On the last frame the container is hidden rather than set to zero height; its layout
        // height stays at the last fraction until the next expand resets it.
        if (1 == interpolatedTime) {
          expanded = false;
          view.setVisibility(GONE);
        } else {
          view.getLayoutParams().height = (int) (initialHeight * (1 - interpolatedTime));
          view.requestLayout();
        }
      }

      @Override public boolean willChangeBounds() {
        return true;
      }
    };
    animation.setDuration(duration);
    view.startAnimation(animation);
  }

  public interface OnButtonClickListener {
    void onButtonClick();
  }
}
