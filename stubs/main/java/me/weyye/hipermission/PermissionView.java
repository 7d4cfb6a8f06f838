// Stand-in for the HiPermission library (me.weyye.hipermission), not the real library.
package me.weyye.hipermission;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog content: a title, a message, the permissions in a grid and one button.
 */
public class PermissionView extends LinearLayout {
    private TextView mTitle;
    private TextView mMsg;
    private GridView mGridView;
    private Button mBtn;

    public PermissionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        mTitle.setGravity(Gravity.CENTER);
        mMsg = new TextView(context);
        mMsg.setPadding(0, pad / 2, 0, pad / 2);
        mGridView = new GridView(context);
        mGridView.setVerticalSpacing(pad / 2);
        mBtn = new Button(context);
        mBtn.setText("下一步");
        addView(mTitle);
        addView(mMsg);
        addView(mGridView);
        addView(mBtn);
    }

    public void setGridViewColum(int colum) {
        mGridView.setNumColumns(colum);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setMsg(String msg) {
        mMsg.setText(msg);
    }

    public void setGridViewAdapter(PermissionAdapter adapter) {
        mGridView.setAdapter(adapter);
    }

    /**
     * Takes android:textColor (title and message) and android:background from the style.
     */
    public void setStyleId(int styleId) {
        TypedArray a = getContext().obtainStyledAttributes(styleId, new int[]{android.R.attr.textColor, android.R.attr.background});
        if (a.hasValue(0)) {
            mTitle.setTextColor(a.getColor(0, Color.BLACK));
            mMsg.setTextColor(a.getColor(0, Color.BLACK));
        }
        if (a.hasValue(1)) {
            setBackground(a.getDrawable(1));
        }
        a.recycle();
    }

    public void setBtnOnClickListener(OnClickListener listener) {
        mBtn.setOnClickListener(listener);
    }
}
