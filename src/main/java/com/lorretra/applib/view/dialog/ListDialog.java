/*
 * Wraps a system list dialog that is built once in the constructor. Tapping a row reports that
 * row's index in items together with this wrapper, so the listener can dismiss the dialog.
 */
package com.lorretra.applib.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 列表选择，点击一项回调 onItemClick(dialog, position)
 */
public class ListDialog {
    private final AlertDialog dialog;

    public ListDialog(Context context, String[] items, String title, final ListDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Passes ListDialog.this rather than the system dialog, so listeners only
                        // deal with this wrapper.
                        listener.onItemClick(ListDialog.this, which);
                    }
                });
        // A null or empty title leaves the dialog untitled.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface ListDialogListener {
        void onItemClick(ListDialog listDialog, int position);
    }
}
