/*
 * Keeps two phone-number lists, dialed numbers and special numbers. Each is stored through SpUtils
 * as one string in which every entry is followed by a semicolon, such as a;b;. Adding appends
 * without checking for duplicates, and lookups use substring matching on the whole string. Removal
 * finds the first entry containing the given text and deletes whole copies of it. clearDialedNum
 * filters task rows against the dialed list, and addNumSymbols inserts a hyphen only when that
 * form appears in the special list. The CC version checks reuse UpdateAppHelper.verCompare against
 * fixed thresholds.
 */
package com.zenratia.mobileassistent.page.helper;

import android.text.TextUtils;
import android.util.Log;

import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.bean.WorkTaskBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class WorkListHelper {

    private static WorkListHelper INSTANCE;
    private WorkListHelper() {
    }
    public static WorkListHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WorkListHelper();
        }
        return INSTANCE;
    }

    private static final String TAG = "Homefragment";

    /****
     *  已呼记录，用;分隔
     */
    public String getDialedNum() {
        return SpUtils.getString("dialed_list", "");
    }

    /***
     *  当前CC版本与3.0.13比较的结果
     */
    public int getCurCCVer() {
        // Returns 1, 0 or -1. An empty mCcVersion compares as a single 0 segment and gives -1. A
        // version that fails the format check gives 0, so it counts as at least 3.0.13.
        return UpdateAppHelper.getInstance().verCompare(MyApplication.getInstance().mCcVersion, LOW_AXB_REAL_VER);
    }

    public void showDialedNum() {
        String str = getDialedNum();
        // SEPARATOR is used as a regex here; a semicolon has no special meaning in a regex.
        String[] split = str.split(SEPARATOR);
        for (String string : split) {
            Log.d(TAG, "showDialedNum: " + string);
        }
    }

    /**
     * Matches any substring of the stored string, so part of an entry, or text that spans a
     * semicolon, counts as included.
     */
    public boolean includeNum(String phone) {
        String list = getDialedNum();
        if (list.isEmpty()) {
            return false;
        }
        return list.contains(phone);
    }

    /***
     *  按CC版本拼接号码后记录为已呼
     */
    public void addDialedNum(String city, String cityCode,  String number) {
        int ccVer = getCurCCVer();
        // CC 3.0.13 and later stores city plus number, and older versions store cityCode plus
        // number. Code that looks a number up must build it the same way.
        if (ccVer >= 0) {
            addDialedNum(city + number);
        } else {
            addDialedNum(cityCode + number);
        }
    }

    /**
     * Null or empty input is ignored. A number added twice is stored twice.
     */
    public void addDialedNum(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        LogUtils.w(TAG, "addDialedNum: " + number);
        Log.d(TAG, "addDialedNum: " + number);
        String list = getDialedNum();
        SpUtils.putString("dialed_list", list + number + SEPARATOR);
    }

    public void removeDialedNum(String num) {
        if (TextUtils.isEmpty(num)) {
            return;
        }
        String list = getDialedNum();
        if (list.isEmpty()) {
            return;
        }
        if (!list.contains(num)) {
            return;
        }
        // Example: with 8123;123; and num 123, the first entry containing 123 is 8123, so 8123; is
        // removed and 123; stays.
        String item = "";
        String[] split = list.split(SEPARATOR);
        for (String string : split) {
            if (string.contains(num)) {
                item = string;
                break;
            }
        }
        if (item.isEmpty()) {
            return;
        }
        // replaceAll drops every whole copy of the found entry, so its duplicates are removed in
        // one call. The lookbehind writes the semicolon literally, so it must change together with
        // SEPARATOR.
        LogUtils.w(TAG, "remove: " + item);
        Log.d(TAG, "remove: " + item);
        // Only whole entries: at the start or after a separator, so a longer entry ending the same stays.
        list = list.replaceAll("(?<![^;])" + Pattern.quote(item + SEPARATOR), "");
        SpUtils.putString("dialed_list", list);
    }

    /**
     * Null gives a new empty list. Otherwise every row whose number1 followed by key appears
     * anywhere in the dialed string is removed from the given list in place, and that same list is
     * returned. Matches are collected first and removed after the loop, because removing while
     * indexing would skip the next row.
     */
    public List<WorkTaskBean.DataBean.RowsBean> clearDialedNum(List<WorkTaskBean.DataBean.RowsBean> list) {
        if (null == list) {
            return new ArrayList<>();
        }
        if (list.isEmpty()) {
            return list;
        }
        String dialed = getDialedNum();
        if (TextUtils.isEmpty(dialed)) {
            return list;
        }
        List<WorkTaskBean.DataBean.RowsBean> temp = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String num = list.get(i).getNumber1() + list.get(i).getKey();
            if (dialed.contains(num)) {
                temp.add(list.get(i));
            }
        }
        LogUtils.w(TAG, "clearDialedNum size: " + temp.size());
        list.removeAll(temp);
        return list;
    }


    /****
     *  特殊号码，用;分隔
     */
    public String getSpecialNum() {
        return SpUtils.getString("special_num", "");
    }

    /**
     * Uses the same append-only format as the dialed list, stored under special_num.
     */
    public void addSpecialNum(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        LogUtils.w(TAG, "addSpecialNum: " + number);
        String list = getSpecialNum();
        SpUtils.putString("special_num", list + number + SEPARATOR);
    }

    /**
     * Uses the same first-matching-entry removal as removeDialedNum, applied to special_num,
     * including the literal semicolon in the lookbehind.
     */
    public void removeSpecialNum(String num) {
        if (TextUtils.isEmpty(num)) {
            return;
        }
        String list = getSpecialNum();
        if (list.isEmpty()) {
            return;
        }
        if (!list.contains(num)) {
            return;
        }
        String item = "";
        String[] split = list.split(SEPARATOR);
        for (String string : split) {
            if (string.contains(num)) {
                item = string;
                break;
            }
        }
        if (item.isEmpty()) {
            return;
        }
        LogUtils.w(TAG, "removeSpecial: " + item);
        Log.d(TAG, "removeSpecial: " + item);
        list = list.replaceAll("(?<![^;])" + Pattern.quote(item + SEPARATOR), "");
        SpUtils.putString("special_num", list);
    }

    /***
     *  添加-
     */
    public String addNumSymbols(String telNum) {
        // telNum comes back unchanged when it is null, empty, one character long, or has no
        // hyphenated form in the special list. Numbers of 2–4 characters try a split after the
        // first character, then after the second; longer numbers try after the fourth, then after
        // the third.
        if (!TextUtils.isEmpty(telNum) && telNum.length() > 1) {
            try{
                String spe = getSpecialNum();
                if (telNum.length() < 5) {
                    String p1 = telNum.substring(0, 1);
                    String p2 = telNum.substring(1);
                    String add = p1 + "-" + p2;
                    if (spe.contains(add)) {
                        String s = p1 + "-" + p2;
                        LogUtils.w(TAG, "addNumSymbols1: " + s);
                        return s;
                    }
                    String p3 = telNum.substring(0, 2);
                    String p4 = telNum.substring(2);
                    String add2 = p3 + "-" + p4;
                    if (spe.contains(add2)) {
                        String s = p3 + "-" + p4;
                        LogUtils.w(TAG, "addNumSymbols2: " + s);
                        return s;
                    }
                } else {
                    // Example: for 01012345 the special list is checked for 0101-2345 first, then
                    // for 010-12345. With 010-12345; stored, the second check matches and that
                    // form is returned.
                    String p1 = telNum.substring(0, 4);
                    String p2 = telNum.substring(4);
                    String add = p1 + "-" + p2;
                    if (spe.contains(add)) {
                        String s = p1 + "-" + p2;
                        LogUtils.w(TAG, "addNumSymbols4: " + s);
                        return s;
                    }

                    String p3 = telNum.substring(0, 3);
                    String p4 = telNum.substring(3);
                    String add3 = p3 + "-" + p4;
                    if (spe.contains(add3)) {
                        String s = p3 + "-" + p4;
                        LogUtils.w(TAG, "addNumSymbols3: " + s);
                        return s;
                    }
                }

            }catch (Exception e){
                LogUtils.e(TAG, "add Exception: " + Arrays.toString(e.getStackTrace()));
            }

        }

        return telNum;
    }

    public boolean isCC3024() {
        // True when mCcVersion is at least 3.0.24. A version that fails the format check also
        // gives true, because verCompare returns 0 for it.
        return UpdateAppHelper.getInstance().verCompare(MyApplication.getInstance().mCcVersion, LOW_WORK_TOTAL_VER) >= 0;
    }

    public boolean isCC3013() {
        // Returns the same result as getCurCCVer() >= 0.
        return UpdateAppHelper.getInstance().verCompare(MyApplication.getInstance().mCcVersion, LOW_AXB_REAL_VER) >= 0;
    }

    private final String LOW_WORK_TOTAL_VER = "3.0.24";

    // cc >=3.0.13
    private final String LOW_AXB_REAL_VER = "3.0.13";


    /**
     * Ends every stored entry instead of only separating entries, so a non-empty list always ends
     * with it.
     */
    public final String SEPARATOR = ";";
}
