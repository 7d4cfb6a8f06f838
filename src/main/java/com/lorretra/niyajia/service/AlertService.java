/*
 * Forwards incoming calls and text messages to the watch. A receiver registered in onCreate and
 * removed in onDestroy listens for phone-state and SMS broadcasts, checks the matching preference
 * switch, and sends BleCmd.setNotice with NOTICE_CALL or NOTICE_SMS. Callers and senders are shown
 * by contact name when the address book has a match, otherwise by the raw number.
 */
package com.lorretra.niyajia.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.lorretra.applib.utils.SPUtil;
import com.lorretra.sdk.Watch;
import com.lorretra.sdk.ble.BleCmd;

/**
 * 来电、短信提醒：开关打开时把来电人（联系人名，否则号码）或短信转发给手表
 */
public class AlertService extends Service {
    /**
     * Notice type codes passed as the first argument of BleCmd.setNotice, telling a call apart
     * from a message.
     */
    public static final int NOTICE_CALL = 1;
    public static final int NOTICE_SMS = 3;

    private BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One receiver handles both actions, so the action string selects the branch.
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                // 新系统响铃时会广播两次，只有带号码的那次转发
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) && number != null
                        && (boolean) SPUtil.get(context, "data_alert_phone", false)) {
                    // The switch is read on every broadcast, so turning it on or off takes effect
                    // at once without restarting the service.
                    Watch.getInstance().sendCmd(BleCmd.setNotice(NOTICE_CALL, getContactName(number)));
                }
            } else if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())
                    && (boolean) SPUtil.get(context, "data_alert_sms", false)) {
                SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                // getMessagesFromIntent can yield nothing, and messages[0] is used below.
                if (messages == null || messages.length == 0) return;
                // 长短信分多段到达，合成一条
                StringBuilder body = new StringBuilder();
                for (SmsMessage message : messages) {
                    body.append(message.getMessageBody());
                }
                // All parts of one message share a sender, so the first part's address names it.
                String sender = getContactName(messages[0].getOriginatingAddress());
                // The watch gets "sender:body", e.g. a contact saved as Home texting "hi" gives
                // "Home:hi".
                Watch.getInstance().sendCmd(BleCmd.setNotice(NOTICE_SMS, sender + ":" + body));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        registerReceiver(alertReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which
        // re-registers the receiver in onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(alertReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    /**
     * 通讯录中查找号码对应的联系人名，找不到返回号码本身
     */
    private String getContactName(String number) {
        // PhoneLookup matches the number against stored numbers written in any format; Uri.encode
        // keeps characters such as + and # from breaking the path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        String name = number;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first matching contact is used when several share the number.
                name = cursor.getString(0);
            }
            // The cursor is closed on both the hit and the miss path.
            cursor.close();
        }
        return name;
    }
}
