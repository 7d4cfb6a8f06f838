/*
 * Shows the static help layout under the title bar with a fixed title; the screen loads no data
 * and sets no listeners.
 */
package com.lorretra.niyajia.activity;

import android.os.Bundle;

import com.lorretra.niyajia.R;

/**
 * 帮助：标题栏下的使用说明（文字在 activity_help 布局里）
 */
public class HelpActivity extends BaseActionActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help);
    }

    @Override
    protected void initVariables() {
        setTitleBar("帮助");
    }

    @Override
    protected void initListener() {
    }
}
