/*
 * The constructor and the optional delete flag collect the settings, and every show() builds a
 * fresh 24-hour time picker dialog from them. OK reports the picked hour and minute as two-digit
 * strings, the optional neutral button reports a delete, and Cancel reports nothing.
 */
package com.lorretra.applib.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TimePicker;

import com.lorretra.applib.utils.TimeUtil;

/**
 * 24 小时制时间选择：time = {时, 分}；结果为两位数字，可拼成 "HH:mm"
 */
public class TimeDialog {
    private final Context context;
    private final int[] time;
    private final String title;
    private final TimeDialogListener listener;
    /**
     * Stays off unless setIsViewBtnDel(true) is called before show().
     */
    private boolean isViewBtnDel;

    public TimeDialog(Context context, int[] time, String title, TimeDialogListener listener) {
        this.context = context;
        this.time = time;
        this.title = title;
        this.listener = listener;
    }

    /**
     * 是否显示删除按钮
     */
    public TimeDialog setIsViewBtnDel(boolean isViewBtnDel) {
        this.isViewBtnDel = isViewBtnDel;
        return this;
    }

    public void show() {
        final TimePicker picker = new TimePicker(context);
        picker.setIs24HourView(true);
        picker.setCurrentHour(time[0]);
        // time needs at least two entries; each show() starts again from these values, not from an
        // earlier pick.
        picker.setCurrentMinute(time[1]);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // TimeUtil.zero pads to two digits, so 7:05 gives "07" and "05".
                        listener.getTime(TimeUtil.zero(picker.getCurrentHour()), TimeUtil.zero(picker.getCurrentMinute()));
                    }
                });
        if (isViewBtnDel) {
            // The delete button exists only when the flag is set; it calls del() and sends no
            // time.
            builder.setNeutralButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.del();
                }
            });
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    public interface TimeDialogListener {
        void getTime(String hour, String minute);

        void del();
    }
}
