package com.zenratia.mobileassistent.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static String format_1 = "yyyy-MM-dd HH:mm:ss";

    private  final  static SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
   private static  SimpleDateFormat mDayFormat = new SimpleDateFormat("yyyy/MM/dd");
    private static  SimpleDateFormat mWeekFormat = new SimpleDateFormat("EEEE");
    public static String timeStamp2Date(String timestamp,String format) {
        if (timestamp ==null || timestamp.isEmpty()|| timestamp.equals("null")) {
            return "";
        }
        if (format ==null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(Long.valueOf(timestamp+"000")));
    }
    //将long型数据转换为时间
    public static String long2Data(long millSeconds) {
        return mFormat.format(new Date(millSeconds));
    }
    /**
     * 获取星期
     */
    public static String getWeekDay() {
        String weekDay = mWeekFormat.format(new Date());
        String day =  "0";
        switch (weekDay){
            case "星期一":
                day = "1";
                break;
            case "星期二":
                day = "2";
                break;
            case "星期三":
                day = "3";
                break;
            case "星期四":
                day = "4";
                break;
            case "星期五":
                day = "5";
                break;
            case "星期六":
                day = "6";
                break;
            case "星期日":
                day = "7";
                break;
        }
        return day;
    }
    /**
     *   获取当前时间  年月日时分秒
     */
    public static String getCurrentTime() {
        Date dt = new Date();
        // HH:mm:ss 24小时制  HH换成hh 12小时制
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(dt);
    }
    /**
     * 获取时间戳
     */
    public static long getTimelong(String stringDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(stringDate);
            return date.getTime();
        } catch (Exception e) {
            return 0L;
        }
    }
    /***
     * 获取当前日期
     */
    public static String getCurrentDay() {

        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
    //判断两个时间戳是否为同一天
    public static boolean isSameDay(long now, long old) {
        String nowDay = mDayFormat.format(now);
        String oldDay = mDayFormat.format(old);
        if (nowDay.equals(oldDay)) {
            return true;
        }
        return false;
    }
}
