package com.zenratia.mobileassistent.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.bean.CallRecordsBean;
import com.zenratia.mobileassistent.bean.ContactsBean;
import com.zenratia.mobileassistent.page.helper.SimHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 获取通讯录工具类
 */
public class ContactUtils {
    private static final String TAG = "ContactUtils";



    public static ArrayList<ContactsBean> getAllContacts(Context cxt) {
        //1.获取内容解析者
        ContentResolver resolver = cxt.getContentResolver();
        ArrayList<ContactsBean> list = new ArrayList<ContactsBean>();
        //2.获取内容提供者的地址:com.android.contacts
        //3.生成查询地址
        Uri raw_contact_uri = ContactsContract.Contacts.CONTENT_URI;
        //4.查询
        Cursor cursor = resolver.query(raw_contact_uri, null, null, null, null);
        if (null == cursor) {
            LogUtils.e(TAG,"getAllContacts cursor is null");
            return list;
        }
        //5.解析

        while (cursor.moveToNext()) {
            //6.拿到联系人的id
            ContactsBean contactsBean = new ContactsBean();
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            //姓名
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            contactsBean.setName(name);
            //Contacts.CONTENT_URI ： content://com.android.contacts/contacts
            //ContactsContract.CommonDataKinds.Phone.CONTENT_URI   content://com.android.contacts/data/phones
            Uri data_uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            //data1 电话号码  mimetype  内容类型
            String select = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id;
            Cursor dataCursor = resolver.query(data_uri, null, select, null, null);
            if (null == dataCursor) {
                return list;
            }
            while (dataCursor.moveToNext()) {
                String number = dataCursor.getString(dataCursor.getColumnIndex("data1"));
                number = number.replace("-", "");
                number = number.replace(" ", "");
                contactsBean.setNumber(number);
            }
            Cursor  cNameCur = resolver.query(ContactsContract.Data.CONTENT_URI,
                    new String[]{
                            ContactsContract.Data._ID,
                            ContactsContract.CommonDataKinds.Nickname.NAME
                    },
                    ContactsContract.Data.CONTACT_ID + "=?" + " AND "
                            + ContactsContract.Data.MIMETYPE + "='"
                            + ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE + "'",
                    new String[]{id},
                    null);
            if (null == cNameCur) {
                return list;
            }
            if (cNameCur.moveToFirst() == false) {

            } else {
                do {
                    String nickname = cNameCur.getString(cNameCur.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME));
                    contactsBean.setNote(nickname);
                } while (cNameCur.moveToNext());
            }
            list.add(contactsBean);
            dataCursor.close();
            cNameCur.close();
        }
        cursor.close();
        return list;
    }

    private static  Uri callUri = android.provider.CallLog.Calls.CONTENT_URI;
    private static String[] columns = {
            android.provider.CallLog.Calls.CACHED_NAME,// 通话记录的联系人
            android.provider.CallLog.Calls.NUMBER,// 通话记录的电话号码
            android.provider.CallLog.Calls.DATE,// 通话记录的日期
            android.provider.CallLog.Calls.DURATION,// 通话时长
            android.provider.CallLog.Calls._ID,
            android.provider.CallLog.Calls.TYPE
    };
    //获取通话记录
    public static List<CallRecordsBean> getContentCallLog(Context cxt) {
        List<CallRecordsBean> callRecords = new ArrayList<>();
        try {
            ContentResolver resolver = cxt.getContentResolver();
            Cursor cursor = resolver.query(callUri, columns, null, null, "date DESC");
            if (cursor == null) {//解析sql异常或者权限被禁止
                return callRecords;
            }
            while (cursor.moveToNext()) {
                CallRecordsBean bean = new CallRecordsBean();
                String name = cursor.getString(cursor.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME));
                bean.setName(name);
                String number = cursor.getString(cursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
                bean.setNumber(number);
                long dateNum = cursor.getLong(cursor.getColumnIndex(android.provider.CallLog.Calls.DATE));

                String date = new SimpleDateFormat("MM月dd日 HH:mm:ss").format(new Date(dateNum));

                bean.setDuration(dateNum);
                bean.setTime(date);//格式：7月21日 11:17:21
                int timelong = cursor.getInt(cursor.getColumnIndex(android.provider.CallLog.Calls.DURATION));
                bean.setTimeLong(timelong);

                int type = cursor.getInt(cursor.getColumnIndex(android.provider.CallLog.Calls.TYPE));
                bean.setAuuid(cursor.getInt(cursor.getColumnIndex(android.provider.CallLog.Calls._ID)) + "");
                bean.setStatus(type);//1呼入  2呼出  3未接


                callRecords.add(bean);


            }
            cursor.close();
        } catch (Throwable e) {
        }
        return callRecords;
    }
    //获取指定时间之后的通话记录
    public static List<CallRecordsBean> getContentCallLogByTime(Context cxt, long currentTime) {

        List<CallRecordsBean> callRecords = new ArrayList<>();
        try {
            ContentResolver resolver = cxt.getContentResolver();
            Cursor cursor = resolver.query(callUri, columns, "date>"+currentTime, null, "date DESC");
            if (cursor == null) {//解析sql异常或者权限被禁止
                return callRecords;
            }
            while (cursor.moveToNext()) {

                CallRecordsBean bean = new CallRecordsBean();
                String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));


                bean.setName(name);
                String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                bean.setNumber(number);
                long dateNum = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));

                bean.setDuration(dateNum);
                String date = new SimpleDateFormat("MM月dd日 HH:mm:ss").format(new Date(dateNum));

                bean.setTime(date);//格式：7月21日 11:17:21
                int timelong = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
                bean.setTimeLong(timelong);

                int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));

                bean.setStatus(type);
                //1呼入  2呼出  3未接
                bean.setAuuid(cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID)) + "");


                int subscriptionsColumn =  cursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID);

                if (subscriptionsColumn != -1) {//没有的时候返回-1
                    String iccid = cursor.getString(subscriptionsColumn);
                    bean.setIccid(iccid);

                    if (number.equals(MyApplication.getInstance().recordNum) && MyApplication.getInstance().isRecord == 2) {
                        String iccidValue = SimHelper.getInstance().getSimCalling();
                        SpUtils.putString(iccid, iccidValue);
                        MyApplication.getInstance().isRecord = 3;
                    }
                }

                callRecords.add(bean);
            }
            cursor.close();
        } catch (Exception e) {

        }

        return callRecords;
    }
    //获取APP首次进入之后的通话记录
    public static List<CallRecordsBean> getAppContentCallLog(Context cxt) {
        List<CallRecordsBean> list = getContentCallLog(cxt);
        List<CallRecordsBean> newList = new ArrayList<>();
        for (int i =0; i < list.size(); i ++){
            long enter = SpUtils.getLong("enter_time",0);
            if (list.get(i).getDuration()> enter){
                newList.add(list.get(i));
            }
        }
        return newList;
    }
    //传入限制时间
    public static List<CallRecordsBean> getAppContentCallLogByTime(Context cxt,long limitTime) {

        long firstEnterTime = SpUtils.getLong("enter_time",0);
        long time = limitTime==0?firstEnterTime:limitTime;
        List<CallRecordsBean> list = getContentCallLogByTime(cxt,time);
        if (list.size()>0)
        LogUtils.w(TAG,"获取话单大小"+list.size()+" 计算时间为["+time+"--"+ StringUtil.long2Data(time)+"] 首次进入时间为["+firstEnterTime+"--"+StringUtil.long2Data(firstEnterTime)+"]");
        return list;
    }
}
