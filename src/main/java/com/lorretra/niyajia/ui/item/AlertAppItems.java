/*
 * Row view that inflates its layout into itself and fills the name and icon from XML attributes
 * once at construction. After that, setAlertCheck only swaps the switch image.
 */
package com.lorretra.niyajia.ui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretra.niyajia.R;

/**
 * App 提醒行: 左边 App 图标和名称, 右边开关图片; 名称和图标取自 AlertBigItems 属性
 */
public class AlertAppItems extends RelativeLayout {

    ImageView alertImg;

    /**
     * Inflates nothing; only the attribute constructor builds the child views that alertImg points
     * to.
     */
    public AlertAppItems(Context context) {
        super(context);
    }

    public AlertAppItems(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as root attaches the inflated layout to this RelativeLayout, so the lookups
        // below find its children.
        View view = View.inflate(context, R.layout.item_alert_app, this);
        alertImg = (ImageView) view.findViewById(R.id.iv_menu_img);
        ImageView alertIcon = (ImageView) view.findViewById(R.id.iv_menu_icon);
        TextView alertName = (TextView) view.findViewById(R.id.tv_menu_name);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlertBigItems);
        alertName.setText(typedArray.getString(R.styleable.AlertBigItems_name));
        // -1 means no icon attribute was given, and then the layout's own image is left as it is.
        int iconRes = typedArray.getResourceId(R.styleable.AlertBigItems_itemIcon, -1);
        if (iconRes != -1) {
            alertIcon.setImageResource(iconRes);
        }
        typedArray.recycle();
    }

    /**
     * 只换开关图片, 开关状态由调用者保存
     */
    public void setAlertCheck(boolean check) {
        alertImg.setImageResource(check ? R.mipmap.remind_ic_on : R.mipmap.remind_ic_off);
    }
}
