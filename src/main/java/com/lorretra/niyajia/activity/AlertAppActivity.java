/*
 * Keeps an on/off switch for five fixed apps, identified by the APP_ID_ constants. On start it
 * loads their AppModel records from AppDB and creates and saves one new record per id when none
 * exist. It then mirrors each record's state onto its row. A click flips the matching record,
 * updates its row and saves it. It also starts AppNotifysListenerService. If notification listener
 * access is off, it shows a non-cancelable prompt that opens the system settings, and returning
 * from there without access closes the activity.
 */
package com.lorretra.niyajia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorretra.applib.common.AppManage;
import com.lorretra.niyajia.AppDB;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.bean.alert.AppModel;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.niyajia.service.AppNotifysListenerService;
import com.lorretra.niyajia.ui.item.AlertAppItems;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.PermissionAdapter;
import me.weyye.hipermission.PermissionItem;
import me.weyye.hipermission.PermissionView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlertAppActivity extends BaseActionActivity {

    /**
     * Ids stored in AppModel records and matched in initAppList and onClick; a record with any
     * other id gets no row.
     */
    public static final int APP_ID_QQ = 2;
    public static final int APP_ID_WX = 4;
    public static final int APP_ID_WHATSAPP = 5;
    public static final int APP_ID_FACEBOOK = 6;
    public static final int APP_ID_LINE = 7;
    @BindView(R.id.item_qq)
    AlertAppItems itemQq;
    @BindView(R.id.item_wechat)
    AlertAppItems itemWechat;
    @BindView(R.id.item_whatsapp)
    AlertAppItems itemWhatsapp;
    @BindView(R.id.item_facebook)
    AlertAppItems itemFacebook;
    @BindView(R.id.item_line)
    AlertAppItems itemLine;
    /**
     * Order in which records are created when the database holds none.
     */
    private int[] appData = new int[]{APP_ID_QQ, APP_ID_WX, APP_ID_WHATSAPP, APP_ID_FACEBOOK, APP_ID_LINE};
    /**
     * Shared by initAppList and onClick; clicks change these objects in place before saving them.
     */
    private List<AppModel> curAppList;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alert_app);
        ButterKnife.bind(this);
    }

    @Override
    protected void initVariables() {
        registerEventBus();
        setTitleBar(getString(R.string.appNotify));
        initAppList();
        // The service is started before access is checked, and the prompt appears only when access
        // is not yet granted.
        AppNotifysListenerService.startNotificationService(mContext);
        boolean isOpen = AppNotifysListenerService.isNotificationListenEnable(mContext);
        if (!isOpen) {
            OpenNotifiactionDialog();
        }
    }

    private void initAppList() {
        curAppList = AppDB.getInstance().getAppList();
        // A null or empty result creates and saves one AppModel per id, so a first run has records
        // for all five rows.
        if (curAppList == null || curAppList.size() == 0) {
            curAppList = new ArrayList<>();
            for (int anAppData : appData) {
                AppModel appModel = new AppModel(anAppData);
                appModel.save();
                curAppList.add(appModel);
            }
        }
        // Each row's check follows its record's stored value; a row without a matching record is
        // left unchanged.
        for (AppModel appModel : curAppList) {
            if (appModel.getAppId() == APP_ID_QQ) {
                itemQq.setAlertCheck(appModel.isOnOff());
            } else if (appModel.getAppId() == APP_ID_WX) {
                itemWechat.setAlertCheck(appModel.isOnOff());
            } else if (appModel.getAppId() == APP_ID_WHATSAPP) {
                itemWhatsapp.setAlertCheck(appModel.isOnOff());
            } else if (appModel.getAppId() == APP_ID_FACEBOOK) {
                itemFacebook.setAlertCheck(appModel.isOnOff());
            } else if (appModel.getAppId() == APP_ID_LINE) {
                itemLine.setAlertCheck(appModel.isOnOff());
            }
        }
    }

    @Override
    protected void initListener() {
    }

    /**
     * 监听事件
     *
     * @param event 事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
    }

    //-------------------- 通知栏权限 -----------------------

    public void OpenNotifiactionDialog() {
        PermissionView contentView = new PermissionView(this);
        List<PermissionItem> data = new ArrayList<>();
        data.add(new PermissionItem(getString(R.string.hint_notification), getString(R.string.hint_notification), R.drawable.permission_ic_sensors));
        // One grid column per permission item, here a single column.
        contentView.setGridViewColum(data.size());
        contentView.setTitle(getString(R.string.hint_alert_open));
        contentView.setMsg(getString(R.string.hint_request_alert_app));
        contentView.setGridViewAdapter(new PermissionAdapter(data));
        contentView.setStyleId(R.style.PermissionAppStyle);
        // Built on the activity that AppManage reports as current, rather than explicitly on this
        // one.
        final AlertDialog notificationDialog = new AlertDialog.Builder(AppManage.getInstance().currentActivity())
                .setView(contentView)
                .create();
        contentView.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notificationDialog != null && notificationDialog.isShowing()) {
                    notificationDialog.dismiss();
                }
                // Records that the user was sent to settings, so onActivityResult acts only after
                // that trip.
                onOff = true;
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                startActivityForResult(intent, 10000);
            }
        });
        // Back and outside touches cannot close it, so the button, which leads to the settings
        // screen, is the only way out.
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.setCancelable(false);
        notificationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        notificationDialog.show();
    }

    @OnClick({R.id.item_wechat, R.id.item_qq, R.id.item_whatsapp, R.id.item_facebook, R.id.item_line})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_wechat:
                // The new state negates the stored record, not the row's check, and is written to
                // both so they stay in step; every record with this id is toggled.
                for (AppModel appModel : curAppList) {
                    if (appModel.getAppId() == APP_ID_WX) {
                        boolean check = !appModel.isOnOff();
                        itemWechat.setAlertCheck(check);
                        appModel.setOnOff(check);
                        appModel.save();
                    }
                }
                break;
            case R.id.item_qq:
                for (AppModel appModel : curAppList) {
                    if (appModel.getAppId() == APP_ID_QQ) {
                        boolean check = !appModel.isOnOff();
                        itemQq.setAlertCheck(check);
                        appModel.setOnOff(check);
                        appModel.save();
                    }
                }
                break;
            case R.id.item_whatsapp:
                for (AppModel appModel : curAppList) {
                    if (appModel.getAppId() == APP_ID_WHATSAPP) {
                        boolean check = !appModel.isOnOff();
                        itemWhatsapp.setAlertCheck(check);
                        appModel.setOnOff(check);
                        appModel.save();
                    }
                }
                break;
            case R.id.item_facebook:
                for (AppModel appModel : curAppList) {
                    if (appModel.getAppId() == APP_ID_FACEBOOK) {
                        boolean check = !appModel.isOnOff();
                        itemFacebook.setAlertCheck(check);
                        appModel.setOnOff(check);
                        appModel.save();
                    }
                }
                break;
            case R.id.item_line:
                for (AppModel appModel : curAppList) {
                    if (appModel.getAppId() == APP_ID_LINE) {
                        boolean check = !appModel.isOnOff();
                        itemLine.setAlertCheck(check);
                        appModel.setOnOff(check);
                        appModel.save();
                    }
                }
                break;
        }
    }

    /**
     * False until the prompt's button is pressed, and never reset afterwards.
     */
    private boolean onOff;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored and access is read again; if it is still off after the
        // settings trip, the activity closes.
        if (requestCode == 10000) {
            boolean isOpen = AppNotifysListenerService.isNotificationListenEnable(mContext);
            if (onOff && !isOpen) {
                finish();
            }
        }
    }
}
