/*
 * Creates the ZAHCalenderModule from its registered class and asks it for a date range, then
 * follows its started-for-result intent into CalendarActivity. It first confirms an end earlier
 * than the start and expects a toast with the screen still open. It then confirms a valid end and
 * routes the screen's result through the module's onActivityResult, using the request code
 * recorded when the screen was started. The callback must receive exactly one JSONObject whose
 * start and end millis fall on the chosen days.
 */
package com.youzan.mobile.assetsphonesdk.module;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.widget.DatePicker;
import com.alibaba.fastjson.JSONObject;
import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.mobile.assetsphonesdk.ui.CalendarActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import localserver.LocalShopServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The assets pages' date range ("ZAHCalenderModule" Weex module, registered when a shop is chosen):
 * the calendar screen refuses an end before the start and gives the page the chosen days.
 */
@RunWith(RobolectricTestRunner.class)
public class ZAHCalendarPickerTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void anEndBeforeTheStartIsRefusedAndTheChosenRangeGoesBackToThePage() throws Exception {
        signIn(server);
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ZAHCalenderModule calendar = (ZAHCalenderModule) WXSDKEngine.getModuleClass("ZAHCalenderModule").getDeclaredConstructor().newInstance();
        calendar.mWXSDKInstance = new WXSDKInstance(page);
        List<Object> answers = new ArrayList<>();
        calendar.showCalenderDataPicker(new JSONObject(), new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        });
        // The request code kept here must come back with the result, or the module cannot match it
        // to this request.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CalendarActivity.class.getName(), asked.intent.getComponent().getClassName());

        CalendarActivity screen = open(CalendarActivity.class, asked.intent);
        DatePicker from = screen.findViewById(R.id.zah_calendar_start);
        DatePicker to = screen.findViewById(R.id.zah_calendar_end);
        from.updateDate(2026, Calendar.NOVEMBER, 20);
        // The end is seventeen days before the start, which the confirm button must refuse.
        to.updateDate(2026, Calendar.NOVEMBER, 3);
        screen.findViewById(R.id.zah_calendar_confirm).performClick();
        assertEquals("结束日期不能早于开始日期", ShadowToast.getTextOfLatestToast());
        // A refused confirm leaves the screen open, so the same pickers can be corrected and
        // confirmed again.
        assertFalse(screen.isFinishing());

        // Moves the end after the start, which makes the range valid.
        to.updateDate(2026, Calendar.DECEMBER, 1);
        screen.findViewById(R.id.zah_calendar_confirm).performClick();
        assertTrue(screen.isFinishing());
        // what the Weex instance hands its modules when the page gets the result
        calendar.onActivityResult(asked.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();

        assertEquals(1, answers.size());
        JSONObject range = (JSONObject) answers.get(0);
        // Compared as calendar days, since the test does not fix the time of day within the
        // returned millis.
        assertEquals("2026-11-20", day(range.getLongValue("startTime")));
        assertEquals("2026-12-01", day(range.getLongValue("endTime")));
    }

    /**
     * Reads the millis in the default time zone. MONTH counts from zero, hence the +1 before
     * formatting.
     */
    private static String day(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
