/*
 * Tests the home tab and dialing from login: tab switching, the home figures, dialing task rows,
 * auto-dial with its pauses and an incoming call, requesting more customers, copy and SMS, the
 * keypad, the call line choice, and the centre's call commands. noteTheScreens records every
 * activity created during a test, and stopListeningScreens unregisters those activities and their
 * fragments from the default EventBus afterwards. The helpers read state directly: rows takes the
 * adapter's data size, total parses the label, sent scans the frames the server received, and
 * lastCallIntent scans host.outside from the newest intent. setOwnNumberThroughGuide handles the
 * guide that the first dial shows while the app has no own number. Tests that shorten
 * stubphone.Phone.talkSeconds restore it in finally.
 */
package com.zenratia.mobileassistent.page.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.page.helper.WorkListHelper;
import com.zenratia.mobileassistent.page.index.sms.CustomerInfoActivity;
import com.zenratia.mobileassistent.page.index.sms.SmsSendActivity;
import com.zenratia.mobileassistent.page.setting.SimSettingActivity;

import org.junit.After;
import org.junit.Test;

import java.util.List;

import host.AppHost;
import host.AppTest;

/** Home tab and dialing (issue 11): each job from the login screen against the stand-in centre. */
public class HomeTabTest extends AppTest {

    /**
     * A new list for each test instance, so the cleanup covers only the screens of the current
     * test.
     */
    private final List<android.app.Activity> opened = new java.util.ArrayList<>();

    @org.junit.Before
    public void noteTheScreens() {
        AppHost.app().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            // Only creation is recorded; the other callbacks do nothing.
            public void onActivityCreated(android.app.Activity a, android.os.Bundle b) { opened.add(a); }
            public void onActivityStarted(android.app.Activity a) { }
            public void onActivityResumed(android.app.Activity a) { }
            public void onActivityPaused(android.app.Activity a) { }
            public void onActivityStopped(android.app.Activity a) { }
            public void onActivitySaveInstanceState(android.app.Activity a, android.os.Bundle b) { }
            public void onActivityDestroyed(android.app.Activity a) { }
        });
    }

    /**
     * EventBus is one for the whole JVM: the screens a test leaves open stop listening, so the next test's events
     * reach only its own screens.
     */
    @After
    public void stopListeningScreens() {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        for (android.app.Activity a : opened) {
            if (a instanceof androidx.fragment.app.FragmentActivity) {
                // Fragments are unregistered as well, and only subscribers that are still
                // registered are touched.
                for (Object o : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                    if (bus.isRegistered(o)) bus.unregister(o);
                }
            }
            if (bus.isRegistered(a)) bus.unregister(a);
        }
    }

    private String text(String id) {
        View v = host.find(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    private int rows() {
        RecyclerView rv = (RecyclerView) host.find("rv_task_recyclerView");
        // Gives 0 while the list or its adapter does not exist yet, so waits can poll before the
        // tab has loaded.
        return rv == null || rv.getAdapter() == null ? 0 : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>)
                rv.getAdapter()).getData().size();
    }

    private String string(int id) {
        return host.top().getString(id);
    }

    private Intent lastCallIntent() {
        // Walks back from the newest intent, so the most recent ACTION_CALL is returned, or null
        // when there is none.
        for (int i = host.outside.size() - 1; i >= 0; i--) {
            if (Intent.ACTION_CALL.equals(host.outside.get(i).getAction())) return host.outside.get(i);
        }
        return null;
    }

    private boolean sent(String typeCommand, String contains) {
        for (String f : server().received()) {
            // "response/call" is split into "response" and "call", and each must appear in quotes
            // in the same frame; a null contains accepts any frame.
            if (f.contains("\"" + typeCommand.split("/")[0] + "\"") && f.contains("\"" + typeCommand.split("/")[1] + "\"")
                    && (contains == null || f.contains(contains))) return true;
        }
        return false;
    }

    /** The app's toasts carry the app name before the text. */
    private void assertToast(String expected) {
        String t = host.toast();
        // A null toast fails the check with "null" as the message.
        assertTrue(t, t != null && t.endsWith(expected));
    }

    /**
     * The guide dialog leads to SIM settings; there the own number is a setting of that screen's own issue, so it is
     * stored as that screen stores it and the user comes back.
     */
    private void setOwnNumberThroughGuide() {
        assertNotNull("guide dialog", host.find("tv_guide_sure"));
        host.tap("tv_guide_sure");
        waitFor(() -> host.top() instanceof SimSettingActivity, 3000);
        assertTrue(host.top() instanceof SimSettingActivity);
        // Stored directly under the key the SIM settings screen uses, instead of typing it on that
        // screen.
        com.zenratia.mobileassistent.Utils.SpUtils.putString("sim_one_number", "13800138000");
        host.back();
        waitFor(() -> host.top() instanceof MainActivity, 3000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof MainActivity);
    }

    @Test
    public void tabsSwitchFragmentsTitlesAndRightIcons() {
        login("demo", "8001", "123456");
        assertEquals("首页", text("tv_title"));
        assertTrue(host.find("tv_base_right") != null);
        host.tap("dial_recorder");
        assertEquals(string(R.string.call_records), text("tv_title"));
        assertNotNull(host.find("call_records_list"));
        assertNull(host.find("tv_base_right"));
        assertNull(host.find("iv_base_right"));
        host.tap("rb_customer_manager");
        assertEquals(string(R.string.customer_manage), text("tv_title"));
        assertNotNull(host.find("vp_crm"));
        assertNotNull(host.find("iv_base_right_add"));
        host.tap("rb_mine");
        assertEquals(string(R.string.mine), text("tv_title"));
        assertNotNull(host.find("tv_user_name"));
        assertNull(host.find("iv_base_right_add"));
        host.tap("rb_index");
        assertEquals(string(R.string.index), text("tv_title"));
        assertNotNull(host.find("iv_base_right"));
        assertNotNull(host.find("rv_task_recyclerView"));
    }

    @Test
    public void homeShowsFiguresBulletinAndConnectionAndRefreshReloads() {
        login("demo", "8001", "123456");
        waitFor(() -> !"".equals(text("call_total_count")) && text("call_total_count") != null, 5000);
        for (String id : new String[]{"tv_today_call", "call_total_count", "tv_dial_time", "call_total_time"}) {
            assertTrue(id + "=" + text(id), text(id).matches("\\d+"));
        }
        // For example "12.50%": digits, a point, two decimals and a percent sign.
        assertTrue(text("tv_avg_time"), text("tv_avg_time").matches("\\d+\\.\\d\\d%"));
        assertTrue(text("tv_incoming_count"), text("tv_incoming_count").matches("\\d+\\.\\d\\d"));
        assertEquals("新一批展会客户已进入公海，可在首页申请客户资料。", text("bullet_content"));
        // the socket opened before this screen listened: the label follows the next heartbeat (10 s of app time)
        waitFor(() -> string(R.string.ylj).equals(text("tv_socket_status")), 30000);
        assertEquals(string(R.string.ylj), text("tv_socket_status"));

        TextView calls = (TextView) host.find("call_total_count");
        // Clearing the figure lets the wait tell that the refresh has filled it again.
        calls.setText("");
        ((SmartRefreshLayout) host.find("sl_refresh")).autoRefresh();
        waitFor(() -> calls.getText().length() > 0, 5000);
        assertTrue(calls.getText().toString().matches("\\d+"));
    }

    private String firstNumber() {
        return text("tv_friend_number");
    }

    /** "已加载N条/共M条" → M. */
    private int total() {
        String t = text("tv_work_total");
        // "已加载10条/共25条" gives the text between '共' and the last '条', which is "25".
        return Integer.parseInt(t.substring(t.indexOf('共') + 1, t.lastIndexOf('条')));
    }

    /** 更多 → 申请客户资料 → batch dialog; returns the toast after 确定 on the first batch. */
    private String requestMore(String batch) {
        host.tap("more");
        host.tap("khzl");
        assertNotNull("batch dialog", host.find("pc_lv"));
        host.tap("commit");
        // Confirming before a batch is chosen must give the 请选择批次 toast.
        assertToast("请选择批次");
        host.tap(batch);
        host.tap("commit");
        // Waits for a toast other than the batch prompt, which is the answer to the request.
        waitFor(() -> host.toast() != null && !host.toast().endsWith("请选择批次"), 5000);
        return host.toast();
    }

    @Test
    public void dialingATaskRowPlacesTheCallAndTheTotalFollows() {
        login("demo", "8001", "123456");
        waitFor(() -> rows() >= 2, 5000);
        int before = rows();
        int totalBefore = total();
        String number = firstNumber();
        // The first tap only brings up the guide because no own number is set; the call is placed
        // by the second tap.
        host.tap(number);
        setOwnNumberThroughGuide();
        int calls = host.outside.size();
        host.tap(number);
        // A one-element array lets the lambda store the label at the moment the row goes, before a
        // reload can change it.
        String[] label = new String[1];   // as shown when the row goes, before the list reloads
        waitFor(() -> rows() == before - 1 && (label[0] = text("tv_work_total")) != null, 3000);
        assertTrue(sent("request/precall", number));
        assertEquals("tel:" + number, lastCallIntent().getDataString());
        assertTrue(host.outside.size() > calls);
        assertEquals(before - 1, rows());
        // Both counts drop by one: 10 rows out of 25 become "已加载9条/共24条".
        assertEquals("已加载" + (before - 1) + "条/共" + (totalBefore - 1) + "条", label[0]);
    }

    @Test
    public void autoDialDialsRowAfterRowPausesAndEndsOnAnEmptyList() {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        login("demo", "8002", "654321");
        waitFor(() -> rows() >= 3, 5000);
        // With fewer than three rows, more customers are requested from the 老客户回访 batch.
        if (rows() < 3) {
            waitFor(() -> false, 4000);
            requestMore("老客户回访");
            waitFor(() -> rows() >= 3, 5000);
        }
        int before = rows();
        assertTrue("three tasks to dial", before >= 3);
        host.tap("start");
        setOwnNumberThroughGuide();

        int talk = stubphone.Phone.talkSeconds;
        stubphone.Phone.talkSeconds = 2;   // each call the phone places ends 2 s after dialing
        try {
            host.tap("start");
            // While auto-dial runs, the button reads ztzd.
            assertEquals(string(R.string.ztzd), text("zdhj_text"));
            waitFor(() -> rows() == before - 1, 3000);
            String first = lastCallIntent().getDataString();
            waitFor(() -> rows() == before - 2, 30000);
            // The second call must be to a different number than the first.
            assertFalse(first.equals(lastCallIntent().getDataString()));
            tapRowAndToast();
            assertToast("正在自动呼叫中...");

            // A second tap pauses auto-dial and the button reads kszd again.
            host.tap("start");
            assertEquals(string(R.string.kszd), text("zdhj_text"));
            assertEquals("the customer pop-up setting stays on", 1,
                    com.zenratia.mobileassistent.MyApplication.getInstance().okma_call_pop);
            int dialed = host.outside.size();
            host.settle(9000);
            // 9 s with no new outside intent shows that nothing was dialed while paused.
            assertEquals("paused: nothing more dialed", dialed, host.outside.size());

            host.tap("start");
            // The timeout grows with the list: with 4 rows, 30000 × 5 = 150000 ms.
            waitFor(() -> !string(R.string.ztzd).equals(text("zdhj_text")), 30000 * (before + 1));
        } finally {
            stubphone.Phone.talkSeconds = talk;
        }
        // Auto-dial ends by itself on an empty list, with the zwhjrw toast.
        assertEquals(0, rows());
        assertToast(string(R.string.zwhjrw));
        assertEquals(string(R.string.kszd), text("zdhj_text"));
        assertEquals(1, com.zenratia.mobileassistent.MyApplication.getInstance().okma_call_pop);
    }

    @Test
    public void anIncomingCallDuringTheAutoDialIntervalHoldsTheNextRowUntilItEnds() {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        login("demo", "8001", "123456");
        waitFor(() -> rows() >= 2, 5000);
        int before = rows();
        host.tap("start");
        setOwnNumberThroughGuide();
        TelephonyManager tm = (TelephonyManager) AppHost.app().getSystemService(Context.TELEPHONY_SERVICE);
        int talk = stubphone.Phone.talkSeconds;
        stubphone.Phone.talkSeconds = 2;
        try {
            host.tap("start");
            waitFor(() -> rows() == before - 1, 3000);
            // Waits for the first call to end before the incoming call arrives.
            waitFor(() -> tm.getCallState() == TelephonyManager.CALL_STATE_IDLE, 5000);
            host.settle(1500);   // the end of the first call has started the 5 s interval
            host.ring("13700000007", 10);
            // Stops either when a row is dialed too early or when the incoming call has ended; the
            // next line tells the two apart.
            waitFor(() -> rows() < before - 1 || tm.getCallState() == TelephonyManager.CALL_STATE_IDLE, 30000);
            assertEquals("held while the incoming call is under way", before - 1, rows());
            waitFor(() -> rows() == before - 2, 15000);
            assertEquals("dialed once it has ended", before - 2, rows());
            // the app swiped away during the next interval: its queued step goes with the screen
            waitFor(() -> tm.getCallState() == TelephonyManager.CALL_STATE_IDLE, 5000);
            host.settle(1500);
            int sent = server().received().size();
            host.restart();
            waitFor(() -> host.top() instanceof MainActivity, 5000);
            host.settle(6000);
            List<String> after = server().received();
            // Only frames received after the restart are checked for a precall.
            assertFalse("nothing dialed once closed", after.subList(sent, after.size()).toString().contains("precall"));
        } finally {
            stubphone.Phone.talkSeconds = talk;
        }
    }

    private void tapRowAndToast() {
        if (rows() > 0) host.tap(firstNumber());
    }

    @Test
    public void requestingMoreCustomersAddsThemToTheTaskList() {
        login("demo", "8001", "123456");
        waitFor(() -> false, 5000);
        int before = rows();
        String toast = requestMore("2026年11月展会名单");
        if (toast.contains("成功导入总数：")) {
            // Takes the number after the full-width colon that follows "成功": "成功导入总数：5" gives 5.
            int n = Integer.parseInt(toast.substring(toast.indexOf('：', toast.indexOf("成功")) + 1));
            waitFor(() -> rows() == before + n, 5000);
            assertEquals(before + n, rows());
        } else {
            // When nothing could be imported, the zwktj toast is expected instead.
            assertToast(string(R.string.zwktj));
        }
    }

    @Test
    public void copyAndSmsIconsOnATaskRow() {
        login("demo", "8001", "123456");
        waitFor(() -> rows() >= 1, 5000);
        String number = firstNumber();
        host.tap("iv_copy");
        assertToast(string(R.string.hmyfz));
        ClipboardManager cm = (ClipboardManager) AppHost.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(number, cm.getPrimaryClip().getItemAt(0).getText().toString());
        host.tap("iv_sms");
        assertTrue(host.top() instanceof SmsSendActivity);
        assertEquals(number, host.top().getIntent().getExtras().getString("number"));
        host.back();
        try {
            // Hides numbers for 8001; finally switches it back so later tests see numbers again.
            server().control("config number_hidden=1 @8001");
            host.settle(1000);
            host.tap("iv_copy");
            assertToast("无法复制,点击即可拨打");
        } finally {
            server().control("config number_hidden=0 @8001");
        }
    }

    private void keypad(String digits) {
        // Each call opens the keypad first, so the typed digits start from an empty field.
        host.tap("fb_call");
        for (char c : digits.toCharArray()) host.tap("tv_dial_" + c);
        host.tap("iv_dial_call");
    }

    @Test
    public void keypadCallsTheTypedNumberBeforeTheRecordsTabWasOpened() {
        login("demo", "8001", "123456");
        host.tap("fb_call");
        assertNotNull(host.find("iv_dial_call"));
        // An empty keypad gives the please_input_call_number toast, and a single digit then raises
        // the guide.
        host.tap("iv_dial_call");
        assertToast(string(R.string.please_input_call_number));
        host.tap("tv_dial_1");
        host.tap("iv_dial_call");
        setOwnNumberThroughGuide();
        keypad("13800000009");
        waitFor(() -> lastCallIntent() != null, 3000);
        assertEquals("tel:13800000009", lastCallIntent().getDataString());
        keypad("13500000000");
        waitFor(() -> host.toast() != null && host.toast().contains("黑名单"), 3000);
        assertToast("号码在黑名单中");
        // The blacklisted number places no call, so the last call intent is still the earlier
        // number.
        assertEquals("tel:13800000009", lastCallIntent().getDataString());
    }

    @Test
    public void callLineOffersTheConfiguredLinesAndSwitches() {
        login("demo", "8001", "123456");
        host.tap("iv_xl");
        assertNotNull(host.find("xhbtn"));
        assertNotNull(host.find("apibtn"));
        assertNotNull(host.find("simbtn"));
        // 8001 is offered no SIP line.
        assertNull(host.find("sipbtn"));
        host.tap("apibtn");
        waitFor(() -> com.zenratia.mobileassistent.Utils.SpUtils.getInt("call_method", 0) == 2, 5000);
        // Choosing apibtn stores call_method 2, hides zdhj_line, and the server reports
        // currentLineMode "3".
        assertEquals(2, com.zenratia.mobileassistent.Utils.SpUtils.getInt("call_method", 0));
        assertNull(host.find("zdhj_line"));
        assertTrue(server().control("state").contains("\"currentLineMode\": \"3\""));
        host.tap("iv_xl");
        host.tap("simbtn");
        // Choosing simbtn stores call_method 0 and shows zdhj_line again.
        waitFor(() -> com.zenratia.mobileassistent.Utils.SpUtils.getInt("call_method", 0) == 0, 5000);
        assertNotNull(host.find("zdhj_line"));
    }

    private static String uuid(String console) {
        // The request id is the last space-separated word of the console's reply.
        return console.substring(console.lastIndexOf(' ') + 1);
    }

    @Test
    public void aReportedCallLeavesTheOtherListedNumbersWhole() {
        // Both lists start as "1234;51234;777;", and removing "1234" must not cut it out of
        // "51234", which leaves "51234;777;".
        com.zenratia.mobileassistent.Utils.SpUtils.putString("dialed_list", "1234;51234;777;");
        com.zenratia.mobileassistent.Utils.SpUtils.putString("special_num", "1234;51234;777;");
        WorkListHelper.getInstance().removeDialedNum("1234");
        WorkListHelper.getInstance().removeSpecialNum("1234");
        assertEquals("51234;777;", WorkListHelper.getInstance().getDialedNum());
        assertEquals("51234;777;", WorkListHelper.getInstance().getSpecialNum());
    }

    @Test
    public void centreCallCommandsDialAnswerHangUpAndReport() {
        login("demo", "8001", "123456");
        // Before an own number is set, the app answers the centre's call with error -1.
        String refused = uuid(server().control("call 13800000000 @8001"));
        waitFor(() -> sent("response/call", refused), 3000);
        assertTrue(sent("response/call", "\"error\":\"-1\""));
        setOwnNumberThroughGuide();
        String ok = uuid(server().control("call 13800000001 @8001"));
        waitFor(() -> lastCallIntent() != null, 4000);
        assertEquals("tel:13800000001", lastCallIntent().getDataString());
        assertTrue(sent("response/call", ok));
        // Each command gets its own request id, and each must be answered with that id.
        String answer = uuid(server().control("answer @8001"));
        String hangup = uuid(server().control("hangup @8001"));
        String status = uuid(server().control("status @8001"));
        waitFor(() -> sent("response/status", status), 3000);
        assertTrue(sent("response/answer", answer));
        assertTrue(sent("response/hangup", hangup));
        assertTrue(sent("response/status", status));
    }

    /** The phone's call-log row for this number: its duration in seconds, or -1 while there is none. */
    private static int loggedSeconds(String number) {
        try (android.database.Cursor c = AppHost.app().getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI,
                new String[]{android.provider.CallLog.Calls.DURATION}, "number=?", new String[]{number}, null)) {
            // -1 while the log has no row for the number, that is, while the call is still under
            // way.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    @Test
    public void centreHangupEndsTheCallEarly() {
        login("demo", "8001", "123456");
        // 设置 → 权限管理 → the system's settings of the app, where the person switches its permissions on
        host.tap("rb_mine");
        host.tap("szline");
        host.tap("permission_rela");
        // permit_set leads to the system settings, where allow grants the permissions.
        host.tap("permit_set");
        host.allow();
        com.zenratia.mobileassistent.Utils.SpUtils.putString("sim_one_number", "13800138000");
        // "1361" followed by seven zero-padded digits of the nanosecond clock, giving a number
        // that has no earlier log row.
        String number = String.format("1361%07d", System.nanoTime() % 10_000_000);
        server().control("call " + number + " @8001");
        waitFor(() -> lastCallIntent() != null, 5000);
        assertEquals("tel:" + number, lastCallIntent().getDataString());
        host.settle(2000);
        TelephonyManager tm = (TelephonyManager) AppHost.app().getSystemService(Context.TELEPHONY_SERVICE);
        assertEquals(TelephonyManager.CALL_STATE_OFFHOOK, tm.getCallState());
        assertEquals("still talking", -1, loggedSeconds(number));
        server().control("hangup @8001");
        waitFor(() -> loggedSeconds(number) >= 0, 10000);
        int seconds = loggedSeconds(number);
        // A duration shorter than talkSeconds shows that the centre's hangup ended the call before
        // the phone would have.
        assertTrue("ended early after " + seconds + " s", seconds >= 0 && seconds < stubphone.Phone.talkSeconds);
        assertEquals(TelephonyManager.CALL_STATE_IDLE, tm.getCallState());
    }

    @Test
    public void customerCardOpensForTheNumber() {
        login("demo", "8001", "123456");
        host.tap("dial_recorder");
        // The call records tab must have loaded a row before its head icon can be tapped.
        waitFor(() -> host.find("iv_head") != null, 5000);
        host.tap("iv_head");
        waitFor(() -> host.top() instanceof CustomerInfoActivity, 3000);
        assertTrue(host.top() instanceof CustomerInfoActivity);
        assertNotNull(host.top().getIntent().getStringExtra("phone"));
    }
}
