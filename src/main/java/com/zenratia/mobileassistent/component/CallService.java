package com.zenratia.mobileassistent.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenratia.mobileassistent.Utils.PhoneUtils;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.bean.socket_bean.CallBean;

public class CallService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Dials only when "number" is non-empty. In that case the "data" extra is cast to CallBean
        // and dereferenced, so it must be present. A sticky restart brings no intent.
        String phoneNum = intent == null ? null : intent.getStringExtra("number");
        if (!TextUtils.isEmpty(phoneNum)) {
            CallBean callBean = (CallBean) intent.getSerializableExtra("data");
            PhoneUtils.dialPhone(this, phoneNum,callBean.getData());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
