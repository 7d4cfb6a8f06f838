/*
 * Builds a menu row by inflating item_alert_uv into this RelativeLayout, using the same attribute
 * handling and setters as the big alert row. The name, hint, optional icon and centre text come
 * from XML. One extra text view, found by tv_uv_intensity, is filled only through
 * setTvUvIntensity.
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

public class AlertUvItems extends RelativeLayout {

    ImageView alertImg;
    TextView alertHint;
    TextView alertCenter;
    TextView tvUvIntensity;


    /**
     * Skips init, so the view fields stay null; the setters need the attribute constructor.
     */
    public AlertUvItems(Context context) {
        super(context);
    }

    public AlertUvItems(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.item_alert_uv, this);
        alertImg = (ImageView) view.findViewById(R.id.iv_menu_img);
        ImageView aleartIcon = (ImageView) view.findViewById(R.id.iv_menu_icon);
        TextView alertName = (TextView) view.findViewById(R.id.tv_menu_name);
        alertHint = (TextView) view.findViewById(R.id.tv_menu_hint);
        alertCenter = (TextView) view.findViewById(R.id.tv_menu_center);
        // Looked up in item_alert_uv; no attribute fills it, so it shows the layout's text until
        // setTvUvIntensity is called.
        tvUvIntensity = (TextView) view.findViewById(R.id.tv_uv_intensity);

        // Reads the AlertBigItems attribute set, so XML for this view uses those same attributes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlertBigItems);
        String name = typedArray.getString(R.styleable.AlertBigItems_name);
        String hint = typedArray.getString(R.styleable.AlertBigItems_hint);
        String center = typedArray.getString(R.styleable.AlertBigItems_center);
        // -1 marks a missing itemIcon attribute; the icon is made visible and filled only when one
        // is given.
        int iconRes = typedArray.getResourceId(R.styleable.AlertBigItems_itemIcon,-1);

        alertName.setText(name);
        alertHint.setText(hint);
        if (iconRes != -1){
            aleartIcon.setVisibility(VISIBLE);
            aleartIcon.setImageResource(iconRes);
        }
        // The centre text is made visible when the attribute is null or non-empty; an empty string
        // leaves its visibility as the layout defines it.
        if (center == null || !center.isEmpty()){
            alertCenter.setVisibility(VISIBLE);
            alertCenter.setText(center);
        }
        // Hands the TypedArray back to the framework after every attribute has been read.
        typedArray.recycle();
    }

    public void setAlertCheck(boolean check){
        alertImg.setImageResource(check ? R.mipmap.remind_ic_on:R.mipmap.remind_ic_off);
    }

    public void setCenterText(String text){
        alertCenter.setText(text);
    }

    public void setAlertHint(String text){
        alertHint.setText(text);
    }

    /**
     * Updates the toggle image first, then the centre text.
     */
    public void setTextAndCheck(String text,boolean check){
        setAlertCheck(check);
        setCenterText(text);
    }

    public void setTvUvIntensity(String text) {
        this.tvUvIntensity.setText(text);
    }

    public void setCheckListener(OnClickListener checkListener){
        alertImg.setOnClickListener(checkListener);
    }


    public void setTextListener(OnClickListener listener){
        alertCenter.setOnClickListener(listener);
    }
}
