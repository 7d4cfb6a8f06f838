/*
 * Lets the user configure the alerts on a paired watch (calls, SMS, lost device, UV, medicine,
 * drinking and alarm clocks), keeping each switch in SharedPreferences via SPUtil and each
 * reminder time in AppDB. initView binds the layout, initVariables restores the switches, and
 * loadData fills three time grids, each ending in a "+" cell. Grid clicks open a TimeDialog to
 * edit, delete or add a time; each change saves the model, rebuilds that grid from the database
 * and sends the whole list to the watch through Watch.getInstance(). The same SharedPreferences
 * keys are read both when the screen is restored and when values are sent, so the screen and the
 * device stay in step.
 */
package com.lorretra.niyajia.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorretra.applib.utils.SPUtil;
import com.lorretra.applib.view.dialog.NumDialog;
import com.lorretra.applib.view.dialog.TimeDialog;
import com.lorretra.niyajia.AppDB;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.bean.alert.ClockModel;
import com.lorretra.niyajia.bean.alert.DrinkingClockModel;
import com.lorretra.niyajia.bean.alert.TakeMedicineClockModel;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.niyajia.ui.item.AlertBigItems;
import com.lorretra.niyajia.ui.item.AlertUvItems;
import com.lorretra.sdk.Watch;
import com.lorretra.sdk.bean.Clock;
import com.lorretra.sdk.ble.BleCmd;
import com.lorretra.sdk.callback.BleCallback;
import com.lorretra.sdk.exception.BleException;
import com.lorretra.sdk.type.ClockType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen whose lifecycle hooks (initView, initVariables, loadData, initListener) are called by
 * BaseActionActivity; the three reminder grids share one pattern of list field, adapter, click
 * listener, update method and send method.
 */
public class AlertActivity extends BaseActionActivity {

    @BindView(R.id.item_call)
    AlertBigItems itemCall;
    @BindView(R.id.item_sms)
    AlertBigItems itemSms;
    @BindView(R.id.item_lost)
    AlertBigItems itemLost;
    @BindView(R.id.item_app)
    AlertBigItems itemApp;
    @BindView(R.id.item_uv_alert)
    AlertUvItems itemUvAlert;
    @BindView(R.id.item_take_medicine)
    AlertBigItems itemTakeMedicine;
    @BindView(R.id.gv_take_medicine)
    GridView gvTakeMedicine;
    @BindView(R.id.gl_take_medicine)
    GridLayout glTakeMedicine;
    @BindView(R.id.item_drinking)
    AlertBigItems itemDrinking;
    @BindView(R.id.gv_drinking)
    GridView gvDrinking;
    @BindView(R.id.item_clock)
    AlertBigItems itemClock;
    @BindView(R.id.gv_clock)
    GridView gvClock;

    /**
     * In-memory copies of the boolean SharedPreferences entries "data_alert_*"; each toggle
     * updates the field, the view and the stored value together, all defaulting to false when
     * nothing is stored.
     */
    private boolean phoneOnOff;
    private boolean lostOnOff;
    private boolean uvAlertOnOff;
    private boolean takeMedicineOnOff;
    private boolean drinkingOnOff;
    private boolean clockOnOff;
    /**
     * Stored UV level as the user sees it (1 to 5, default 1); it is converted to the value the
     * watch gets only in sendAlertUv.
     */
    private int alert_uv_intensity;
    /**
     * Rebuilt from scratch on every load or update, so a reference kept elsewhere may point to a
     * grid's old adapter.
     */
    SimpleAdapter takeMedicineClockAdapter;
    SimpleAdapter drinkingClockAdapter;
    SimpleAdapter clockAdapter;

    /**
     * Reminder models in database order; a grid cell's position indexes these lists directly, and
     * position size() is the trailing "+" cell.
     */
    private List<TakeMedicineClockModel> takeMedicineClockList;
    private List<DrinkingClockModel> drinkingClockList;
    private List<ClockModel> clockList;
    /**
     * Same role as the other switch fields, toggled only from smsCallback after the permission
     * request finishes.
     */
    private boolean smsOnOff;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_alert);
        // Must run before any @BindView field is read, since initVariables writes straight into
        // the bound views.
        ButterKnife.bind(this);
    }

    @Override
    protected void initVariables() {
        // Registers this activity for EventBus posts; greenrobot EventBus needs at least one
        // @Subscribe method on the class, which onEventMainThread provides.
        registerEventBus();
        setTitleBar(getString(R.string.tigsSetting));
        // SPUtil.get returns Object, so the casts rely on each key having been written with a
        // boolean (or int for the UV level) elsewhere in this class.
        phoneOnOff = (boolean) SPUtil.get(mContext, "data_alert_phone", false);
        smsOnOff = (boolean) SPUtil.get(mContext, "data_alert_sms", false);
        lostOnOff = (boolean) SPUtil.get(mContext, "data_alert_lost", false);
        uvAlertOnOff = (boolean) SPUtil.get(mContext, "data_alert_uv", false);
        takeMedicineOnOff = (boolean) SPUtil.get(mContext, "data_alert_take_medicine", false);
        drinkingOnOff = (boolean) SPUtil.get(mContext, "data_alert_drinking", false);
        clockOnOff = (boolean) SPUtil.get(mContext, "data_alert_clock", false);

        itemCall.setAlertCheck(phoneOnOff);
        itemSms.setAlertCheck(smsOnOff);
        itemLost.setAlertCheck(lostOnOff);

        itemUvAlert.setAlertCheck(uvAlertOnOff);
        // Defaults to level 1 so the label and the NumDialog preselection (datas[target-1]) are
        // valid on first launch.
        alert_uv_intensity = (int) SPUtil.get(mContext, "data_alert_uv_intensity", 1);
        // Shows the level number followed by the localized unit string, e.g. "3" plus
        // R.string.level.
        itemUvAlert.setTvUvIntensity(alert_uv_intensity + getString(R.string.level));

        itemTakeMedicine.setAlertCheck(takeMedicineOnOff);
        itemDrinking.setAlertCheck(drinkingOnOff);
        itemClock.setAlertCheck(clockOnOff);
    }

    @Override
    protected void loadData() {
        // Each grid is filled from the database here rather than in initVariables, so the switch
        // fields are already restored when the on or off layout is chosen.
        super.loadData();
        loadDataTakeMedicineClock();
        loadDataDrinkingClock();
        loadClock();
    }

    /**
     * 加载吃药提醒列表
     */
    private void loadDataTakeMedicineClock() {
        // An empty or null result becomes a fresh ArrayList, so the click listeners and
        // sendTakeMedicineClock can call size() and iterate without null checks.
        takeMedicineClockList = AppDB.getInstance().getTakeMedicineClock();
        if (takeMedicineClockList==null||takeMedicineClockList.size()==0){
            takeMedicineClockList=new ArrayList<>();
        }
        // Each cell is a one-entry map under "ItemText", matching the from/to arrays passed to
        // SimpleAdapter below.
        ArrayList<HashMap<String, Object>> takeMedicineTimeList = new ArrayList<>();

        HashMap<String, Object> map = null;
        for (int i = 0; i < takeMedicineClockList.size(); i++) {
            map = new HashMap<String, Object>();
            map.put("ItemText", takeMedicineClockList.get(i).getTime());
            takeMedicineTimeList.add(map);
        }
        // Appended last, so with n saved times the "+" cell sits at position n; the click listener
        // tells an edit from an add by comparing position with the list size.
        map = new HashMap<String, Object>();
        map.put("ItemText", "+");
        takeMedicineTimeList.add(map); //添加"+"

        // The master switch only picks the cell layout (item_alert_time or item_alert_time_off);
        // the saved times stay the same either way.
        if (takeMedicineOnOff) {
            takeMedicineClockAdapter = new SimpleAdapter(this.getBaseContext(), takeMedicineTimeList,
                    R.layout.item_alert_time, new String[]{"ItemText"}, new int[]{R.id.tv_alert_time});
        } else {
            takeMedicineClockAdapter = new SimpleAdapter(this.getBaseContext(), takeMedicineTimeList,
                    R.layout.item_alert_time_off, new String[]{"ItemText"}, new int[]{R.id.tv_alert_time});
        }

        gvTakeMedicine.setAdapter(takeMedicineClockAdapter);

        // The listener reads takeMedicineClockList at click time, so it keeps working after update
        // methods replace that field.
        gvTakeMedicine.setOnItemClickListener(new TakeMedicineItemClickListener());
    }

    /**
     * 加载喝水提醒列表
     */
    private void loadDataDrinkingClock() {
        // Same build as loadDataTakeMedicineClock, for drinking reminders and the drinkingOnOff
        // layout choice.
        drinkingClockList = AppDB.getInstance().getDrinkingClock();
        if (drinkingClockList==null||drinkingClockList.size()==0){
            drinkingClockList=new ArrayList<>();
        }
        ArrayList<HashMap<String, Object>> drinkingTimeList = new ArrayList<>();

        HashMap<String, Object> map = null;
        for (int i = 0; i < drinkingClockList.size(); i++) {
            map = new HashMap<String, Object>();
            map.put("ItemText", drinkingClockList.get(i).getTime());
            drinkingTimeList.add(map);
        }
        map = new HashMap<String, Object>();
        map.put("ItemText", "+");
        drinkingTimeList.add(map); //添加"+"

        if (drinkingOnOff) {
            drinkingClockAdapter = new SimpleAdapter(this.getBaseContext(), drinkingTimeList,
                    R.layout.item_alert_time, new String[]{"ItemText"}, new int[]{R.id.tv_alert_time});
        } else {
            drinkingClockAdapter = new SimpleAdapter(this.getBaseContext(), drinkingTimeList,
                    R.layout.item_alert_time_off, new String[]{"ItemText"}, new int[]{R.id.tv_alert_time});
        }

        gvDrinking.setAdapter(drinkingClockAdapter);

        gvDrinking.setOnItemClickListener(new DrinkingItemClickListener());
    }

    /**
     * 加载闹钟提醒列表
     */
    private void loadClock() {
        // Same build as the two methods above, for alarm clocks and the clockOnOff layout choice.
        clockList = AppDB.getInstance().getClock();
        if (clockList==null||clockList.size()==0){
            clockList=new ArrayList<>();
        }
        ArrayList<HashMap<String, Object>> clockTimeList = new ArrayList<>();
        HashMap<String, Object> map = null;
        for (int i = 0; i < clockList.size(); i++) {
            map = new HashMap<String, Object>();
            map.put("ItemText", clockList.get(i).getTime());
            clockTimeList.add(map);
        }
        map = new HashMap<String, Object>();
        map.put("ItemText", "+");
        clockTimeList.add(map); //添加"+"

        if (clockOnOff) {
            clockAdapter = new SimpleAdapter(this.getBaseContext(), clockTimeList,
                    R.layout.item_alert_time, new String[]{"ItemText"}, new int[]{R.id.tv_alert_time});
        } else {
            clockAdapter = new SimpleAdapter(this.getBaseContext(), clockTimeList,
                    R.layout.item_alert_time_off, new String[]{"ItemText"}, new int[]{R.id.tv_alert_time});
        }

        gvClock.setAdapter(clockAdapter);

        gvClock.setOnItemClickListener(new ClockItemClickListener());
    }

    /**
     * 吃药提醒时间列表单击监听
     */
    class TakeMedicineItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Any position below size() is a saved time to edit or delete; position size() is the
            // "+" cell.
            if (position!=takeMedicineClockList.size()){
                // Turns the stored "HH:MM" text into {hour, minute} so the dialog opens on the
                // current value.
                int[] time = getTimeInt(takeMedicineClockList.get(position).getTime());
                new TimeDialog(mContext, time, "", new TimeDialog.TimeDialogListener() {
                    @Override
                    public void getTime(String hour, String minute) {
                        // The new time is compared as text, so it matches stored entries only if
                        // TimeDialog formats hour and minute the same way they were saved.
                        String clockTime = hour+":"+minute;
                        boolean isRepeat = false;
                        // Scans the whole list, including the entry being edited, so picking the
                        // entry's own time also sets isRepeat.
                        if (takeMedicineClockList!=null&&takeMedicineClockList.size()!=0){
                            for (int i = 0; i < takeMedicineClockList.size(); i++) {
                                String time = takeMedicineClockList.get(i).getTime();
                                if (clockTime.equals(time)){
                                    isRepeat = true;
                                }
                            }
                        }
                        // Example with ["08:00","12:00"] and position 0: choosing "12:00" matches
                        // another entry and shows the toast without saving; choosing "08:00"
                        // matches itself, so nothing is saved and no toast is shown; choosing
                        // "09:15" falls to the else branch and is saved.
                        if (isRepeat&&takeMedicineClockList.size()>position){
                            if (!takeMedicineClockList.get(position).getTime().equals(clockTime))
                                Toast.makeText(getBaseContext(), getString(R.string.hint_time_exist), Toast.LENGTH_SHORT).show();
                        }else {
                            // Mutates and saves the model in place, so its database row and order
                            // are kept and only its time changes.
                            takeMedicineClockList.get(position).setTime(clockTime);
                            takeMedicineClockList.get(position).save();

                            // Reloads the list from AppDB and rebuilds the grid so the cell text
                            // and the list field match the database.
                            updateTakeMedicineClock();
                        }
                        // Runs on every dialog confirm, including the duplicate cases, so the
                        // watch always gets the current list.
                        sendTakeMedicineClock();
                    }

                    @Override
                    public void del() {
                        // The position captured when the dialog opened is used here, so it refers
                        // to the list as it stood then.
                        takeMedicineClockList.get(position).delete();
                        updateTakeMedicineClock();
                        sendTakeMedicineClock();
                    }
                }).setIsViewBtnDel(true).show();
            }else if (position==takeMedicineClockList.size()){//+监听
                // At most five medicine times can be added; this cap matches the five slots that
                // sendTakeMedicineClock pads to.
                if (takeMedicineClockList.size()>=5){
                    Toast.makeText(getBaseContext(), getString(R.string.hint_upper_limit), Toast.LENGTH_SHORT).show();
                }else {
                    // A new entry's dialog starts at midnight.
                    int[] time = getTimeInt("00:00");
                    new TimeDialog(mContext, time, "", new TimeDialog.TimeDialogListener() {
                        @Override
                        public void getTime(String hour, String minute) {
                            String clockTime = hour+":"+minute;
                            boolean isRepeat = false;
                            if (takeMedicineClockList!=null&&takeMedicineClockList.size()!=0){
                                for (int i = 0; i < takeMedicineClockList.size(); i++) {
                                    String time = takeMedicineClockList.get(i).getTime();
                                    if (clockTime.equals(time)){
                                        isRepeat = true;
                                    }
                                }
                            }
                            // When adding, any match is a duplicate, since no existing entry is
                            // being edited.
                            if (isRepeat){
                                Toast.makeText(getBaseContext(), getString(R.string.hint_time_exist), Toast.LENGTH_SHORT).show();
                            }else {
                                // New models are created with their own on flag true; whether it
                                // reaches the watch still depends on the master switch in
                                // sendTakeMedicineClock.
                                TakeMedicineClockModel takeMedicineClockModel = new TakeMedicineClockModel(clockTime,true);
                                takeMedicineClockModel.save();
                                updateTakeMedicineClock();
                                sendTakeMedicineClock();
                            }
                        }

                        // The delete button is hidden for new entries via setIsViewBtnDel(false),
                        // so this callback has nothing to remove.
                        @Override
                        public void del() {

                        }
                    }).setIsViewBtnDel(false).show();
                }

            }
        }
    }

    /**
     * 喝水提醒时间列表单击监听
     */
    class DrinkingItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Same edit, delete and add flow as TakeMedicineItemClickListener, applied to
            // drinkingClockList.
            if (position!=drinkingClockList.size()){
                int[] time = getTimeInt(drinkingClockList.get(position).getTime());
                new TimeDialog(mContext, time, "", new TimeDialog.TimeDialogListener() {
                    @Override
                    public void getTime(String hour, String minute) {
                        String clockTime = hour+":"+minute;
                        boolean isRepeat = false;
                        if (drinkingClockList!=null&&drinkingClockList.size()!=0){
                            for (int i = 0; i < drinkingClockList.size(); i++) {
                                String time = drinkingClockList.get(i).getTime();
                                if (clockTime.equals(time)){
                                    isRepeat = true;
                                }
                            }
                        }
                        // Same rule as for medicine times: a match on another entry shows the
                        // toast, a match on this entry's own time saves nothing, and otherwise the
                        // edit is saved.
                        if (isRepeat&&drinkingClockList.size()>position){
                            if (!drinkingClockList.get(position).getTime().equals(clockTime))
                                Toast.makeText(getBaseContext(), getString(R.string.hint_time_exist), Toast.LENGTH_SHORT).show();
                        }else {
                            drinkingClockList.get(position).setTime(clockTime);
                            drinkingClockList.get(position).save();

                            updateDrinkingClock();
                        }
                        sendDrinkingClock();
                    }

                    @Override
                    public void del() {
                        drinkingClockList.get(position).delete();
                        updateDrinkingClock();
                        sendDrinkingClock();
                    }
                }).setIsViewBtnDel(true).show();
            }else if (position==drinkingClockList.size()){//+监听
                // Drinking reminders are also capped at five, the slot count used by
                // sendDrinkingClock.
                if (drinkingClockList.size()>=5){
                    Toast.makeText(getBaseContext(), getString(R.string.hint_upper_limit), Toast.LENGTH_SHORT).show();
                }else {
                    int[] time = getTimeInt("00:00");
                    new TimeDialog(mContext, time, "", new TimeDialog.TimeDialogListener() {
                        @Override
                        public void getTime(String hour, String minute) {
                            String clockTime = hour+":"+minute;
                            boolean isRepeat = false;
                            if (drinkingClockList!=null&&drinkingClockList.size()!=0){
                                for (int i = 0; i < drinkingClockList.size(); i++) {
                                    String time = drinkingClockList.get(i).getTime();
                                    if (clockTime.equals(time)){
                                        isRepeat = true;
                                    }
                                }
                            }
                            if (isRepeat){
                                Toast.makeText(getBaseContext(), getString(R.string.hint_time_exist), Toast.LENGTH_SHORT).show();
                            }else {
                                DrinkingClockModel drinkingClockModel = new DrinkingClockModel(clockTime,true);
                                drinkingClockModel.save();
                                updateDrinkingClock();
                                sendDrinkingClock();
                            }
                        }

                        @Override
                        public void del() {

                        }
                    }).setIsViewBtnDel(false).show();
                }

            }
        }
    }

    /**
     * 闹钟提醒时间列表单击监听
     */
    class ClockItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Same flow again for alarm clocks, with a lower cap on how many can be added.
            if (position!=clockList.size()){
                int[] time = getTimeInt(clockList.get(position).getTime());
                new TimeDialog(mContext, time, "", new TimeDialog.TimeDialogListener() {
                    @Override
                    public void getTime(String hour, String minute) {
                        String clockTime = hour+":"+minute;
                        boolean isRepeat = false;
                        if (clockList!=null&&clockList.size()!=0){
                            for (int i = 0; i < clockList.size(); i++) {
                                String time = clockList.get(i).getTime();
                                if (clockTime.equals(time)){
                                    isRepeat = true;
                                }
                            }
                        }
                        // Same condition as the other two listeners, written as position < size().
                        if (isRepeat&&position<clockList.size()){
                            if (!clockList.get(position).getTime().equals(clockTime))
                                Toast.makeText(getBaseContext(), getString(R.string.hint_time_exist), Toast.LENGTH_SHORT).show();
                        }else {
                            clockList.get(position).setTime(clockTime);
                            clockList.get(position).save();

                            updateClock();
                        }
                        sendClock();
                    }

                    @Override
                    public void del() {
                        clockList.get(position).delete();
                        updateClock();
                        sendClock();
                    }
                }).setIsViewBtnDel(true).show();
            }else if (position==clockList.size()){//+监听
                // Alarm clocks are capped at three, matching the three slots sendClock pads to.
                if (clockList.size()>=3){
                    Toast.makeText(getBaseContext(), getString(R.string.hint_upper_limit), Toast.LENGTH_SHORT).show();
                }else {
                    int[] time = getTimeInt("00:00");
                    new TimeDialog(mContext, time, "", new TimeDialog.TimeDialogListener() {
                        @Override
                        public void getTime(String hour, String minute) {
                            String clockTime = hour+":"+minute;
                            boolean isRepeat = false;
                            if (clockList!=null&&clockList.size()!=0){
                                for (int i = 0; i < clockList.size(); i++) {
                                    String time = clockList.get(i).getTime();
                                    if (clockTime.equals(time)){
                                        isRepeat = true;
                                    }
                                }
                            }
                            if (isRepeat){
                                Toast.makeText(getBaseContext(), getString(R.string.hint_time_exist), Toast.LENGTH_SHORT).show();
                            }else {
                                ClockModel clockModel = new ClockModel(clockTime,true);
                                clockModel.save();
                                updateClock();
                                sendClock();
                            }
                        }

                        @Override
                        public void del() {

                        }
                    }).setIsViewBtnDel(false).show();
                }

            }
        }
    }

    /**
     * 更新吃药提醒列表
     */
    private void updateTakeMedicineClock() {
        // Reloads from AppDB rather than editing the in-memory list, so the field always reflects
        // what save() and delete() left in the database.
        takeMedicineClockList = AppDB.getInstance().getTakeMedicineClock();
        if (takeMedicineClockList==null||takeMedicineClockList.size()==0){
            takeMedicineClockList=new ArrayList<>();
        }
        ArrayList<HashMap<String, Object>> takeMedicineTimeList = new ArrayList<>();

        HashMap<String, Object> map = null;
        for (int i = 0; i < takeMedicineClockList.size(); i++) {
            map = new HashMap<String, Object>();
            map.put("ItemText", takeMedicineClockList.get(i).getTime());
            takeMedicineTimeList.add(map);
        }
        map = new HashMap<String, Object>();
        map.put("ItemText", "+");
        takeMedicineTimeList.add(map); //添加"+"

        if (takeMedicineOnOff) {
            takeMedicineClockAdapter = new SimpleAdapter(this.getBaseContext(), takeMedicineTimeList,
                    R.layout.item_alert_time, new String[]{"ItemText"}, new int[]{R.id.tv_alert_time});
        } else {
            takeMedicineClockAdapter = new SimpleAdapter(this.getBaseContext(), takeMedicineTimeList,
                    R.layout.item_alert_time_off, new String[]{"ItemText"}, new int[]{R.id.tv_alert_time});
        }
        // A new adapter is set on every update, which also applies a layout change after the
        // master switch is toggled.
        gvTakeMedicine.setAdapter(takeMedicineClockAdapter);

        // Called on the adapter just set on the grid.
        takeMedicineClockAdapter.notifyDataSetChanged();
    }

    /**
     * 更新喝水提醒列表
     */
    private void updateDrinkingClock() {
        // Same reload and rebuild as updateTakeMedicineClock, for drinking reminders.
        drinkingClockList = AppDB.getInstance().getDrinkingClock();
        if (drinkingClockList==null||drinkingClockList.size()==0){
            drinkingClockList=new ArrayList<>();
        }
        ArrayList<HashMap<String, Object>> drinkingTimeList = new ArrayList<>();

        HashMap<String, Object> map = null;
        for (int i = 0; i < drinkingClockList.size(); i++) {
            map = new HashMap<String, Object>();
            map.put("ItemText", drinkingClockList.get(i).getTime());
            drinkingTimeList.add(map);
        }
        map = new HashMap<String, Object>();
        map.put("ItemText", "+");
        drinkingTimeList.add(map); //添加"+"

        if (drinkingOnOff) {
            drinkingClockAdapter = new SimpleAdapter(this.getBaseContext(), drinkingTimeList,
                    R.layout.item_alert_time, new String[]{"ItemText"}, new int[]{R.id.tv_alert_time});
        } else {
            drinkingClockAdapter = new SimpleAdapter(this.getBaseContext(), drinkingTimeList,
                    R.layout.item_alert_time_off, new String[]{"ItemText"}, new int[]{R.id.tv_alert_time});
        }
        gvDrinking.setAdapter(drinkingClockAdapter);

        drinkingClockAdapter.notifyDataSetChanged();
    }

    /**
     * 更新闹钟提醒列表
     */
    private void updateClock() {
        // Same reload and rebuild, for alarm clocks.
        clockList = AppDB.getInstance().getClock();
        if (clockList==null||clockList.size()==0){
            clockList=new ArrayList<>();
        }
        ArrayList<HashMap<String, Object>> clockTimeList = new ArrayList<>();
        HashMap<String, Object> map = null;
        for (int i = 0; i < clockList.size(); i++) {
            map = new HashMap<String, Object>();
            map.put("ItemText", clockList.get(i).getTime());
            clockTimeList.add(map);
        }
        map = new HashMap<String, Object>();
        map.put("ItemText", "+");
        clockTimeList.add(map); //添加"+"

        if (clockOnOff) {
            clockAdapter = new SimpleAdapter(this.getBaseContext(), clockTimeList,
                    R.layout.item_alert_time, new String[]{"ItemText"}, new int[]{R.id.tv_alert_time});
        } else {
            clockAdapter = new SimpleAdapter(this.getBaseContext(), clockTimeList,
                    R.layout.item_alert_time_off, new String[]{"ItemText"}, new int[]{R.id.tv_alert_time});
        }

        gvClock.setAdapter(clockAdapter);

        clockAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        // The UV row's switch area has its own listener for the on/off flag; a tap on the row
        // itself goes to onClick and opens the level picker.
        itemUvAlert.setCheckListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the field, shows it and stores it before sending, because sendAlertUv
                // reads the flag back from SharedPreferences, not from this field.
                uvAlertOnOff = !uvAlertOnOff;
                itemUvAlert.setAlertCheck(uvAlertOnOff);
                SPUtil.put(mContext, "data_alert_uv", uvAlertOnOff);
                sendAlertUv();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
    }

    /**
     * Splits "HH:MM" on ":" and parses each part, e.g. "08:30" gives {8, 30}; a part that is not
     * an integer throws NumberFormatException.
     */
    private int[] getTimeInt(String time){
        String[] split = time.split(":");
        int[] ints = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            // Integer.parseInt accepts leading zeros, so "08" becomes 8.
            ints[i] = Integer.parseInt(split[i]);
        }
        return ints;
    }

    /**吃药提醒 - 下发*/
    private void sendTakeMedicineClock() {
        // Builds the fixed-size clock list the watch expects, mapping each saved model to a Clock
        // in list order.
        List<Clock> clocks = new ArrayList<>();
        // Read from SharedPreferences instead of takeMedicineOnOff; the toggle in onClick stores
        // the value before calling this method.
        boolean isOnOff = (boolean) SPUtil.get(mContext, "data_alert_take_medicine", false);
        for (TakeMedicineClockModel model : takeMedicineClockList) {
            // With the master switch off, every time is sent disabled but still sent, so the watch
            // keeps the times while the reminders stay silent.
            if (!isOnOff){
                clocks.add(new Clock(model.getTime(),false));
            }else {
                clocks.add(new Clock(model.getTime(),model.isClockOnOFF()));
            }
        }
        // Pads with disabled "00:00" entries up to five, e.g. two saved times give two real
        // entries plus three padding entries.
        if (clocks.size()<5){
            for (int i = clocks.size(); i < 5; i++) {
                clocks.add(new Clock("00:00",false));
            }
        }
        // Sent with ClockType.SET_CLOCK; success and failure callbacks are empty, so a failed send
        // changes nothing here and the local data stays saved.
        Watch.getInstance().setTakeMedicineClock(ClockType.SET_CLOCK, clocks, new BleCallback() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailure(BleException exception) {

            }
        });

    }

    /**喝水提醒 - 下发*/
    private void sendDrinkingClock() {
        // Same build as sendTakeMedicineClock, using the drinking switch and list, padded to five
        // entries.
        List<Clock> clocks = new ArrayList<>();
        boolean isOnOff = (boolean) SPUtil.get(mContext, "data_alert_drinking", false);
        for (DrinkingClockModel model : drinkingClockList) {
            if (!isOnOff){
                clocks.add(new Clock(model.getTime(),false));
            }else {
                clocks.add(new Clock(model.getTime(),model.isClockOnOFF()));
            }
        }
        // Pads with disabled "00:00" entries so five are always sent.
        if (clocks.size()<5){
            for (int i = clocks.size(); i < 5; i++) {
                clocks.add(new Clock("00:00",false));
            }
        }
        Watch.getInstance().setDrinkingClock(ClockType.SET_CLOCK, clocks, new BleCallback() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailure(BleException exception) {

            }
        });

    }

    /**紫外线预警 - 下发*/
    private void sendAlertUv() {
        // Both values come from SharedPreferences, so this method works the same from the switch
        // listener and from the level dialog.
        boolean isOnOff = (boolean) SPUtil.get(mContext, "data_alert_uv", false);
        int alert_uv_index = (int) SPUtil.get(mContext, "data_alert_uv_intensity", 1);
        // Starts at 1 so a stored level outside 1 to 5 falls through the switch and sends 1.
        int alert_uv_intensity = 1;
        // Maps the displayed level to the number sent to the watch: 1 to 1, 2 to 3, 3 to 6, 4 to
        // 7, 5 to 11.
        switch (alert_uv_index) {
            case 1:alert_uv_intensity = 1;break;
            case 2:alert_uv_intensity = 3;break;
            case 3:alert_uv_intensity = 6;break;
            case 4:alert_uv_intensity = 7;break;
            case 5:alert_uv_intensity = 11;break;
        }
        // Sends the on/off flag and the mapped value together; the callbacks do nothing with the
        // result.
        Watch.getInstance().setUvAlert(isOnOff,alert_uv_intensity, new BleCallback() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailure(BleException exception) {

            }
        });

    }

    /**闹钟提醒 - 下发*/
    private void sendClock() {
        // Same build as the other send methods, using the alarm switch and list, padded to three
        // entries.
        List<Clock> clocks = new ArrayList<>();
        boolean isOnOff = (boolean) SPUtil.get(mContext, "data_alert_clock", false);
        for (ClockModel model : clockList) {
            if (!isOnOff){
                clocks.add(new Clock(model.getTime(),false));
            }else {
                clocks.add(new Clock(model.getTime(),model.isClockOnOFF()));
            }
        }
        // With one saved alarm, two disabled "00:00" entries are added so three are always sent.
        if (clocks.size()<3){
            for (int i = clocks.size(); i < 3; i++) {
                clocks.add(new Clock("00:00",false));
            }
        }
        Watch.getInstance().setClock(ClockType.SET_CLOCK, clocks, new BleCallback() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailure(BleException exception) {

            }
        });

    }

    /**
     * Toggles the call alert only when HiPermission reports finish; onClose and the per-permission
     * callbacks leave the switch unchanged.
     */
    PermissionCallback phoneCallback = new PermissionCallback() {
        @Override
        public void onClose() {

        }

        @Override
        public void onFinish() {
            // Flips the current state, so the same dialog path both turns the alert on and turns
            // it off.
            phoneOnOff = !phoneOnOff;
            SPUtil.put(mContext, "data_alert_phone", phoneOnOff);
            itemCall.setAlertCheck(phoneOnOff);
        }

        @Override
        public void onDeny(String permisson, int position) {
        }

        @Override
        public void onGuarantee(String permisson, int position) {
        }
    };

    /**
     * Same as phoneCallback, for the SMS switch and its "data_alert_sms" entry.
     */
    PermissionCallback smsCallback = new PermissionCallback() {
        @Override
        public void onClose() {

        }

        @Override
        public void onFinish() {
            // Only stored locally; nothing is sent to the watch from here.
            smsOnOff= !smsOnOff;
            SPUtil.put(mContext, "data_alert_sms", smsOnOff);
            itemSms.setAlertCheck(smsOnOff);
        }

        @Override
        public void onDeny(String permisson, int position) {
        }

        @Override
        public void onGuarantee(String permisson, int position) {
        }
    };

    /**
     * Asks for the phone-state, call and contacts permissions together; phoneCallback then decides
     * whether the switch flips.
     */
    private void showPhoneDialog() {
        List<PermissionItem> permissonItems = new ArrayList<>();
        permissonItems.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, getString(R.string.hint_phone), R.drawable.permission_ic_phone));
        permissonItems.add(new PermissionItem(Manifest.permission.CALL_PHONE, getString(R.string.hint_call), R.drawable.permission_ic_phone));
        permissonItems.add(new PermissionItem(Manifest.permission.READ_CONTACTS, getString(R.string.hint_contacts), R.drawable.permission_ic_contacts));
        // checkMutiPermission hands the result to phoneCallback instead of returning it, so the
        // toggle happens asynchronously.
        HiPermission.create(mContext)
                .title(getString(R.string.hint_alert_open))
                .msg(getString(R.string.hint_permisson_phone))
                .style(R.style.PermissionAppStyle)
                .permissions(permissonItems)
                .checkMutiPermission(phoneCallback);
    }

    /**
     * Asks for the SMS-receive and contacts permissions; it reuses the phone permission message
     * string and passes the result to smsCallback.
     */
    private void showSmsDialog() {
        List<PermissionItem> permissonItems = new ArrayList<>();
        permissonItems.add(new PermissionItem(Manifest.permission.RECEIVE_SMS, getString(R.string.hint_sms), R.drawable.permission_ic_sms));
        permissonItems.add(new PermissionItem(Manifest.permission.READ_CONTACTS, getString(R.string.hint_contacts), R.drawable.permission_ic_contacts));
        HiPermission.create(mContext)
                .title(getString(R.string.hint_alert_open))
                .msg(getString(R.string.hint_permisson_phone))
                .style(R.style.PermissionAppStyle)
                .permissions(permissonItems)
                .checkMutiPermission(smsCallback);
    }

    /**
     * One ButterKnife click handler for all listed ids; the grids use their own item listeners and
     * are not part of this list.
     */
    @OnClick({R.id.item_call, R.id.item_app, R.id.item_lost, R.id.item_uv_alert, R.id.item_take_medicine, R.id.gl_take_medicine, R.id.item_drinking, R.id.item_clock, R.id.item_sms})
    public void onClick(View view) {
        // Call and SMS go through permission dialogs, the app row opens AlertAppActivity, and the
        // other rows flip a switch or open a picker.
        switch (view.getId()) {
            case R.id.item_call:
                showPhoneDialog();
                break;
            case R.id.item_sms:
                showSmsDialog();
                break;
            case R.id.item_app:
                startActivity(AlertAppActivity.class);
                break;
            case R.id.item_lost:
                // The lost-device switch is toggled locally and sent straight away as a raw BLE
                // command, without a callback.
                lostOnOff = !lostOnOff;
                itemLost.setAlertCheck(lostOnOff);
                SPUtil.put(mContext, "data_alert_lost", lostOnOff);
                // Encodes the switch as 1 or 0 for BleCmd.setLostDeviceAlert; the second argument
                // is passed unchanged.
                Watch.getInstance().sendCmd(BleCmd.setLostDeviceAlert(lostOnOff?1:0,20));
                break;
            case R.id.item_uv_alert:
                // Final so the anonymous NumDialog listener can read the choices; the index of a
                // choice plus one is the stored level.
                final String[] datas = {"1", "2", "3", "4", "5"};
                // The stored level picks the preselected entry, e.g. level 3 selects datas[2],
                // "3"; this expects a stored value from 1 to 5.
                int target = (int) SPUtil.get(mContext, "data_alert_uv_intensity", 1);
                new NumDialog(mContext, datas, datas[target-1], "", new NumDialog.NumDialogListener() {
                    @Override
                    public void getNum(String num) {
                        // Finds the index of the returned string; it stays -1 if NumDialog returns
                        // a value that is not one of the choices, and then nothing is stored or
                        // sent.
                        int i_num = -1;
                        for (int i = 0; i < datas.length; i++) {
                            if (datas[i].equals(num))
                                i_num = i;
                        }
                        if (i_num != -1) {
                            // Stores the level as 1 to 5, not as the mapped watch value, so the
                            // next dialog can preselect it again.
                            SPUtil.put(mContext, "data_alert_uv_intensity", i_num + 1);
                            itemUvAlert.setTvUvIntensity(datas[i_num]+getString(R.string.level));
                            sendAlertUv();
                        }
                    }
                }).show();
                break;
            case R.id.item_take_medicine:
                // Toggling the master switch stores it, rebuilds the grid so the on or off layout
                // applies, and sends the list so every entry's enabled state follows the new
                // switch.
                takeMedicineOnOff = !takeMedicineOnOff;
                itemTakeMedicine.setAlertCheck(takeMedicineOnOff);
                SPUtil.put(mContext, "data_alert_take_medicine", takeMedicineOnOff);
                // Must follow SPUtil.put, since sendTakeMedicineClock reads the switch from
                // SharedPreferences.
                updateTakeMedicineClock();
                sendTakeMedicineClock();
                break;
            case R.id.gl_take_medicine:
                // Appending "" turns the tag into text, so a view without a tag shows "null".
                Toast.makeText(this.getBaseContext(), view.getTag()+"", Toast.LENGTH_SHORT).show();
                break;
            case R.id.item_drinking:
                // Same store, rebuild and send sequence as the medicine switch, for drinking
                // reminders.
                drinkingOnOff = !drinkingOnOff;
                itemDrinking.setAlertCheck(drinkingOnOff);
                SPUtil.put(mContext, "data_alert_drinking", drinkingOnOff);
                updateDrinkingClock();
                sendDrinkingClock();
                break;
            case R.id.item_clock:
                // Same sequence for alarm clocks; sendClock reads "data_alert_clock" after it is
                // stored here.
                clockOnOff = !clockOnOff;
                itemClock.setAlertCheck(clockOnOff);
                SPUtil.put(mContext, "data_alert_clock", clockOnOff);
                updateClock();
                sendClock();
                break;
        }
    }

}
