/*
 * Runs a firmware update on the bound watch and shows its progress. onCreateDialog registers a
 * progress listener, then starts the DFU service with the bound MAC and name from SPUtil and the
 * zip path from HttpService. The listener moves the bar and text, and on completion, abort or
 * error it calls finish. finish clears the running flag, posts the result number and dismisses;
 * the listener is removed in onDestroy.
 */
package com.lorretra.niyajia.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.App;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.common.AppUtil;
import com.lorretra.niyajia.service.DfuService;
import com.lorretra.niyajia.service.HttpService;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * 固件升级进度：用 Nordic DFU 把 HttpService 下载好的固件写入绑定的手环。
 * 成功发 4002，失败或中止发 4003，之后关闭。
 */
public class DeviceOtaDialog extends DialogFragment {
    ProgressBar pbProgress;
    TextView tvProgress;

    /**
     * The callbacks write straight to the views, which are assigned in onCreateDialog before
     * registration, so both are non-null when events arrive.
     */
    private final DfuProgressListener dfuListener = new DfuProgressListenerAdapter() {
        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            pbProgress.setProgress(percent);
            tvProgress.setText(percent + "%");
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            finish(4002);
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            finish(4003);
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            finish(4003);
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_device_ota, null);
        pbProgress = (ProgressBar) view.findViewById(R.id.pb_progress);
        tvProgress = (TextView) view.findViewById(R.id.tv_progress);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);//升级中不能取消

        Context context = App.getInstance();
        // Registered before the service starts, so no early event is missed. It is attached to the
        // application context, which is why onDestroy must unregister it.
        DfuServiceListenerHelper.registerProgressListener(context, dfuListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(context);
        }
        if (savedInstanceState == null) {//界面重建时升级已在进行
            // setKeepBond(true) keeps the existing Bluetooth bond with the watch after the update.
            new DfuServiceInitiator((String) SPUtil.get(context, "data_device_bind_mac", ""))
                    .setDeviceName((String) SPUtil.get(context, "data_device_bind_name", ""))
                    .setKeepBond(true)
                    .setDisableNotification(true)//DfuService 不给通知目标
                    .setZip(HttpService.getInstance().getOTAFile().getPath())
                    .start(context, DfuService.class);
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreateDialog. Without it, the application-scoped
        // registration keeps referencing this dialog after it is gone.
        DfuServiceListenerHelper.unregisterProgressListener(App.getInstance(), dfuListener);
        super.onDestroy();
    }

    private void finish(int what) {
        // The flag is cleared before the event is posted, so a subscriber reading
        // state_app_ota_run already sees false.
        SPUtil.put(App.getInstance(), "state_app_ota_run", false);
        AppUtil.getInstance().sendEventMsg(what);
        // Allows the dialog to close even when the result arrives after the activity has saved its
        // state.
        dismissAllowingStateLoss();
    }
}
