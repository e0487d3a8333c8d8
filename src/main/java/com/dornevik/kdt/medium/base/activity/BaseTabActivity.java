/*
 * Gives an activity a toolbar made of a custom bar with a back icon, an optional right icon, right
 * text with an unread dot, and a group of two or three radio-button tabs. setContentView must run
 * first, because it inflates the bar into the inherited toolbar and fills the view fields that the
 * other methods use. The setters then show, hide or rewire the bar's buttons. setTabEvents maps a
 * list of TabEvent objects onto the tabs and forwards each check change to the matching tab's
 * listener.
 */
package com.dornevik.kdt.medium.base.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dornevik.kdt.medium.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.List;

public abstract class BaseTabActivity extends BaseActivity {

    /**
     * These view references stay null until setContentView runs, which is why each setter checks
     * for null before touching them.
     */
    protected ImageView leftBtnIcon;
    protected ImageView rightBtnIcon;
    protected TextView rightBtnText;
    protected ImageView rightBtnUnreadDot;
    protected RadioGroup tabGroup;
    protected RadioButton leftTab;
    protected RadioButton middleTab;
    protected RadioButton rightTab;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The bar is inflated without a parent, so the MATCH_PARENT params below are what size it
        // inside the toolbar.
        View customizedActionbar = getLayoutInflater().inflate(R.layout.actionbar_tab, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Clearing the toolbar first drops whatever it held, so the custom bar becomes its only
        // child.
        toolbar.removeAllViews();
        toolbar.addView(customizedActionbar, params);

        leftBtnIcon = (ImageView) customizedActionbar.findViewById(R.id.toolbar_left_btn_icon);
        // The left icon starts as a back arrow wired to onBackPressed; setLeftBtnIcon and
        // setLeftBtnIconClickListener can replace either one.
        leftBtnIcon.setImageResource(R.drawable.ic_back);
        leftBtnIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                onBackPressed();
            }

        });

        rightBtnIcon = (ImageView) customizedActionbar
                .findViewById(R.id.toolbar_right_btn_icon);
        // The right icon and text start hidden with GONE, taking no space, until a subclass
        // enables them.
        rightBtnIcon.setVisibility(View.GONE);

        rightBtnText = (TextView) customizedActionbar
                .findViewById(R.id.toolbar_right_btn_text);
        rightBtnText.setVisibility(View.GONE);

        rightBtnUnreadDot = (ImageView) customizedActionbar.findViewById(R.id.toolbar_right_btn_text_unread);
        // The unread dot uses INVISIBLE rather than GONE, here and in setRightBtnTextUnreadEnable,
        // so it keeps its space and toggling it does not shift the views around it.
        rightBtnUnreadDot.setVisibility(View.INVISIBLE);

        // These are found through the activity rather than through customizedActionbar; this works
        // because the bar was already added to the toolbar above.
        tabGroup = (RadioGroup) findViewById(R.id.toolbar_tab_view);
        leftTab = (RadioButton) findViewById(R.id.toolbar_tab_left);
        middleTab = (RadioButton) findViewById(R.id.toolbar_tab_middle);
        rightTab = (RadioButton) findViewById(R.id.toolbar_tab_right);
    }

    public void setLeftBtnIcon(int resId) {
        if (leftBtnIcon != null) {
            leftBtnIcon.setImageResource(resId);
        }
    }

    public void setLeftBtnIconClickListener(View.OnClickListener listener) {
        if (leftBtnIcon != null) {
            leftBtnIcon.setOnClickListener(listener);
        }
    }

    /**
     * Hiding uses GONE, so a disabled button gives up its space in the bar.
     */
    public void setLeftBtnIconEnable(boolean enable) {
        if (leftBtnIcon != null) {
            leftBtnIcon.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    public void setRightBtnIcon(int resId) {
        if (rightBtnIcon != null) {
            rightBtnIcon.setImageResource(resId);
        }
    }

    public void setRightBtnIconClickListener(View.OnClickListener listener) {
        if (rightBtnIcon != null) {
            rightBtnIcon.setOnClickListener(listener);
        }
    }

    public void setRightBtnIconEnable(boolean enable) {
        if (rightBtnIcon != null) {
            rightBtnIcon.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Takes a string resource id; the String overload below sets literal text.
     */
    public void setRightBtnText(int message) {
        if (rightBtnText != null) {
            rightBtnText.setText(message);
        }
    }

    public void setRightBtnText(String message) {
        if (rightBtnText != null) {
            rightBtnText.setText(message);
        }
    }

    public void setRightBtnTextClickListener(View.OnClickListener listener) {
        if (rightBtnText != null) {
            rightBtnText.setOnClickListener(listener);
        }
    }

    public void setRightBtnTextEnable(boolean enable) {
        if (rightBtnText != null) {
            rightBtnText.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    public void setRightBtnTextUnreadEnable(boolean enable) {
        if (rightBtnUnreadDot != null) {
            rightBtnUnreadDot.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Call this only after setContentView, since tabGroup and the tabs are null before it. A null
     * list hides the whole tab group and returns early.
     */
    public void setTabEvents(final List<TabEvent> tabEvents) {
        if (tabEvents == null) {
            tabGroup.setVisibility(View.GONE);
            return;
        }

        // Only sizes 3 and 2 configure the tabs. For any other size the tab texts, width and
        // listener are left as they were, though the group is still shown and the left tab checked
        // below.
        int size = tabEvents.size();

        // With three events, positions 0, 1 and 2 go to the left, middle and right tabs, and the
        // group width comes from the three-tab dimension.
        if (3 == size) {
            leftTab.setVisibility(View.VISIBLE);
            middleTab.setVisibility(View.VISIBLE);
            rightTab.setVisibility(View.VISIBLE);
            leftTab.setText(tabEvents.get(0).title);
            middleTab.setText(tabEvents.get(1).title);
            rightTab.setText(tabEvents.get(2).title);
            ViewGroup.LayoutParams params = tabGroup.getLayoutParams();
            params.width = getResources().getDimensionPixelSize(R.dimen.toolbar_tab_view_width_3_tab);
            tabGroup.setLayoutParams(params);

            // The listener holds the tabEvents list itself and reads it on each check change, so
            // it matches checkedId against the three tab ids at that moment.
            tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                @AutoTrackInstrumented
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    AutoTrackHelper.trackRadioGroup(group, checkedId);
                    if (checkedId == R.id.toolbar_tab_left) {
                        tabEvents.get(0).listener.onTabClick();
                    } else if (checkedId == R.id.toolbar_tab_middle) {
                        tabEvents.get(1).listener.onTabClick();
                    } else if (checkedId == R.id.toolbar_tab_right) {
                        tabEvents.get(2).listener.onTabClick();
                    }
                }
            });

        } else if (2 == size) {
            // With two events the middle tab is hidden and the list's second entry goes to the
            // right tab, so checking the right tab fires tabEvents.get(1).
            leftTab.setVisibility(View.VISIBLE);
            middleTab.setVisibility(View.GONE);
            rightTab.setVisibility(View.VISIBLE);
            leftTab.setText(tabEvents.get(0).title);
            rightTab.setText(tabEvents.get(1).title);
            ViewGroup.LayoutParams params = tabGroup.getLayoutParams();
            params.width = getResources().getDimensionPixelSize(R.dimen.toolbar_tab_view_width_2_tab);
            tabGroup.setLayoutParams(params);

            tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                @AutoTrackInstrumented
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    AutoTrackHelper.trackRadioGroup(group, checkedId);
                    if (checkedId == R.id.toolbar_tab_left) {
                        tabEvents.get(0).listener.onTabClick();
                    } else if (checkedId == R.id.toolbar_tab_right) {
                        tabEvents.get(1).listener.onTabClick();
                    }
                }
            });
        }

        tabGroup.setVisibility(View.VISIBLE);
        // Checking the left tab runs the listener just installed when left was not already
        // checked, so the first tab's action fires on setup; if left was already checked,
        // RadioGroup reports no change and nothing fires.
        tabGroup.check(R.id.toolbar_tab_left);
    }

    /**
     * This is an inner, non-static class: it needs the enclosing activity to resolve titleId
     * through getString, and the title is fixed as a string when the object is built.
     */
    public class TabEvent {

        String title;
        OnTabClickListener listener;

        public TabEvent(int titleId, OnTabClickListener listener) {
            this.title = getString(titleId);
            this.listener = listener;
        }
    }

    /**
     * It takes no arguments, so the tab that fired is known only by which TabEvent the listener
     * was attached to.
     */
    public interface OnTabClickListener {
        void onTabClick();
    }

}
