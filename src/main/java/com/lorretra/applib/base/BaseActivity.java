/*
 * Base for the app's screens. onCreate registers the screen with AppManage and then runs the four
 * setup hooks in a fixed order, so subclasses must set their layout in initView before the later
 * hooks look up views. onDestroy undoes both registrations, EventBus first and then AppManage.
 * Small helpers cover the status-bar color, toasts, a click throttle, and passing an int
 * "start_type" extra between screens.
 */
package com.lorretra.applib.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.lorretra.applib.common.AppManage;

import org.greenrobot.eventbus.EventBus;

/**
 * 界面基类：onCreate 依次调用 initView、initVariables、initListener、loadData
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Holds the runtime subclass name, e.g. "MainActivity", for use as a log tag.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    /** 上一次有效点击的时间（elapsedRealtime），0 表示还没有点击过 */
    private static long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManage.getInstance().addActivity(this);
        initView(savedInstanceState);
        initVariables();
        initListener();
        loadData();
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initVariables();

    protected abstract void initListener();

    /**
     * 加载数据，默认不做任何事
     */
    protected void loadData() {
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps events from reaching a screen that is being torn down; the
        // check lets screens that never called registerEventBus pass through.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AppManage.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 注册 EventBus，界面销毁时自动注销
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 距上一次有效点击不足 ms 毫秒时返回 true（这次点击不算数，也不重新计时）
     */
    public static boolean isFastClick(long ms) {
        long now = SystemClock.elapsedRealtime();
        // The field is static, so one throttle is shared by every screen. With ms = 500 and clicks
        // at 1000, 1300 and 1600: the first click records 1000; 1300 is fast (300 < 500) and keeps
        // 1000; 1600 is not fast (600) and records 1600.
        boolean fast = lastClickTime > 0 && now - lastClickTime < ms;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    protected void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without this flag the window does not draw the status bar background, so the color
            // would not show; below API 21 the method does nothing.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * startType 由目标界面的 getStartType() 读取
     */
    protected void startActivity(Class<?> cls, int startType) {
        startActivity(new Intent(this, cls).putExtra("start_type", startType));
    }

    protected int getStartType() {
        // Returns 0 when the screen was opened without the extra, e.g. through the one-argument
        // startActivity.
        return getIntent().getIntExtra("start_type", 0);
    }
}
