/*
 * Shares one lazily created DialogManager through getInstance, which is used to show app dialogs
 * such as the device-binding dialog.
 */
package com.lorretra.niyajia.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Window;

import com.lorretra.niyajia.R;

/**
 * 对话框管理类
 */
public class DialogManager {
    public static DialogManager instance;

    private DialogManager() {
    }

    /**
     * Synchronized so that two threads calling at the same time cannot both see null and create
     * separate instances.
     */
    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * 绑定设备对话框
     */
    private void showBindDialog(Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(R.layout.dialog_device_bind);
        AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        // A transparent window background lets only the dialog_device_bind layout draw the
        // dialog's backdrop, with no default dialog frame behind it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

}
