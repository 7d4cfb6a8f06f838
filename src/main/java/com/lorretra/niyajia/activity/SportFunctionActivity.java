/*
 * Shows one switch and two shortcut buttons. initVariables loads the switch from the preference
 * "data_is_only_use_amap", which is false when absent, and shows it. Each tap flips the in-memory
 * flag, writes it back at once and redraws the check, so the stored value and the switch stay
 * equal. The two buttons only launch system settings screens and keep no state.
 */
package com.lorretra.niyajia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.ui.item.AlertBigItems;

/**
 * 运动设置：只用高德地图开关，以及去系统的电池优化 / 本应用设置页（让运动记录在后台不被杀）
 */
public class SportFunctionActivity extends BaseActionActivity {
    @BindView(R.id.item_map)
    AlertBigItems itemMap;
    @BindView(R.id.btn_to_battery_saver_settings)
    Button btnToBatterySaverSettings;
    @BindView(R.id.btn_to_battery_saver_settings2)
    Button btnToBatterySaverSettings2;

    /**
     * Mirror of the stored preference; this flag is what gets toggled, not the view's check state.
     */
    private boolean onlyAmap;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sport_function);
        ButterKnife.bind(this);
    }

    @Override
    protected void initVariables() {
        setTitleBar("运动设置");
        onlyAmap = (boolean) SPUtil.get(mContext, "data_is_only_use_amap", false);
        itemMap.setAlertCheck(onlyAmap);
    }

    @Override
    protected void initListener() {
        itemMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onlyAmap = !onlyAmap;
                SPUtil.put(mContext, "data_is_only_use_amap", onlyAmap);
                itemMap.setAlertCheck(onlyAmap);
            }
        });
        btnToBatterySaverSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system list of battery optimization exemptions, where the user finds
                // the app by hand.
                startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
            }
        });
        btnToBatterySaverSettings2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "package:" URI makes the details page open for this app.
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getPackageName())));
            }
        });
    }
}
