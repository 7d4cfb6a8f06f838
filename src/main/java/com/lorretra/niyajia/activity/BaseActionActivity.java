/*
 * Adds title-bar wiring on top of BaseActivity. setContentView finds the back, title and menu
 * views; setTitle then also updates the bar, and the menu icon is shown on request. Layouts
 * without these views still work, because each view is used only when it is found.
 */
package com.lorretra.niyajia.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretra.applib.base.BaseActivity;
import com.lorretra.niyajia.R;

/**
 * 带标题栏（layout_title_bar：tb_back 返回、tb_title 标题、tb_share 菜单图标）的界面基类
 */
public abstract class BaseActionActivity extends BaseActivity {
    private TextView tbTitle;
    private ImageView tbShare;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View back = findViewById(R.id.tb_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Both stay null until setContentView runs, so a title set earlier reaches only the
        // activity title.
        tbTitle = findViewById(R.id.tb_title);
        tbShare = findViewById(R.id.tb_share);
    }

    /**
     * setTitle() 也写到标题栏
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (tbTitle != null) {
            tbTitle.setText(title);
        }
    }

    protected void setTitleBar(String title) {
        setTitle(title);
    }

    /**
     * 标题加右侧菜单图标（tb_share）
     */
    protected void setTitleAndMenu(String title, int iconRes) {
        setTitleBar(title);
        if (tbShare != null) {
            // Only the icon and its visibility are set; click handling is left to the subclass.
            tbShare.setImageResource(iconRes);
            tbShare.setVisibility(View.VISIBLE);
        }
    }
}
