/*
 * Wraps a system date picker dialog. It opens on the given year, zero-based month and day, shows
 * the title only when one is given, and passes the picked date to the listener when the user
 * confirms.
 */
package com.lorretra.applib.view.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;

/**
 * 日期选择：times = {年, 月(从0起), 日}
 */
public class DateDialog {
    private final DatePickerDialog dialog;

    public DateDialog(Context context, int[] times, String title, final DateDialogListener listener) {
        dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                listener.getTime(year, month, dayOfMonth);
            }
        }, times[0], times[1], times[2]);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
    }

    public void show() {
        dialog.show();
    }

    public interface DateDialogListener {
        /** monthOfYear 从 0 起 */
        void getTime(int year, int monthOfYear, int dayOfMonth);
    }
}
