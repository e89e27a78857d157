package com.zenratia.mobileassistent.page.index.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.page.index.sms.CustomerInfoActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import host.AppTest;

/**
 * Call records: calls placed from the app reach the phone's call log (the stand-in stubphone), are collected, uploaded
 * with their recordings and listed in the Call records tab; filters, search, call back and the customer card.
 */
public class CallRecordsTest extends AppTest {

    /** Logs in, sets the own number (as SIM settings would) and opens the Call records tab. */
    private void openCallRecords(String user, String password) {
        login("demo", user, password);
        SpUtils.putString("sim_one_number", "13900139000");
        host.tap("通话记录");
    }

    /** Places a call from the dial pad. */
    private void dial(String number) {
        host.tap("fb_call");
        for (char c : number.toCharArray()) host.tap("tv_dial_" + c);
        host.tap("iv_dial_call");
    }

    /** The numbers the Call records list shows, top first. */
    private List<String> shown() {
        List<String> numbers = new ArrayList<>();
        ViewGroup list = (ViewGroup) host.find("call_records_list");
        for (int i = 0; i < list.getChildCount(); i++) {
            numbers.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_number)).getText().toString());
        }
        return numbers;
    }

    /** The call record the stand-in stores for agent user with this other party, or null. */
    private static JsonObject stored(String user, String number) {
        JsonObject state = JsonParser.parseString(server().control("state")).getAsJsonObject();
        for (JsonElement e : state.getAsJsonArray("tenants").get(0).getAsJsonObject().getAsJsonArray("cdrs")) {
            JsonObject cdr = e.getAsJsonObject();
            if (cdr.get("agent").getAsString().equals(user) && (cdr.get("callee").getAsString().equals(number)
                    || cdr.get("caller").getAsString().equals(number))) {
                return cdr;
            }
        }
        return null;
    }

    private static boolean uploadedWithRecording(String number) {
        JsonObject cdr = stored("8002", number);
        return cdr != null && cdr.has("recordFile");
    }

    @Test
    public void placedCallsAreUploadedWithTheirRecordingsAndListed() {
        openCallRecords("8002", "654321");
        String first = String.format("1371%07d", System.nanoTime() % 10_000_000);
        String second = String.format("1372%07d", System.nanoTime() % 10_000_000);
        dial(first);
        dial(second);
        waitFor(() -> uploadedWithRecording(first) && uploadedWithRecording(second), 120000);   // 30 s calls, then uploads

        for (String number : new String[]{first, second}) {
            JsonObject cdr = stored("8002", number);
            assertTrue(number, uploadedWithRecording(number));
            assertEquals("1", cdr.get("serviceType").getAsString());
            assertEquals("13900139000", cdr.get("caller").getAsString());
            assertEquals("30", cdr.get("timeLength").getAsString());
        }
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) host.find("srl_load_more")).autoRefresh();
        waitFor(() -> shown().contains(first), 5000);
        assertTrue(shown().toString(), shown().indexOf(second) >= 0 && shown().indexOf(second) < shown().indexOf(first));
    }

    @Test
    public void filtersNarrowTheList() {
        openCallRecords("8001", "123456");
        waitFor(() -> shown().contains("13512340004"), 5000);
        assertTrue(shown().contains("13512340001"));

        host.tap("tv_screening_call");
        host.tap("hr");    // incoming only
        waitFor(() -> !shown().contains("13512340001"), 5000);
        assertTrue(shown().contains("13512340004"));
        host.tap("hc");    // outgoing only
        waitFor(() -> shown().contains("13512340001"), 5000);
        assertFalse(shown().contains("13512340004"));
        host.tap("yd");    // calls the centre placed: the seeded one is a day old
        waitFor(() -> shown().contains("13512340003"), 5000);
        assertFalse(shown().contains("13512340001"));
        host.tap("tv_call_in");   // today leaves it out
        waitFor(() -> !shown().contains("13512340003"), 5000);
        host.tap("tv_all");       // the last three months bring it back
        waitFor(() -> shown().contains("13512340003"), 5000);
        host.tap("qd");
        assertTrue(host.find("hr") == null);
    }

    @Test
    public void searchFindsTheNumberARowShows() {
        openCallRecords("8001", "123456");
        waitFor(() -> shown().contains("13512340004"), 5000);
        host.type("et_search_call_records", "1351234000");
        assertTrue(shown().contains("13512340001"));
        host.type("et_search_call_records", "13512340004");   // an incoming row shows its caller
        assertEquals(List.of("13512340004"), shown());
        host.tap("tv_screening_call");
        host.tap("hc");    // outgoing only, reloaded: the rows shown still agree with the search box
        waitFor(() -> shown().contains("13512340001"), 5000);
        String search = ((TextView) host.find("et_search_call_records")).getText().toString();
        assertTrue(search + " " + shown(), shown().stream().allMatch(n -> n.contains(search)));
        host.tap("qd");
        host.type("et_search_call_records", "");
        assertTrue(shown().contains("13512340001"));
    }

    @Test
    public void aRowCallsBackAndItsHeadOpensTheCustomer() {
        openCallRecords("8001", "123456");
        waitFor(() -> shown().contains("13512340004"), 5000);
        int row = shown().indexOf("13512340004");
        ViewGroup list = (ViewGroup) host.find("call_records_list");
        list.getChildAt(row).performClick();
        waitFor(() -> !host.outside.isEmpty() && Intent.ACTION_CALL.equals(last().getAction()), 5000);
        assertEquals("tel:13512340004", last().getDataString());

        View head = list.getChildAt(shown().indexOf("13512340004")).findViewById(R.id.iv_head);
        head.performClick();
        waitFor(() -> host.top() instanceof CustomerInfoActivity, 5000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof CustomerInfoActivity);
        assertEquals("13512340004", host.top().getIntent().getStringExtra("phone"));
    }

    private Intent last() {
        return host.outside.get(host.outside.size() - 1);
    }
}
