/*
 * Tests the customers tab through the host from login: the list and its count label, search, the
 * type and date-range filters, calling from a row, adding a customer, paging, and the customer
 * card with its notes and call history. Most waits watch the "已加载N条/共M条" label in tv_custom_total
 * change after a search or filter. whileRequestsFail replaces the stored token with "expired",
 * waits for the "token失效" toast, and then restores the token. Date filters are set through
 * pickDate, which finds the number wheels in the top window. Tests that change
 * stubphone.Phone.talkSeconds restore it in finally, because the field is static.
 */
package com.zenratia.mobileassistent.page.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.contacts.WholeValue;
import com.zenratia.mobileassistent.page.index.sms.CustomerAddActivity;
import com.zenratia.mobileassistent.page.index.sms.CustomerInfoActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import host.AppTest;

/** Customers tab (list, search, filter, add, call) and the customer card, from login against the stand-in. */
public class CustomersTest extends AppTest {

    /**
     * Returns null when no view answers to the key or the view is not a TextView.
     */
    private String text(String key) {
        View v = host.find(key);
        return v instanceof TextView ? String.valueOf(((TextView) v).getText()) : null;
    }

    private String total() {
        return text("tv_custom_total");
    }

    private void openCustomers(String user, String password) {
        assertTrue(login("demo", user, password) instanceof MainActivity);
        host.tap("rb_customer_manager");
        waitFor(() -> host.find("tv_friend_name") != null, 10000);
    }

    /** Types into the search box and waits for the requery after the box's pause. */
    private void search(String number) {
        // The change of the total label is the only sign that the requery has landed, so a search
        // that leaves the label as it was is not told apart from one that has not run.
        String before = total();
        host.type("et_search_contacts", number);
        waitFor(() -> !total().equals(before), 15000);
    }

    /** Filter popup: 确定, then waits for the list to requery. */
    private void applyFilter() {
        String before = total();
        host.tap("qd");
        waitFor(() -> !total().equals(before), 15000);
    }

    /** Opens the card of the customer with this number, from the list's 详情. */
    private void openCard(String number) {
        search(number);
        host.tap("iv_detail");
        // Waits until the card is on top and two of its fields have been filled from the server,
        // so the caller reads loaded values rather than the card's empty defaults.
        waitFor(() -> host.top() instanceof CustomerInfoActivity && !"".equals(text("pc"))
                && !"0".equals(text("number_mon")), 20000);
        assertTrue(host.top() instanceof CustomerInfoActivity);
    }

    /** Runs a step while the stand-in turns the app's requests away (an expired token), until the failure shows. */
    private void whileRequestsFail(Runnable step) {
        // The current token is kept so that it can be put back once the failure has shown.
        String token = SpUtils.getString("token", "");
        SpUtils.putString("token", "expired");
        // Clearing earlier toasts keeps an old "token失效" toast from ending the wait at once.
        org.robolectric.shadows.ShadowToast.reset();
        step.run();
        waitFor(() -> String.valueOf(host.toast()).contains("token失效"), 8000);
        SpUtils.putString("token", token);
    }

    /** The filter popup's row of a custom field. */
    private View fieldRow(String name) {
        // Climbs from the view with this text to the first ancestor that contains an end_text,
        // which is the whole field row. find must return a view.
        View v = host.find(name);
        while (v.findViewById(R.id.end_text) == null) v = (View) v.getParent();
        return v;
    }

    /** Sets the picker shown on top to year-month-day and confirms it. */
    private void pickDate(int y, int m, int d) {
        // The last window is taken to be the picker's dialog, being the one opened most recently.
        List<View> roots = host.windows();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(roots.get(roots.size() - 1), wheels);
        // The wheels are collected depth-first, and the first three are taken as year, month and
        // day in that order.
        wheels.get(0).setValue(y);
        wheels.get(1).setValue(m);
        wheels.get(2).setValue(d);
        host.tap("确定");
    }

    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void listShowsCountsSearchRequeriesAndRefreshKeepsIt() {
        openCustomers("8002", "654321");
        assertTrue(total(), total().matches("已加载\\d+条/共\\d+条"));
        assertNotNull(host.find("未拨打"));
        // The prefix 1351234001 matches three customers, so both counts read 3.
        search("1351234001");
        assertEquals("已加载3条/共3条", total());
        ((SmartRefreshLayout) host.find("srl_load_more")).autoRefresh();
        host.settle(3000);
        assertEquals("已加载3条/共3条", total());
        assertTrue(text("tv_friend_number").contains("1351234001"));
    }

    @Test
    public void typeTagFiltersAndDeselectingItClearsTheFilter() {
        openCustomers("8002", "654321");
        // The unfiltered label, against which deselecting the tag is checked.
        String all = total();
        host.tap("tv_screening");
        host.tap("意向客户");
        applyFilter();
        assertEquals("已加载1条/共1条", total());
        assertEquals("周芳", text("tv_friend_name"));
        host.tap("tv_screening");
        host.tap("意向客户");
        applyFilter();
        assertEquals(all, total());
    }

    @Test
    public void dateFieldFilterSendsTheRangeEachDeleteClearsItsOwnEndAndResetThenPickWorks() {
        // The 8001 account has the 生日 custom field that this test filters on.
        openCustomers("8001", "123456");
        host.tap("tv_screening");
        View row = fieldRow("生日");
        row.findViewById(R.id.edit).performClick();
        host.settle(500);
        pickDate(1990, 1, 1);
        // The row is looked up again after the picker closes instead of reusing the earlier
        // reference.
        row = fieldRow("生日");
        row.findViewById(R.id.end_text).performClick();
        host.settle(500);
        pickDate(1991, 1, 1);
        // The range 1990-01-01 to 1991-01-01 matches one customer.
        applyFilter();
        assertEquals("已加载1条/共1条", total());
        assertEquals("王伟", text("tv_friend_name"));

        host.tap("tv_screening");
        // del2 clears only the end date; the start remains, so the range is open-ended and matches
        // two customers.
        fieldRow("生日").findViewById(R.id.del2).performClick();
        host.settle(300);
        row = fieldRow("生日");
        assertEquals("1990-01-01", String.valueOf(((TextView) row.findViewById(R.id.edit)).getText()));
        assertEquals("", String.valueOf(((TextView) row.findViewById(R.id.end_text)).getText()));
        applyFilter();
        assertEquals("已加载2条/共2条", total());

        host.tap("tv_screening");
        host.tap("cz");
        fieldRow("生日").findViewById(R.id.edit).performClick();
        host.settle(500);
        // After tapping cz, picking only the start date 1992-01-01 leaves one match.
        pickDate(1992, 1, 1);
        applyFilter();
        assertEquals("已加载1条/共1条", total());
        assertEquals("赵丽", text("tv_friend_name"));

        host.tap("tv_screening");
        fieldRow("生日").findViewById(R.id.end_text).performClick();
        host.settle(500);
        pickDate(1993, 1, 1);
        // del1 clears the start date while the end date 1993-01-01 stays, which matches three
        // customers.
        fieldRow("生日").findViewById(R.id.del1).performClick();
        host.settle(300);
        row = fieldRow("生日");
        assertEquals("start gone, end kept", "|1993-01-01",
                ((TextView) row.findViewById(R.id.edit)).getText() + "|" + ((TextView) row.findViewById(R.id.end_text)).getText());
        applyFilter();
        assertEquals("已加载3条/共3条", total());
    }

    @Test
    public void filterResetWorksWhenTheFieldListFailedToLoad() {
        assertTrue(login("demo", "8001", "123456") instanceof MainActivity);
        // With the cached values reset and the token expired, the tab's field list fails to load
        // before the filter popup opens.
        WholeValue.resetValue();
        SpUtils.putString("token", "expired");
        host.tap("rb_customer_manager");
        host.tap("tv_screening");
        host.type("mc", "王");
        host.tap("cz");
        assertEquals("", text("mc"));
    }

    @Test
    public void rowCallsTheCustomerAndABlacklistedNumberIsRefused() {
        openCustomers("8002", "654321");
        SpUtils.putString("sim_one_number", "13800138000");   // the calling SIM's number (set in 本机号码设置)
        search("13512340008");
        // Tapping the name must send a precall request carrying this number to the server.
        host.tap("tv_friend_name");
        waitFor(() -> server().received().stream().anyMatch(f -> f.contains("precall") && f.contains("13512340008")), 8000);
        assertTrue(server().received().stream().anyMatch(f -> f.contains("precall") && f.contains("13512340008")));

        openCard("13512340012");
        // After this action on the card, the test expects a success toast and then a refusal when
        // the same number is called.
        host.tap("hmd");
        waitFor(() -> String.valueOf(host.toast()).endsWith("操作成功"), 5000);
        assertTrue(host.toast(), host.toast().endsWith("操作成功"));
        host.tap("exit");
        host.tap("tv_friend_name");
        waitFor(() -> String.valueOf(host.toast()).contains("黑名单"), 10000);
        assertTrue(host.toast(), host.toast().contains("号码在黑名单中"));
    }

    @Test
    public void addCustomerNeedsANumberThenAppearsInTheListAndLoadMoreFetchesIt() {
        openCustomers("8001", "123456");
        host.tap("iv_base_right_add");
        assertTrue(host.top() instanceof CustomerAddActivity);
        // Saving without a number shows the hmbt toast before anything is sent.
        host.tap("save");
        assertTrue(host.toast(), host.toast().endsWith(host.top().getString(R.string.hmbt)));
        // The number is "139" plus the millisecond clock from its sixth digit: 1700000123456 gives
        // "00123456" and so "13900123456", which differs from run to run.
        String number = "139" + String.valueOf(System.currentTimeMillis()).substring(5);
        host.type("lxhm", number);
        host.tap("khlx_rela");
        host.tap("普通客户");
        host.tap("save");
        waitFor(() -> String.valueOf(host.toast()).endsWith("操作成功"), 5000);
        assertTrue(host.toast(), host.toast().endsWith("操作成功"));
        host.tap("tv_base_back");
        search(number);
        assertEquals("已加载1条/共1条", total());
        assertEquals(number, text("tv_friend_number"));
        // Searching a space brings back the paged list, whose first page holds 10 rows.
        search(" ");
        assertTrue(total(), total().startsWith("已加载10条/共"));
        // a next page that failed is the one asked for on the next pull
        whileRequestsFail(() -> ((SmartRefreshLayout) host.find("srl_load_more")).autoLoadMore());
        host.settle(1000);
        ((SmartRefreshLayout) host.find("srl_load_more")).autoLoadMore();
        // The backreference \1 requires the loaded count to equal the total: "已加载11条/共11条" matches
        // and "已加载10条/共11条" does not, so the page that failed is fetched this time.
        waitFor(() -> total().matches("已加载([1-9]\\d*)条/共\\1条"), 6000);
        assertTrue(total(), total().matches("已加载([1-9]\\d*)条/共\\1条"));
    }

    @Test
    public void cardShowsCountsSavesNotesAndKeepsTheLoadedType() throws Exception {
        openCustomers("8001", "123456");
        openCard("13512340001");
        assertTrue(text("number_day").matches("\\d+") && text("number_mon").matches("[1-9]\\d*"));
        assertEquals("意向客户", text("khlx"));
        // The timestamp makes the note unique, so find(note) can only match the note saved here.
        String note = "约周五回访 " + System.currentTimeMillis();
        host.type("gjjl", note);
        host.tap("save");
        waitFor(() -> String.valueOf(host.toast()).endsWith("操作成功"), 5000);
        assertTrue(host.toast(), host.toast().endsWith("操作成功"));
        host.tap("跟进记录");
        ((SmartRefreshLayout) host.find("smartLayout")).autoRefresh();
        waitFor(() -> host.find(note) != null, 15000);
        assertNotNull(host.find(note));
        // a failed refresh closes its header
        SmartRefreshLayout follow = (SmartRefreshLayout) host.find("smartLayout");
        // A refresh that fails must still return the header to RefreshState.None.
        whileRequestsFail(follow::autoRefresh);
        waitFor(() -> follow.getState() == RefreshState.None, 3000);
        assertEquals(RefreshState.None, follow.getState());
        host.tap("客户信息");
        host.tap("exit");
        // the card's field values stay on the card: the list is not filtered by them
        search("1351234000");
        // The search prefix matches more than one customer, so the label must not end at a single
        // result.
        assertTrue(total(), !total().endsWith("共1条"));
        openCard("13512340001");
        assertEquals("意向客户", text("khlx"));
        // save and exit, the stand-in answering only after the card has closed
        org.robolectric.shadows.ShadowToast.reset();
        // While this block holds the store's monitor, any server code that locks the same object
        // waits, so the save is answered only once the card has gone.
        synchronized (serverStore()) {
            host.tap("save_and_exit");
            host.settle(1000);
        }
        // The toast can only arrive after the monitor is released.
        waitFor(() -> host.toast() != null, 5000);
        assertTrue(host.toast(), host.toast().endsWith("操作成功"));
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void callHistoryPlaysARecordingAndALostOneShowsTheError() {
        openCustomers("8001", "123456");
        openCard("13512340001");
        host.tap("通话记录");
        waitFor(() -> host.find("播放") != null, 15000);
        host.tap("播放");
        // The 加载中 label appears as soon as play is tapped, before the recording is ready.
        assertNotNull(host.find("加载中"));
        waitFor(() -> host.find("暂停") != null, 15000);
        assertNotNull(host.find("暂停"));
        host.tap("exit");

        // This customer's recording cannot be loaded, so play must end in the error toast.
        openCard("13512340004");
        host.tap("通话记录");
        waitFor(() -> host.find("播放") != null, 15000);
        host.tap("播放");
        waitFor(() -> String.valueOf(host.toast()).endsWith("无法播放，加载录音文件失败"), 8000);
        assertTrue(host.toast(), host.toast().endsWith("无法播放，加载录音文件失败"));
        // After the failure the button shows 播放 again.
        assertNotNull(host.find("播放"));
        // tapped again, the recording is prepared again; a failed refresh closes its header
        host.tap("播放");
        assertNotNull("prepared again", host.find("加载中"));
        View v = host.find("加载中");
        while (!(v instanceof SmartRefreshLayout)) v = (View) v.getParent();
        SmartRefreshLayout history = (SmartRefreshLayout) v;
        whileRequestsFail(history::autoRefresh);
        waitFor(() -> history.getState() == RefreshState.None, 3000);
        assertEquals(RefreshState.None, history.getState());
    }

    /** Whether the stand-in holds a call record to this number with its recording. */
    private static boolean recorded(String number) {
        // Reads the server's state as JSON: the first tenant's cdrs array, where each record has a
        // callee and, once uploaded, a recordFile.
        for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(server().control("state"))
                .getAsJsonObject().getAsJsonArray("tenants").get(0).getAsJsonObject().getAsJsonArray("cdrs")) {
            if (e.getAsJsonObject().get("callee").getAsString().equals(number) && e.getAsJsonObject().has("recordFile")) return true;
        }
        return false;
    }

    @Test
    public void callHistoryPlaysTheRecordingOfACallMadeHereForItsLength() {
        openCustomers("8002", "654321");
        SpUtils.putString("sim_one_number", "13800138000");
        search("13512340009");
        // The old length is kept so that finally can restore it; the field is static and would
        // otherwise reach other tests.
        int talk = stubphone.Phone.talkSeconds;
        stubphone.Phone.talkSeconds = 4;
        try {
            host.tap("tv_friend_name");
            // the call ends after 4 s; its record and recording go up on the app's next rounds
            waitFor(() -> recorded("13512340009"), 60000);
        } finally {
            stubphone.Phone.talkSeconds = talk;
        }
        openCard("13512340009");
        host.tap("通话记录");
        waitFor(() -> host.find("播放") != null, 15000);
        host.tap("播放");
        waitFor(() -> host.find("暂停") != null, 15000);
        // After 1.5 s the 4 s recording must still be playing, and it must then stop by itself.
        host.settle(1500);
        assertNotNull("plays on for its 4 s", host.find("暂停"));
        waitFor(() -> host.find("暂停") == null, 20000);
        assertNotNull(host.find("播放"));
    }

    @Test
    public void cardShowsTheFailureWhenTheTypeListFails() {
        openCustomers("8001", "123456");
        search("13512340002");
        // Resetting the cached values makes the card fetch its type list again, and with the
        // expired token that fetch fails.
        WholeValue.resetValue();
        String token = SpUtils.getString("token", "");
        SpUtils.putString("token", "expired");
        host.tap("iv_detail");
        waitFor(() -> String.valueOf(host.toast()).contains("获取客户信息失败"), 8000);
        assertTrue(String.valueOf(host.toast()), String.valueOf(host.toast()).contains("获取客户信息失败"));
        // the follow-ups' first page failed too: a pull-up answered then leaves the card up
        SpUtils.putString("token", token);
        host.tap("跟进记录");
        // The pull on the follow-up list comes after the token is restored, so its request is
        // answered.
        host.pull("smartLayout", false);
        host.settle(500);
        assertTrue(host.top() instanceof CustomerInfoActivity);
    }
}
