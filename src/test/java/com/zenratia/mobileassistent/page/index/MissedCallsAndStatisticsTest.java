package com.zenratia.mobileassistent.page.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.component.LogService;
import com.zenratia.mobileassistent.net.LocalService;
import com.zenratia.mobileassistent.page.index.dialPhone.NoReceivePhoneActivity;
import com.zenratia.mobileassistent.page.index.sms.SmsSendActivity;
import com.zenratia.mobileassistent.page.index.statistical.TaskStatisticalActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import host.AppHost;
import host.AppTest;

/** Home 未接来电 (missed calls from the phone's call log) and 统计报表 (figures the server computes from stored calls). */
public class MissedCallsAndStatisticsTest extends AppTest {

    @Before
    public void enteredAnHourAgo() {
        SpUtils.putLong("enter_time", System.currentTimeMillis() - 60 * 60 * 1000);
    }

    /** The phone's call log (the stand-in stubphone.CallLogProvider the host registers): rows of this number. */
    private static int logged(String number) {
        try (Cursor c = AppHost.app().getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                CallLog.Calls.NUMBER + "=?", new String[]{number}, null)) {
            return c.getCount();
        }
    }

    /** A call from number to the phone (answered for seconds, or missed), until the phone has logged it. */
    private void ring(String number, int seconds) {
        host.ring(number, seconds);
        waitFor(() -> logged(number) > 0, 10000 + seconds * 2000L);
    }

    @Test
    public void missedCallsAreListedAndCalledBackOrTexted() {
        host.start();
        ring("13700000004", 0);
        SpUtils.putLong("enter_time", System.currentTimeMillis() + 1); // the app is first entered after that call
        host.settle(100);
        ring("13700000001", 0);
        ring("13700000002", 2);
        ring("13700000003", 0);
        host.tap("ty");
        submitLogin("demo", "8001", "123456");
        waitFor(LocalService::isConnectWs, 10000); // calls go out over the centre's connection
        host.tap("wjld");
        assertTrue(host.top() instanceof NoReceivePhoneActivity);
        waitFor(() -> host.find("13700000003") != null, 5000);
        assertNotNull(host.find("13700000001"));
        assertNotNull(host.find("13700000003"));
        assertNull(host.find("13700000002"));
        assertNull(host.find("13700000004")); // missed before the app was first entered

        SpUtils.putString("sim_one_number", "13900000000"); // the calling number, as 拨号设置 keeps it
        int sent = server().received().size();
        host.tap("13700000003");
        waitFor(() -> precall(sent, "13700000003"), 5000);
        assertTrue(host.screenText(), precall(sent, "13700000003")); // the call-back request to the centre

        host.back();
        host.tap("wjld");
        waitFor(() -> host.find("13700000001") != null, 5000);
        View row = (View) host.find("13700000001").getParent();
        while (row.findViewById(R.id.iv_sms) == null) row = (View) row.getParent();
        row.findViewById(R.id.iv_sms).performClick();
        host.settle(700);
        assertTrue(host.top() instanceof SmsSendActivity);
        assertEquals("13700000001", host.top().getIntent().getStringExtra("number"));
    }

    private boolean precall(int from, String number) {
        List<String> frames = server().received();
        for (String f : frames.subList(from, frames.size())) {
            if (f.contains("\"precall\"") && f.contains(number)) return true;
        }
        return false;
    }

    @Test
    public void statisticsShowTheStoredCallsByDirectionAndPeriod() throws Exception {
        login("demo", "8001", "123456");
        host.tap("tjbb");
        assertTrue(host.top() instanceof TaskStatisticalActivity);
        waitFor(() -> host.find("tv_call_total_count") != null, 5000);
        assertEquals("呼出", currentTab());
        long outToday = figure("tv_call_total_count"), answeredToday = figure("tv_receive_count");
        long talkToday = figure("tv_call_total_long");
        host.tap("rb_week");
        long outWeek = figure("tv_call_total_count");
        host.tap("呼入");
        assertEquals("呼入", currentTab());
        long inToday = figure("tv_call_total_count");
        host.back();

        // an answered outgoing call of 65 s in the phone's call log, collected and uploaded by the app
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "13700000009");
        call.put(CallLog.Calls.DATE, System.currentTimeMillis() - 1000);
        call.put(CallLog.Calls.DURATION, 65);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        call.put(CallLog.Calls.PHONE_ACCOUNT_ID, "sub1");
        AppHost.app().getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        Robolectric.buildService(LogService.class).create().startCommand(0, 1);
        waitFor(() -> server().received().toString().contains("13700000009"), 40000);

        host.tap("tjbb");
        waitFor(() -> host.find("tv_call_total_count") != null, 5000);
        assertEquals(outToday + 1, figure("tv_call_total_count"));
        assertEquals(answeredToday + 1, figure("tv_receive_count"));
        assertEquals(talkToday + 65, figure("tv_call_total_long"));
        host.tap("rb_week");
        assertEquals(outWeek + 1, figure("tv_call_total_count"));
        // a range in past years (no calls), and today picked again before the range's answer comes
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        host.tap("rb_setting");
        host.tap("cj_kset");
        pickYear(year - 2);
        synchronized (serverStore()) {
            host.tap("cj_jset");
            pickYear(year - 1);
            host.tap("rb_today");
        }
        host.settle(1500);
        assertEquals(outToday + 1, figure("tv_call_total_count"));
        host.tap("呼入");
        host.tap("rb_today");
        assertEquals(inToday, figure("tv_call_total_count"));
    }

    /** Sets the year on the date picker shown on top (the rest stays today's date and time) and confirms it. */
    private void pickYear(int year) {
        View label = host.find("年");
        ViewGroup wheels = (ViewGroup) label.getParent();
        ((NumberPicker) wheels.getChildAt(wheels.indexOfChild(label) - 1)).setValue(year);
        host.tap("确定");
    }

    private String currentTab() {
        TabLayout tabs = (TabLayout) host.find("tl_type_select");
        return String.valueOf(tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
    }

    /** A figure on the page the tab shows. */
    private long figure(String id) {
        ViewPager pager = (ViewPager) host.find("vp_statistical");
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        int res = host.top().getResources().getIdentifier(id, "id", host.top().getPackageName());
        return Long.parseLong(((TextView) page.findViewById(res)).getText().toString());
    }
}
