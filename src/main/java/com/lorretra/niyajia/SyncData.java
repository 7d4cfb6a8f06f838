/*
 * Requests history records from the watch one type at a time (step, sleep, heart rate, blood
 * pressure, blood oxygen), chaining each request from the previous one's success. Records arrive
 * separately through historyListener, which sync() installs on Watch first; each record replaces
 * any saved row with the same lookup key. Sleep records also note their day, so that once the last
 * type succeeds, each touched day's sleep totals are recomputed. syncId tags each round so that
 * callbacks from a round replaced by a newer sync() are dropped. The listener hears progress after
 * each type and one final result.
 */
package com.lorretra.niyajia;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorretra.niyajia.bean.data.BoModel;
import com.lorretra.niyajia.bean.data.BpModel;
import com.lorretra.niyajia.bean.data.HeartModel;
import com.lorretra.niyajia.bean.data.SleepModel;
import com.lorretra.niyajia.bean.data.SleepStatsModel;
import com.lorretra.niyajia.bean.data.StepModel;
import com.lorretra.sdk.Watch;
import com.lorretra.sdk.ble.BleCmd;
import com.lorretra.sdk.callback.BleCallback;
import com.lorretra.sdk.callback.BleHistoryListener;
import com.lorretra.sdk.exception.BleException;

import org.litepal.crud.DataSupport;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 历史数据同步：依次向手表索取计步、睡眠、心率、血压、血氧记录并存入数据库，
 * 同一条记录（同设备同时间）只保留一份，再次同步时以新值替换
 */
public class SyncData {
    private static SyncData instance;
    private static final int[] HISTORY_TYPES = {BleCmd.HISTORY_STEP, BleCmd.HISTORY_SLEEP,
            BleCmd.HISTORY_HR, BleCmd.HISTORY_BP, BleCmd.HISTORY_BO};
    private final Gson gson = new Gson();
    private OnSyncAlertListener syncAlertListener;
    //每次sync()开始新一轮并作废进行中的那一轮，旧一轮之后的应答不再处理
    private int syncId;
    //本次同步收到睡眠记录的设备和日期，结束时重算这些天的睡眠统计
    private String sleepMac;
    private final Set<String> sleepDays = new HashSet<>();

    public interface OnSyncAlertListener {
        void onProgress(int progress);

        void onResult(boolean isSync);
    }

    private SyncData() {
    }

    public static synchronized SyncData getInstance() {
        if (instance == null) {
            instance = new SyncData();
        }
        return instance;
    }

    public void setSyncAlertListener(OnSyncAlertListener listener) {
        syncAlertListener = listener;
    }

    public void sync() {
        Watch.getInstance().setHistoryListener(historyListener);
        // ++syncId starts a new round; replies to the old round now fail the id check and stop.
        syncType(++syncId, 0);
    }

    /**
     * 各类型依次请求，上一类结束后再请求下一类
     */
    private void syncType(final int id, final int index) {
        // Reached only after every type has succeeded in this round; the recorded days are cleared
        // so the next round starts empty.
        if (index == HISTORY_TYPES.length) {
            for (String day : sleepDays) {
                saveSleepStats(sleepMac, day);
            }
            sleepDays.clear();
            finish(true);
            return;
        }
        Watch.getInstance().getHistory(HISTORY_TYPES[index], new BleCallback() {
            @Override
            public void onSuccess(Object data) {
                if (id != syncId) return;
                if (syncAlertListener != null) {
                    // Integer progress per finished type: after the second type (index 1) it is
                    // 2*100/5 = 40, and after the last it is 100.
                    syncAlertListener.onProgress((index + 1) * 100 / HISTORY_TYPES.length);
                }
                syncType(id, index + 1);
            }

            @Override
            public void onFailure(BleException exception) {
                // A failure ends the round without requesting the later types; the collected sleep
                // days stay in the set until a later round completes.
                if (id == syncId) finish(false);
            }
        });
    }

    private void finish(boolean isSync) {
        if (syncAlertListener != null) {
            syncAlertListener.onResult(isSync);
        }
    }

    BleHistoryListener historyListener = new BleHistoryListener() {
        @Override
        public void onHistory(Object o) {
            String json = (String) o;
            JsonObject object = new JsonParser().parse(json).getAsJsonObject();
            // dataType chooses the model class and the columns used to find an existing row.
            switch (object.get("dataType").getAsInt()) {
                case BleCmd.HISTORY_STEP:
                    StepModel step = gson.fromJson(json, StepModel.class);
                    // 当日总步数(stepType 0)每天一条，分段与运动记录按时间区分
                    if (step.getStepType() == 0) {
                        replace(DataSupport.where("deviceMac = ? and stepType = ? and stepDay = ?", step.getDeviceMac(),
                                "0", step.getStepDay()).findFirst(StepModel.class), step);
                    } else {
                        replace(DataSupport.where("deviceMac = ? and stepType = ? and stepDate = ?", step.getDeviceMac(),
                                String.valueOf(step.getStepType()), step.getStepDate()).findFirst(StepModel.class), step);
                    }
                    break;
                case BleCmd.HISTORY_SLEEP:
                    SleepModel sleep = gson.fromJson(json, SleepModel.class);
                    replace(DataSupport.where("deviceMac = ? and sleepStartTime = ?", sleep.getDeviceMac(),
                            sleep.getSleepStartTime()).findFirst(SleepModel.class), sleep);
                    // Only the latest record's device is kept, so the end-of-round totals are
                    // computed for that one device.
                    sleepMac = sleep.getDeviceMac();
                    sleepDays.add(sleep.getSleepDay());
                    break;
                case BleCmd.HISTORY_HR:
                    HeartModel heart = gson.fromJson(json, HeartModel.class);
                    replace(DataSupport.where("deviceMac = ? and heartDate = ?", heart.getDeviceMac(),
                            heart.getHeartDate()).findFirst(HeartModel.class), heart);
                    break;
                case BleCmd.HISTORY_BP:
                    BpModel bp = gson.fromJson(json, BpModel.class);
                    replace(DataSupport.where("deviceMac = ? and bpDate = ?", bp.getDeviceMac(),
                            bp.getBpDate()).findFirst(BpModel.class), bp);
                    break;
                case BleCmd.HISTORY_BO:
                    BoModel bo = gson.fromJson(json, BoModel.class);
                    replace(DataSupport.where("deviceMac = ? and boDate = ?", bo.getDeviceMac(),
                            bo.getBoDate()).findFirst(BoModel.class), bo);
                    break;
            }
        }
    };

    /**
     * Deletes the old row before saving the new one, so each key keeps a single row; with no old
     * row the model is simply inserted.
     */
    private void replace(DataSupport old, DataSupport model) {
        if (old != null) {
            old.delete();
        }
        model.save();
    }

    /**
     * 按当天的睡眠分段重算当日睡眠统计（总睡眠 = 深睡 + 浅睡）
     */
    private void saveSleepStats(String mac, String day) {
        int deep = 0;
        int light = 0;
        // Example: segments with 120 and 60 deep and 200 and 100 light give deep 180, light 300
        // and a sum of 480.
        List<SleepModel> sleeps = AppDB.getInstance().getDaySleeps(mac, day);
        for (SleepModel sleep : sleeps) {
            deep += sleep.getSleepDeep();
            light += sleep.getSleepLight();
        }
        SleepStatsModel stats = DataSupport.where("sleepDay = ? and deviceMac = ?", day, mac).findFirst(SleepStatsModel.class);
        // When no row exists yet for that day and device, one is created; otherwise the existing
        // row is updated in place, keeping one row per day and device.
        if (stats == null) {
            stats = new SleepStatsModel();
            stats.setDeviceMac(mac);
            stats.setSleepDay(day);
        }
        stats.setSleepDeep(deep);
        stats.setSleepLight(light);
        stats.setSleepSum(deep + light);
        stats.save();
    }
}
