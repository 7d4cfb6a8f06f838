/*
 * Pushes the phone's time and the watch settings kept by the app to the watch in one pass. The
 * settings are: user height and weight from the database; the unit, hour select and light values;
 * the wrist and lost-device switches; the UV alert; and the medicine, drinking and alarm clock
 * lists. Values come from SPUtil, with defaults when unset. The shared callback ignores every
 * result, so sync() reports nothing back.
 */
package com.lorretra.niyajia;

import android.content.Context;

import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.bean.UserModel;
import com.lorretra.niyajia.bean.alert.ClockModel;
import com.lorretra.niyajia.bean.alert.DrinkingClockModel;
import com.lorretra.niyajia.bean.alert.TakeMedicineClockModel;
import com.lorretra.sdk.Watch;
import com.lorretra.sdk.bean.Clock;
import com.lorretra.sdk.ble.BleCmd;
import com.lorretra.sdk.callback.BleCallback;
import com.lorretra.sdk.exception.BleException;
import com.lorretra.sdk.type.ClockType;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置同步：把手机时间和App保存的全部手表设置下发给手表（绑定后、手表重启后）
 */
public class SyncAlert {
    private static SyncAlert instance;

    private SyncAlert() {
    }

    public static synchronized SyncAlert getInstance() {
        if (instance == null) {
            instance = new SyncAlert();
        }
        return instance;
    }

    public void sync() {
        Context context = App.getInstance();
        Watch watch = Watch.getInstance();
        // Only the time, UV and clock commands pass the callback; the other sendCmd calls use the
        // one-argument overload.
        watch.sendCmd(BleCmd.setTime(), callback);
        UserModel user = AppDB.getInstance().getUser();
        if (user != null) {
            // Height and weight are stored as strings and must hold integers; otherwise parseInt
            // throws and the rest of sync() is skipped.
            watch.sendCmd(BleCmd.setUserInfo(Integer.parseInt(user.getUserHeight()), Integer.parseInt(user.getUserWeight())));
        }
        watch.sendCmd(BleCmd.setUnit((int) SPUtil.get(context, "data_setting_unit", 0)));
        watch.sendCmd(BleCmd.setHourSelect((int) SPUtil.get(context, "data_setting_unit_time", 0)));
        watch.sendCmd(BleCmd.setLight((int) SPUtil.get(context, "data_setting_light", 2)));
        watch.sendCmd(BleCmd.setWristOnOff((boolean) SPUtil.get(context, "data_alert_wrist", true) ? 1 : 0));
        watch.sendCmd(BleCmd.setLostDeviceAlert((boolean) SPUtil.get(context, "data_alert_lost", false) ? 1 : 0, 20));
        // 等级1-5对应下发值与AlertActivity相同
        int[] uvLevels = {1, 3, 6, 7, 11};
        // Levels 1 to 5 pick from uvLevels, e.g. level 3 sends 6; any other stored level sends 1.
        int uvIndex = (int) SPUtil.get(context, "data_alert_uv_intensity", 1);
        watch.setUvAlert((boolean) SPUtil.get(context, "data_alert_uv", false),
                uvIndex >= 1 && uvIndex <= 5 ? uvLevels[uvIndex - 1] : 1, callback);

        // 闹钟、吃药、喝水：总开关关闭时全部下发为关闭，不足的位置补"00:00"关闭
        boolean isOnOff = (boolean) SPUtil.get(context, "data_alert_take_medicine", false);
        List<Clock> clocks = new ArrayList<>();
        for (TakeMedicineClockModel model : AppDB.getInstance().getTakeMedicineClock()) {
            clocks.add(new Clock(model.getTime(), isOnOff && model.isClockOnOFF()));
        }
        // Five medicine slots, five drinking slots and three alarm slots are sent. With two stored
        // medicine clocks, three "00:00" entries that are off are added.
        watch.setTakeMedicineClock(ClockType.SET_CLOCK, pad(clocks, 5), callback);

        isOnOff = (boolean) SPUtil.get(context, "data_alert_drinking", false);
        clocks = new ArrayList<>();
        for (DrinkingClockModel model : AppDB.getInstance().getDrinkingClock()) {
            clocks.add(new Clock(model.getTime(), isOnOff && model.isClockOnOFF()));
        }
        watch.setDrinkingClock(ClockType.SET_CLOCK, pad(clocks, 5), callback);

        isOnOff = (boolean) SPUtil.get(context, "data_alert_clock", false);
        clocks = new ArrayList<>();
        for (ClockModel model : AppDB.getInstance().getClock()) {
            clocks.add(new Clock(model.getTime(), isOnOff && model.isClockOnOFF()));
        }
        watch.setClock(ClockType.SET_CLOCK, pad(clocks, 3), callback);
    }

    private List<Clock> pad(List<Clock> clocks, int size) {
        // Adds to the same list and returns it; a list already at or over size is returned
        // unchanged, not trimmed.
        for (int i = clocks.size(); i < size; i++) {
            clocks.add(new Clock("00:00", false));
        }
        return clocks;
    }

    //结果不做处理，与AlertActivity一致
    private BleCallback callback = new BleCallback() {
        @Override
        public void onSuccess(Object o) {
        }

        @Override
        public void onFailure(BleException exception) {
        }
    };
}
