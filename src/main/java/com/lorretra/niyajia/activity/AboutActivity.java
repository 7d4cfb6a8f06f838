/*
 * Shows the app and firmware versions and drives a watch firmware update. A click on the firmware
 * item, while the device is connected, downloads a version XML from the stored server URL on a new
 * thread. It picks the image that matches the stored device type, downloads that file and opens
 * DeviceOtaDialog. EventBus messages then report the outcome: 4002 starts a five-step reboot
 * countdown on progressHandler that ends by reconnecting over BLE and syncing, and 4003 offers a
 * retry. The shared isOtaRuning flag is set at the click and cleared when either event arrives or
 * a download step fails or finds nothing; while it is set, Back and key presses are blocked.
 */
package com.lorretra.niyajia.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorretra.applib.base.BaseActivity;
import com.lorretra.applib.utils.SPUtil;
import com.lorretra.applib.utils.VersionUtil;
import com.lorretra.niyajia.App;
import com.lorretra.niyajia.ConfigurationParameter;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.SyncAlert;
import com.lorretra.niyajia.common.AppUtil;
import com.lorretra.niyajia.common.DomXmlParse;
import com.lorretra.niyajia.common.OnResultCallBack;
import com.lorretra.niyajia.config.AppGlobal;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.niyajia.fragment.DeviceOtaDialog;
import com.lorretra.niyajia.service.HttpService;
import com.lorretra.niyajia.ui.item.AlertBigItems;
import com.lorretra.sdk.Watch;
import com.lorretra.sdk.ble.BleCmd;
import com.lorretra.sdk.callback.BleConnectCallback;
import com.lorretra.sdk.exception.BleException;
import com.tencent.bugly.beta.Beta;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutActivity extends BaseActionActivity {
    @BindView(R.id.item_soft)
    AlertBigItems itemSoft;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.item_firm)
    AlertBigItems itemFirm;
    @BindView(R.id.item_help)
    AlertBigItems itemHelp;
    @BindView(R.id.item_clean)
    AlertBigItems itemClean;
    @BindView(R.id.item_about)
    AlertBigItems itemAbout;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    private String firm;
    private String deviceType;
    /**
     * Read once when the activity object is built, so the server base from preferences (with a
     * built-in fallback) stays fixed for this instance; both the version XML path and the firmware
     * file paths are appended to it.
     */
    String url = (String) SPUtil.get(App.getInstance(), "data_server_url", "http://203.0.113.10:12345");
    String version = "/version.xml";//固件ota更新  服务器文件地址
    AlertDialog progressDialog;
    TextView progressTitle;//重启倒计时
    /**
     * Countdown length in seconds for the reboot dialog; progressHandler compares each message's
     * what value against it.
     */
    int resetTime = 5;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        ButterKnife.bind(this);
    }

    @Override
    protected void initVariables() {
        registerEventBus();
        setTitleBar(getString(R.string.hint_menu_about));

        String softVersion = VersionUtil.getVersionName(mContext);
        tvVersion.setText(softVersion);
        itemSoft.setAlertHint(softVersion);


        // Version and device type are kept in fields because the firmware click and the retry in
        // onEventMainThread reuse them; the hint is set only when both the version and the bound
        // MAC strings are non-empty.
        firm = (String) SPUtil.get(mContext, "data_firmware_version", "");
        String mac = (String) SPUtil.get(mContext, "data_device_bind_mac", "");
        deviceType = (String) SPUtil.get(mContext, "data_firmware_type", "");
        if (!firm.isEmpty() && !mac.isEmpty()){
            itemFirm.setAlertHint(firm);
        }

    }

    /**
     * Volatile because it is written inside callbacks of downloads started on new threads and read
     * by the key handlers on the main thread.
     */
    volatile boolean isOtaRuning;

    @Override
    protected void initListener() {
    }

    /**
     * 监听固件更新结果事件
     * @param event 事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        // Message 0 opens the reboot countdown dialog, and the update is then treated as finished
        // so Back works again.
        if (event.getWhat() == 4002) {
            progressHandler.sendEmptyMessage(0);
            isOtaRuning = false;
        }else if (event.getWhat() == 4003) {//固件更新失败
            // The failure dialog can be dismissed; its OK button retries with isForce true,
            // reusing the stored deviceType and firm values.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_device_fail,null);
            builder.setView(view);
            final AlertDialog dialog = builder.create();
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    checkDeviceUpdate(deviceType,firm,true);
                }
            });
            isOtaRuning = false;
        }
    }

    @OnClick({R.id.item_soft, R.id.item_firm, R.id.item_clean,R.id.item_help})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_soft:
                // The Beta upgrade check runs unless publishPlatform equals the literal tested
                // here; in that case the click does nothing.
                if (!ConfigurationParameter.publishPlatform.equals("google")) {
                    Beta.checkUpgrade(true,false);
                }
                break;
            case R.id.item_firm:
                // A fast repeat click or a disconnected device starts nothing; only the
                // disconnected case shows a toast, below.
                if (!BaseActivity.isFastClick(1000L) && isConnect()){
                    isOtaRuning = true;
                    checkDeviceUpdate(deviceType,firm,true);
                }
                if (!isConnect()){
                    showToast(getString(R.string.notConnect));
                }
                break;
            case R.id.item_clean:
                if (isConnect()){
                    // The reset command goes out over BLE only while the cached state says
                    // connected.
                    Watch.getInstance().sendCmd(BleCmd.deviceReset());
                }else {
                    showToast(getString(R.string.notConnect));
                }
                break;
            case R.id.item_help:
                startActivity(HelpActivity.class);
                break;
        }
    }

    /**
     * 判断设备连接状态
     *
     * @return 结果
     */
    private boolean isConnect() {
        // Uses the state cached in preferences rather than a live BLE query; a missing entry
        // counts as disconnected through the default.
        int state = (int) SPUtil.get(mContext, "data_device_connect_state", AppGlobal.DeviceState.DEVICE_STATE_DISCONNECT);
        return state == AppGlobal.DeviceState.DEVICE_STATE_CONNECTED;
    }

    /**
     * 检查固件更新
     *
     * @param deviceType 设备类型
     * @param deviceVersion 当前固件版本
     * @param isForce 是否强制更新
     */
    private void checkDeviceUpdate(final String deviceType, final String deviceVersion, final boolean isForce) {
        // The XML download runs on a new thread; its callback either fetches a firmware file or
        // clears isOtaRuning and shows a toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpService.getInstance()
                        .downloadXml(url + version, new OnResultCallBack() {
                    @Override
                    public void onResult(boolean result, Object object) {
                        if (result) {
                            if (object != null) {

                                // On success the callback's object is cast to the parsed image
                                // list, so downloadXml must deliver a List of DomXmlParse.Image.
                                List<DomXmlParse.Image> images = (List<DomXmlParse.Image>) object;


                                boolean isShow = false;
                                String fileUrl = null;
                                for (DomXmlParse.Image image : images) {

                                    // An image qualifies when its id equals deviceType and either
                                    // its least version compares, as a string, at or above the
                                    // current one or isForce is set; both callers pass true, so
                                    // any id match qualifies. When several images match, the last
                                    // one sets both the stored new version and fileUrl.
                                    if (image.id.equals(deviceType) &&
                                            (image.least.compareTo(deviceVersion) >= 0 || isForce)) {

                                        SPUtil.put(mContext, "data_firmware_version_new", image.least);

                                        isShow = true;
                                        // Example: id A1 with file fw.bin gives url followed by
                                        // /A1/fw.bin.
                                        fileUrl =  url + "/" + image.id + "/" + image.file;
                                    }
                                }
                                // With no matching image isShow stays false, so the user is told
                                // the firmware is already the newest.
                                if (isShow && fileUrl!= null){
                                    getOTAFile(fileUrl);
                                }else {
                                    isOtaRuning = false;
                                    AppUtil.getInstance().showToastMsg(getString(R.string.hint_ota_newest));
                                }
                            }else {
                                isOtaRuning = false;
                                AppUtil.getInstance().showToastMsg(getString(R.string.error_update_fail));
                            }
                        } else {
                            // A failed XML download clears the flag without any message.
                            isOtaRuning = false;
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 下载固件文件
     * @param fileUrl 固件文件地址
     */
    private void getOTAFile(final String fileUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpService.getInstance().downloadOTAFile(fileUrl, new OnResultCallBack() {
                    @Override
                    public void onResult(boolean result, Object object) {
                        if (result) {
                            // Marks a running device OTA in preferences before the dialog opens;
                            // isOtaRuning stays true until a 4002 or 4003 event arrives.
                            SPUtil.put(mContext, "state_app_ota_run", true);
                            DeviceOtaDialog deviceOtaDialog = new DeviceOtaDialog();
                            deviceOtaDialog.show(getFragmentManager(), "deviceOtaDialog");
                        } else {
                            isOtaRuning = false;
                            AppUtil.getInstance().showToastMsg(getString(R.string.error_update_fail));
                        }
                    }
                });
            }
        }).start();
    }

    //------------------------- reboot -----------------------------
    Handler progressHandler = new Handler() {
        // Runs the reboot countdown by rescheduling itself. With resetTime 5: message 0 builds the
        // dialog showing (5), 1 shows (4), and so on until 5 shows (0). Message 6, about six
        // seconds after 0, dismisses the dialog and reconnects.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 ){
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_device_reset,null);
                builder.setView(view);
                progressTitle = (TextView) view.findViewById(R.id.tv_title);
                progressDialog = builder.create();
                progressDialog.setCanceledOnTouchOutside(false);
                // Neither outside touches nor Back can close the dialog; only the message above
                // resetTime dismisses it.
                progressDialog.setCancelable(false);
                Window window = progressDialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressTitle.setText(getString(R.string.hint_dev_rebooting)+"("+(resetTime)+")");
                progressDialog.show();
            }else if (msg.what <= resetTime){
                if (progressDialog!= null)
                progressTitle.setText(getString(R.string.hint_dev_rebooting)+"("+(resetTime-msg.what)+")");
            }else {
                if (progressDialog!= null)
                progressDialog.dismiss();
                // Reconnects over BLE after the countdown; only a successful connection triggers
                // SyncAlert's sync, and a failure is ignored.
                App.getInstance().mBleService.initConnect(false, new BleConnectCallback() {
                    @Override
                    public void onConnectSuccess() {
                        SyncAlert.getInstance().sync();
                    }
                    @Override
                    public void onConnectFailure(BleException exception) {

                    }
                });
            }
            // Only steps 0 through resetTime schedule a successor one second later, so the step
            // above resetTime ends the chain.
            if (msg.what <= resetTime) {
                progressHandler.sendEmptyMessageDelayed(msg.what + 1, 1000);
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (!isOtaRuning) { //ota未完成不能返回
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key while an update runs; otherwise normal key handling
        // applies.
        return isOtaRuning || super.onKeyDown(keyCode, event);
    }
}
