/*
 * Vertical two-line label built in code, with a larger value line above a smaller title line, both
 * white and centred. The title comes from android:text in the layout and can be replaced later
 * through setItemData.
 */
package com.lorretra.niyajia.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数据项: 上面一行数值, 下面一行名称; 名称可由布局的 android:text 给出
 */
public class DataItem extends LinearLayout {

    TextView tvData;
    TextView tvTitle;

    /**
     * Only the inflation constructor exists, so the view must come from a layout or be given an
     * AttributeSet.
     */
    public DataItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tvData = newText(context, 18);
        tvTitle = newText(context, 12);
        // Reads only android:text; the TypedArray must be recycled after use.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        tvTitle.setText(typedArray.getText(0));
        typedArray.recycle();
        // The order of adding sets the stacking: value first, title below.
        addView(tvData);
        addView(tvTitle);
    }

    private TextView newText(Context context, int sp) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public void setItemData(String data) {
        tvData.setText(data);
    }

    /**
     * Sets both lines at once, overriding the title from the layout.
     */
    public void setItemData(String title, String data) {
        tvTitle.setText(title);
        tvData.setText(data);
    }
}
