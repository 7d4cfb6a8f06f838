/*
 * Shows a number-wheel dialog over a fixed list of strings. The wheel index maps into values; OK
 * reports the chosen string and Cancel reports nothing.
 */
package com.lorretra.applib.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.Arrays;

/**
 * 从 values 中选一个，打开时选中 selected（不在其中时选第一个）
 */
public class NumDialog {
    private final AlertDialog.Builder builder;

    public NumDialog(Context context, final String[] values, String selected, String title, final NumDialogListener listener) {
        final NumberPicker picker = new NumberPicker(context);
        // Keeps the wheel's text field from taking focus, so no keyboard opens and values cannot
        // be typed.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setDisplayedValues(values);
        picker.setMinValue(0);
        // values must hold at least one entry; the wheel runs over indexes 0 to length - 1 without
        // wrapping.
        picker.setMaxValue(values.length - 1);
        picker.setWrapSelectorWheel(false);
        // indexOf gives -1 when selected is absent, and that is raised to 0. With
        // {"50","60","70"}, "60" selects index 1 and "80" selects index 0.
        picker.setValue(Math.max(0, Arrays.asList(values).indexOf(selected)));
        builder = new AlertDialog.Builder(context)
                .setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.getNum(values[picker.getValue()]);
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
    }

    public void show() {
        builder.show();
    }

    public interface NumDialogListener {
        void getNum(String num);
    }
}
