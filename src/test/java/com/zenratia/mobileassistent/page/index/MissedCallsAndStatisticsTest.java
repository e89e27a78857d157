package com.zenratia.mobileassistent.page.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

import host.AppTest;

/** Home 未接来电 (missed calls from the phone's call log) and 统计报表 (figures the server computes from stored calls). */
public class MissedCallsAndStatisticsTest extends AppTest {

    /** The phone's call log: its rows, newest first, for ContactUtils' queries (all, or "date>..."). */
    public static class CallLogProvider extends ContentProvider {
        static final String[] COLUMNS = {CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
                CallLog.Calls.DURATION, CallLog.Calls._ID, CallLog.Calls.TYPE, CallLog.Calls.PHONE_ACCOUNT_ID};
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            long after = selection == null ? Long.MIN_VALUE : Long.parseLong(selection.substring("date>".length()));
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (int i = ROWS.size() - 1; i >= 0; i--) {
                if ((Long) ROWS.get(i)[2] > after) cursor.addRow(ROWS.get(i));
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private final long now = System.currentTimeMillis();

    @Before
    public void callLog() {
        CallLogProvider.ROWS.clear();
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        SpUtils.putLong("enter_time", now - 60 * 60 * 1000);
    }

    private static void call(String number, long date, int seconds, int id, int type) {
        CallLogProvider.ROWS.add(new Object[]{"", number, date, seconds, id, type, "sub1"});
    }

    @Test
    public void missedCallsAreListedAndCalledBackOrTexted() {
        call("13700000001", now - 30 * 60 * 1000, 0, 1, CallLog.Calls.MISSED_TYPE);
        call("13700000002", now - 20 * 60 * 1000, 48, 2, CallLog.Calls.INCOMING_TYPE);
        call("13700000003", now - 10 * 60 * 1000, 0, 3, CallLog.Calls.MISSED_TYPE);
        call("13700000004", now - 2 * 60 * 60 * 1000, 0, 4, CallLog.Calls.MISSED_TYPE);
        login("demo", "8001", "123456");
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
    public void statisticsShowTheStoredCallsByDirectionAndPeriod() {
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
        call("13700000009", System.currentTimeMillis() - 1000, 65, 9, CallLog.Calls.OUTGOING_TYPE);
        Robolectric.buildService(LogService.class).create().startCommand(0, 1);
        waitFor(() -> server().received().toString().contains("13700000009"), 40000);

        host.tap("tjbb");
        waitFor(() -> host.find("tv_call_total_count") != null, 5000);
        assertEquals(outToday + 1, figure("tv_call_total_count"));
        assertEquals(answeredToday + 1, figure("tv_receive_count"));
        assertEquals(talkToday + 65, figure("tv_call_total_long"));
        host.tap("rb_week");
        assertEquals(outWeek + 1, figure("tv_call_total_count"));
        host.tap("呼入");
        host.tap("rb_today");
        assertEquals(inToday, figure("tv_call_total_count"));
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
