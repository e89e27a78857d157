/*
 * Tests the call-record collector with a fake call log and a recording file on external storage.
 * setUp clears the fake log, stores the preference values the assertions read back, and writes an
 * outgoing call with its recording. Each test then starts LogService and polls the Realm store
 * through waitForRows, because the rows arrive asynchronously. The first test then adds a later
 * missed call and sends the "update" broadcast, checking that only the new call is added. The last
 * test checks that RealmHelper.delByTime empties a store holding only uploaded rows.
 */
package com.zenratia.mobileassistent.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;

import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.bean.CustomCallRecorderBean;
import com.zenratia.mobileassistent.page.helper.RealmHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import host.HostApplication;

/**
 * The call-record collector: a call in the phone's call log, with its recording file, becomes a
 * stored CustomCallRecorderBean row; the next collection adds only calls made since.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class LogServiceTest {

    /**
     * Provider rows are positional arrays in this order, so index 2 is DATE, which query compares,
     * and a row such as {"", "13800001111", callTime, 65, 7, OUTGOING_TYPE, "sub1"} must keep this
     * order.
     */
    private static final String[] COLUMNS = {CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
            CallLog.Calls.DURATION, CallLog.Calls._ID, CallLog.Calls.TYPE, CallLog.Calls.PHONE_ACCOUNT_ID};

    /** The phone's call log: rows of COLUMNS, answering ContactUtils' "date>..." query. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * Static, so it is shared by every provider instance and every test; setUp clears it so
         * that one test's calls never appear in the next.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Expects the selection to be exactly "date>" followed by a millisecond count:
            // "date>1000" gives after = 1000. Projection, arguments and sort order are ignored.
            long after = Long.parseLong(selection.substring("date>".length()));
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (Object[] row : ROWS) {
                // Strictly greater, so a call whose date equals the stored last time is not
                // returned again: with last_call_log_time = callTime, only the missed call at
                // callTime + 300000 comes back.
                if ((Long) row[2] > after) {
                    cursor.addRow(row);
                }
            }
            // Rows come back in insertion order whatever sortOrder asks for.
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The log is read-only: insert, delete and update change nothing.
         */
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

    /**
     * 10 × 60 × 1000 = 600000 ms before the test starts. JUnit builds a new instance per test, so
     * each test gets its own value.
     */
    private final long callTime = System.currentTimeMillis() - 10 * 60 * 1000;
    private File recording;

    @Before
    public void setUp() throws Exception {
        CallLogProvider.ROWS.clear();
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // Stored 60000 ms before the call, so the seeded call's date is later than this time.
        SpUtils.putLong("enter_time", callTime - 60 * 1000);
        SpUtils.putString("sim_one_number", "13900000000");
        SpUtils.putString("channel_id", "A1001");

        // An answered outgoing call of 65 s, and the phone's recording of it, written when it ended.
        CallLogProvider.ROWS.add(new Object[]{"", "13800001111", callTime, 65, 7, CallLog.Calls.OUTGOING_TYPE, "sub1"});
        File folder = new File(Environment.getExternalStorageDirectory(), "Recordings/Call");
        folder.mkdirs();
        // The file name begins with the call's number, which is what ties the recording to the
        // call-log row.
        recording = new File(folder, "13800001111_20241021100027.amr");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            // The bytes are the AMR file header; the first test expects fileType "amr".
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        }
        // 65 × 1000 = 65000 ms after callTime, which matches the row's DURATION of 65 seconds.
        recording.setLastModified(callTime + 65 * 1000);
    }

    @Test
    public void aCallWithItsRecordingBecomesAStoredRow() throws Exception {
        // The service's work is asynchronous, so the results are read through waitForRows rather
        // than straight after this call.
        Robolectric.buildService(LogService.class).create().startCommand(0, 1);
        List<CustomCallRecorderBean> rows = waitForRows(1);

        CustomCallRecorderBean row = rows.get(0);
        assertEquals("13800001111", row.getNumber());
        // The call-log _ID 7 and the duration 65 are stored as strings.
        assertEquals("7", row.getAuuid());
        assertEquals(callTime, row.getStart_time());
        assertEquals("65", row.getTime_len());
        assertEquals(CallLog.Calls.OUTGOING_TYPE, row.getaType());
        assertEquals("13900000000", row.getCalling());
        assertEquals("A1001", row.getChannel());
        // The stored name is the recording's base name plus "_ys.mp3", and its address is in the
        // recording's folder, while fileType keeps the source's "amr".
        assertEquals("13800001111_20241021100027_ys.mp3", row.getRecordfile());
        assertEquals(new File(recording.getParentFile(), "13800001111_20241021100027_ys.mp3").getPath(), row.getRecordAddr());
        assertEquals("amr", row.getFileType());
        assertTrue(!row.isUpload());
        // The stored last time moves to the collected call's date, which limits the next query to
        // later calls.
        assertEquals(callTime, SpUtils.getLong("last_call_log_time", 0));

        // A later missed call: MainActivity's "update" broadcast collects it alone, without a recording.
        CallLogProvider.ROWS.add(new Object[]{"", "13700002222", callTime + 5 * 60 * 1000, 0, 8, CallLog.Calls.MISSED_TYPE, "sub1"});
        // setPackage limits delivery to the app's own receivers.
        Intent update = new Intent("update").setPackage(MyApplication.getInstance().getPackageName());
        MyApplication.getInstance().sendBroadcast(update);
        rows = waitForRows(2);
        // Index 1 assumes queryAll returns the earlier call first.
        CustomCallRecorderBean missed = rows.get(1);
        assertEquals("13700002222", missed.getNumber());
        assertEquals("8", missed.getAuuid());
        assertEquals("", missed.getRecordfile());
        // The stored last time moves to callTime + 300000, the missed call's date.
        assertEquals(callTime + 5 * 60 * 1000, SpUtils.getLong("last_call_log_time", 0));
    }

    @Test
    public void aRecordingInAFolderWithADotKeepsItsFolder() throws Exception {
        // The folder name contains a dot; the expected address keeps the full folder path, so only
        // the file name's extension is replaced.
        File folder = new File(Environment.getExternalStorageDirectory(), "Recordings/v1.2");
        folder.mkdirs();
        File moved = new File(folder, recording.getName());
        // The move must succeed, or the service would still find the file in Recordings/Call.
        assertTrue(recording.renameTo(moved));
        Robolectric.buildService(LogService.class).create().startCommand(0, 1);
        assertEquals(new File(folder, "13800001111_20241021100027_ys.mp3").getPath(), waitForRows(1).get(0).getRecordAddr());
        // The original path is already empty after the move; the next setUp writes a new file
        // there.
        moved.delete();
    }

    @Test
    public void theCleanupTakesEveryUploadedRow() {
        // Four rows, done-0 to done-3 with numbers 13800000000 to 13800000003, all marked uploaded
        // and all started just now.
        for (int i = 0; i < 4; i++) {
            CustomCallRecorderBean row = new CustomCallRecorderBean();
            row.setUuid("done-" + i);
            row.setNumber("1380000000" + i);
            row.setStart_time(System.currentTimeMillis());
            row.setUpload(true);
            row.setRecordfile("");
            RealmHelper.insert(row, MyApplication.getInstance().getRealm());
        }
        RealmHelper.delByTime(MyApplication.getInstance().getRealm());
        // Every row goes, even though each start_time is the current time.
        assertEquals(0, RealmHelper.queryAll(MyApplication.getInstance().getRealm()).size());
    }

    /** The collector works on the shared pool: runs the main looper until count rows are stored. */
    private static List<CustomCallRecorderBean> waitForRows(int count) throws InterruptedException {
        // A 10 s wall-clock deadline.
        long end = System.currentTimeMillis() + 10_000;
        List<CustomCallRecorderBean> rows;
        do {
            // Running queued main-looper tasks lets work the service posts there go on, and the
            // sleep gives the pool threads time to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            rows = RealmHelper.queryAll(MyApplication.getInstance().getRealm());
        } while (rows.size() < count && System.currentTimeMillis() < end);
        // An extra 200 ms and a second query, so that a late surplus row still fails the exact
        // count check.
        Thread.sleep(200);
        rows = RealmHelper.queryAll(MyApplication.getInstance().getRealm());
        assertEquals(count, rows.size());
        return rows;
    }
}
