/*
 * Base for fragments that take EventBus events. It fixes the setup order in onCreateView and ties
 * registration to the view lifecycle, so a subclass only supplies its view and setup steps, plus
 * subscriber methods.
 */
package com.lorretra.niyajia.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收 EventBus 消息的 Fragment 基类：onCreateView 依次调用 initView、（注册 EventBus）、
 * initVariables、initListener、initData；视图销毁时注销
 */
public abstract class BaseEventFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    protected View root;
    protected Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        root = initView(inflater, container);
        // 子类在 initVariables 里发出第一次加载，所以要先注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initVariables();
        initListener();
        initData(savedInstanceState);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Matches the register in onCreateView, so events stop once the views are gone. Subscriber
        // methods can therefore assume the bound views exist.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    protected abstract View initView(LayoutInflater inflater, @Nullable ViewGroup container);

    protected abstract void initVariables();

    protected abstract void initListener();

    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Works only after onCreateView has set mActivity; called earlier, it throws
     * NullPointerException.
     */
    public Application getAppliaction() {
        return mActivity.getApplication();
    }

    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(mActivity, cls));
    }
}
