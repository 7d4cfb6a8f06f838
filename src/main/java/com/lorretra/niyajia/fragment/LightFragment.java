/*
 * Lets the user set the watch backlight level with a seek bar. initVariables restores the saved
 * level from preferences, defaulting to 2, and wires the back button to finish the activity. The
 * listener set in initListener saves each new level under data_setting_light and sends
 * BleCmd.setLight through Watch. Both methods use views bound in initView.
 */
package com.lorretra.niyajia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.sdk.Watch;
import com.lorretra.sdk.ble.BleCmd;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 背光灯
 */
public class LightFragment extends BaseEventFragment{

    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.sb_light)
    SeekBar sbLight;

    /**
     * Mirrors the seek bar progress and the value last saved and sent.
     */
    private int curLight;
    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        root = inflater.inflate(R.layout.fragment_light, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void initVariables() {
        tbTitle.setText(getString(R.string.hint_light));
        root.findViewById(R.id.tb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        // The stored value is cast to Integer, so the key must hold an int.
        curLight = (Integer) SPUtil.get(getAppliaction(), "data_setting_light", 2);
        sbLight.setProgress(curLight);
    }

    @Override
    protected void initListener() {
        sbLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for programmatic setProgress as well as drags, because fromUser is ignored.
                // Every change is persisted and sent to the watch.
                curLight = progress;
                SPUtil.put(getAppliaction(), "data_setting_light", curLight);
                Watch.getInstance().sendCmd(BleCmd.setLight(curLight));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =   super.onCreateView(inflater, container, savedInstanceState);
        // Binds the fields again against the view the base onCreateView returns.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Present so the EventBus registration in the base fragment finds a subscriber method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {

    }

}
