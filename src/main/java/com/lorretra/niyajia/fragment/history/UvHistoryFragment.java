/*
 * Shows a chart and summary of stored ultraviolet readings for one chosen day or for the week
 * containing it, with a toggle between the two views. Event 30004 triggers onBackgroundEvent,
 * which reads the database off the main thread, rebuilds the day and week item lists and then
 * posts 40004. onEventMainThread ignores the event's what, so every EventMessage it receives,
 * including the 40005 sent by the toggle, re-renders the list and summary from the current
 * isOnWeek, curDay and the two item lists. curDay and mCalendar are kept in step by the date
 * dialog and together select the data that is loaded.
 */
package com.lorretra.niyajia.fragment.history;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorretra.applib.utils.TimeUtil;
import com.lorretra.applib.view.dialog.DateDialog;
import com.lorretra.niyajia.AppDB;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.adapter.HistoryUvAdapter;
import com.lorretra.niyajia.adapter.HistoryWeekUvAdapter;
import com.lorretra.niyajia.bean.data.UvHisModel;
import com.lorretra.niyajia.bean.data.UvModel;
import com.lorretra.niyajia.common.AppUtil;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.niyajia.fragment.BaseEventFragment;
import com.lorretra.niyajia.ui.DataItem;
import com.lorretra.niyajia.ui.chart.ChartData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UvHistoryFragment extends BaseEventFragment{
    @BindView(R.id.tb_back)
    ImageView tbBack;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.tb_share)
    ImageView tbShare;

    @BindView(R.id.rv_history)
    RecyclerView rvHistory;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_day)
    TextView tvDay;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.data_item1)
    DataItem dataItem1;
    @BindView(R.id.data_item2)
    DataItem dataItem2;
    @BindView(R.id.ll_data)
    LinearLayout llData;
    @BindView(R.id.tv_line)
    TextView tvLine;

    HistoryUvAdapter mHistoryAdapter;
    HistoryWeekUvAdapter mHistoryWeekAdapter;
    /**
     * Replaced with a new list by the background handler rather than filled in place, so the
     * adapters only see new data once onEventMainThread passes the list to setItemList.
     */
    List<HistoryUvAdapter.Item> mDayItemList = new ArrayList<>();
    List<HistoryWeekUvAdapter.Item> mWeekItemList = new ArrayList<>();
    /**
     * Supplies the date used to work out the week's dates; it must be set to the same day as
     * curDay, which the date dialog callback does.
     */
    private Calendar mCalendar;
    /**
     * Labels in Monday-to-Sunday order, built in initView because getString needs the fragment's
     * resources; weeks[i] labels the i-th day list returned for the week.
     */
    String[] weeks ;
    /**
     * Always held as yyyy/MM/dd; database lookups swap the slashes for dashes.
     */
    private String curDay;
    private boolean isOnWeek;
    /**
     * Summary arrays in the layout {max, min, count of non-zero values, average}.
     */
    private float[] dayStatis;
    private float[] weekStatis;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        root = inflater.inflate(R.layout.fragment_history_uv, container, false);
        ButterKnife.bind(this, root);
        weeks = new String[]{getString(R.string.hint_monday),getString(R.string.hint_tuesday),
                getString(R.string.hint_wednesday),getString(R.string.hint_thursday),getString(R.string.hint_friday),
                getString(R.string.hint_saturday), getString(R.string.hint_sunday)
        };
        return root;
    }

    @Override
    protected void initVariables() {
        mCalendar = Calendar.getInstance();
        // The first load uses today, so the title and queries start on the current date.
        curDay = new SimpleDateFormat("yyyy/MM/dd").format(mCalendar.getTime());
        mHistoryAdapter = new HistoryUvAdapter(mDayItemList);
        mHistoryWeekAdapter = new HistoryWeekUvAdapter(mWeekItemList);
        rvHistory.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvHistory.setAdapter(mHistoryAdapter);
        tbShare.setVisibility(View.VISIBLE);
        // load day and week data
        AppUtil.getInstance().sendEventMsg(30004);
    }

    @Override
    protected void initListener() {
        tbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOnWeek = !isOnWeek;
                AppUtil.getInstance().sendEventMsg(40005);
            }
        });
        tbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splits curDay back into numbers to seed the dialog, taking one from the month
                // because Calendar months start at 0.
                String[] strs = curDay.split("/");
                int[] times = new int[]{Integer.parseInt(strs[0]),Integer.parseInt(strs[1])-1,Integer.parseInt(strs[2])};
                DateDialog mDateDialog = new DateDialog(getActivity(), times, "", new DateDialog.DateDialogListener() {
                    @Override
                    public void getTime(int year, int month, int day) {
                        // The dialog returns a 0-based month, so one is added for the text while
                        // mCalendar takes it unchanged.
                        curDay = year + "/" + TimeUtil.zero(month + 1) + "/" + TimeUtil.zero(day);
                        mCalendar.set(year, month, day);
                        tbTitle.setText(curDay);
                        AppUtil.getInstance().sendEventMsg(30004);
                    }
                });
                mDateDialog.show();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        tbTitle.setText(curDay);
        if(isOnWeek){
            tvDate.setText(getString(R.string.hint_week));
            tvDay.setText(getString(R.string.hint_week_uv));
            mHistoryWeekAdapter.setItemList(mWeekItemList);
            rvHistory.setAdapter(mHistoryWeekAdapter);
            setDataView();
        }else {
            tvDate.setText(getString(R.string.hint_day));
            tvDay.setText(getString(R.string.hint_day_uv));
            mHistoryAdapter.setItemList(mDayItemList);
            rvHistory.setAdapter(mHistoryAdapter);
            setDataView();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBackgroundEvent(EventMessage event){
        // Only 30004 starts a reload; 40004 and 40005 reach here too but do nothing.
        if(event.getWhat() == 30004){
            List<String> dateList = TimeUtil.dateToWeekString(mCalendar.getTime());
            List<UvHisModel> dayDatas = AppDB.getInstance().getDayUvFromUvHisModel(curDay.replace("/","-"));
            List<List<UvHisModel>> weekDatas = AppDB.getInstance().getWeekUvFromUvHisModel(dateList);
            mDayItemList = getDayItemList(dayDatas);
            mWeekItemList = getWeekItemList(weekDatas,weeks);
            dayStatis = getStatisData(mDayItemList);
            weekStatis = getWeekStatisData(mWeekItemList);
            AppUtil.getInstance().sendEventMsg(40004);
        }
    }

    private List<HistoryWeekUvAdapter.Item> getWeekItemList(List<List<UvHisModel>> weekDatas,String[] weeks) {
        List<HistoryWeekUvAdapter.Item> itemList = new ArrayList<>();
        for(int i = 0; i < weekDatas.size(); i++){
            List<UvHisModel> weekData = weekDatas.get(i);
            ArrayList<ChartData> mDataList = new ArrayList<>();
            long sum_UV_index = 0;
            if(weekData != null && weekData.size() > 0){
                for (UvHisModel uvHisModel : weekData) sum_UV_index += uvHisModel.getUV_index();
                List<Float> uvDataList = getUvDataList(weekData);

                for(int j = 0;j < uvDataList.size(); j++){
                    // Converts each half-hour intensity to an integer chart value, e.g. 1.1
                    // becomes 1.1*10/5.5*1000 = 2000.
                    mDataList.add(new ChartData((int) ((uvDataList.get(j) * 10) / 5.5 * 1000)));// 根据紫外光强计算
                }
            }
            if(weeks.length > i) {
                // An empty day list divides 0 by 0, giving NaN, for which getCircularViewContent
                // returns an empty string; days past the seventh label are dropped.
                itemList.add(new HistoryWeekUvAdapter.Item(weeks[i], mDataList, getCircularViewContent((double)sum_UV_index/ weekData.size())));
            }
        }
        return itemList;
    }

    private List<HistoryUvAdapter.Item> getDayItemList(List<UvHisModel> dayDatas) {
        List<HistoryUvAdapter.Item> itemList = new ArrayList<>();
        for(int i = 0;i < dayDatas.size(); i++){
            // Takes characters 11 to 15, the HH:mm part of a time stored as yyyy-MM-dd HH:mm.
            String time = dayDatas.get(i).getTime().substring(11,16);
            // The intensity is passed scaled by 1000, the same scale as the fixed 5500.
            itemList.add(new HistoryUvAdapter.Item(time,dayDatas.get(i).getUV_intensity() * 1000, 5500, dayDatas.get(i).getUV_intensity()));
        }
        return itemList;
    }

    private float[] getStatisData(List<HistoryUvAdapter.Item> itemList) {
        // Values are handled in tenths as integers; zeros count toward max but not toward min or
        // num, and avg is an integer mean over non-zero values only. E.g. 0.25, 0, 0.5 become 2,
        // 0, 5, giving {0.5, 0.2, 2, 0.3}.
        int max = 0,min = 0,num = 0,avg = 0;
        for(HistoryUvAdapter.Item item :itemList){
            int value = (int) (10 * item.itemData);
            // Resets min while no non-zero value has been seen, so leading zeros cannot pin min at
            // 0; it stays 0 only when every value is zero.
            if(num == 0) min = value;
            if(value != 0){
                if(min >= value) min = value;
                num++;
            }
            if(max <= value) max = value;
            avg += value;
        }
        if(num != 0) avg/=num;
        return new float[]{max/10f,min/10f,num,avg/10f};
    }

    private float[] getWeekStatisData(List<HistoryWeekUvAdapter.Item> mWeekItemList) {
        int max = 0, min = 0, num = 0, avg = 0;
        for (HistoryWeekUvAdapter.Item item : mWeekItemList) {
            for (ChartData data : item.itemData) {
                // Chart values are already scaled integers, so dividing by 10 at the end gives the
                // same kind of tenths reading as the day summary.
                int value = data.getChartValue();
                if (num == 0) min = value;
                if (value != 0) {
                    if (min >= value) min = value;
                    num++;
                }
                if (max <= value) max = value;
                avg += value;
            }
        }
        if (num != 0) avg /= num;
        return new float[]{max / 10f, min / 10f, num, avg / 10f};
    }

    private float getHintData(ArrayList<ChartData> chartDatas) {
        int avg = 0;
        for(ChartData data : chartDatas){
            avg += data.getChartValue();
        }
        // Integer mean, e.g. 2000 and 3001 give 5001/2 = 2500, returned as 250.0; an empty list
        // returns 0.
        if(chartDatas.size() != 0) avg/=chartDatas.size();
        return (float) (avg/10.0);
    }

    private void setDataView(float[] dataStatis) {
        // Acts only when given exactly three values, in the order strongest, average, centre text.
        if(dataStatis != null && dataStatis.length == 3){
            dataItem1.setItemData(getString(R.string.strongerUltraviolet), dataStatis[0] + "");
            dataItem2.setItemData(getString(R.string.averangeUltraviolet), dataStatis[1] + "");
            tvData.setText(dataStatis[2] + "");
        }
    }

    /**
     * Queries the database directly for the summary, so the figures reflect curDay and isOnWeek at
     * the time of the call rather than the cached statistics arrays.
     */
    private void setDataView() {
        if(null != curDay){
            if(isOnWeek){
                List<String> dateList = TimeUtil.dateToWeekString(mCalendar.getTime());
                List<UvModel> uvModelList = AppDB.getInstance().getWeekUvFromUvModel(dateList);

                //** Begin 获取数据 **//
                float uv_intensity_max = 0;
                // The maximum starts at 0 and skips null entries, so a week with no data shows
                // 0.00.
                for(UvModel uvModel :uvModelList){
                    if(null != uvModel){
                        if(uvModel.getUV_intensity_max() > uv_intensity_max){
                            uv_intensity_max = uvModel.getUV_intensity_max();
                        }
                    }
                }
                dataItem1.setItemData(String.format("%.2f", uv_intensity_max));

                double weekUVIntensity = AppDB.getInstance().getWeekUvIntensityAverageFromUvHisModel(dateList);
                // A NaN average means no readings; the item then keeps its previous text instead
                // of showing NaN.
                if(false == Double.isNaN(weekUVIntensity)){
                    dataItem2.setItemData(String.format("%.2f",weekUVIntensity));
                }
                double weekUVIndex = AppDB.getInstance().getWeekUvIndexAverageFromUvHisModel(dateList);
                tvData.setText(getCircularViewContent(weekUVIndex));
                //** End 获取数据 **//

            }else {
                UvModel uvModel = AppDB.getInstance().getDayUvFromUvModel(curDay.replace("/","-"));
                double UvIntensityAverage = AppDB.getInstance().getDayUVIntensityAverageFromUvHisModel(curDay.replace("/","-"));

                // Uses the day's stored maximum if a summary row exists, otherwise works the
                // maximum out from the raw records.
                dataItem1.setItemData(String.format("%.2f", uvModel != null ? uvModel.getUV_intensity_max() : AppDB.getInstance().getDayUvIntensityMaxFromUvHisModel(curDay.replace("/","-"))));
                if(false == Double.isNaN(UvIntensityAverage)){
                    dataItem2.setItemData(String.format("%.2f", UvIntensityAverage));
                }
                double UVIndexAverage = AppDB.getInstance().getDayUVIndexAverageFromUvHisModel(curDay.replace("/","-"));
                tvData.setText(getCircularViewContent(UVIndexAverage));
            }
        }
    }

    /**
     * Maps an average UV index to a level 0 to 5. Values between the closed bands, such as 2.5,
     * 5.5, 7.5 or 10.5, and negatives or NaN match no branch and return an empty string; e.g. 4.2
     * gives level 2.
     */
    private String getCircularViewContent(double UV_level){

        String result = "";//紫外强度等级
        if((UV_level >= 0) && (UV_level < 1.0)){
            result = "0" + getString(R.string.level);
        }else if((UV_level >= 1) && (UV_level <= 2)){
            result = "1" + getString(R.string.level);
        }else if((UV_level >= 3) && (UV_level <= 5)){
            result = "2" + getString(R.string.level);
        }else if((UV_level >= 6) && (UV_level <= 7)){
            result = "3" + getString(R.string.level);
        }else if((UV_level >= 8) && (UV_level <= 10)){
            result = "4" + getString(R.string.level);
        }else if(UV_level >= 11){
            result = "5" + getString(R.string.level);
        }

        return result;
    }

    private List<Float> getUvDataList(List<UvHisModel> weekData){

        // Buckets one day's readings from 06:00 to 17:59 into 24 half-hour values, two per hour,
        // with 0 where there is no reading.
        ArrayList <Float> uvDataList = new ArrayList<Float>();
        HashMap <String,Float> uvHisMap = new HashMap<String,Float>();
        // 先准备几个数据，后面填充数据，没有的就为 0

        for(int i = 6; i < 18; i++){
            String str_h = "";
            if(i < 10){
                str_h = "0" + i;
            }else {
                str_h = "" + i;
            }


            // Keys are hour plus the tens digit of the minute, giving six ten-minute slots per
            // hour; -1 marks a slot with no reading.
            uvHisMap.put(str_h + ":0",-1f);
            uvHisMap.put(str_h + ":1",-1f);
            uvHisMap.put(str_h + ":2",-1f);
            uvHisMap.put(str_h + ":3",-1f);
            uvHisMap.put(str_h + ":4",-1f);
            uvHisMap.put(str_h + ":5",-1f);
        }

        Set<String> uvHisSet = uvHisMap.keySet();

        for(UvHisModel uvHisModel :weekData) {
            // "HH:m" of the record time, matched against the prepared keys
            String hh = uvHisModel.getTime().substring(11,15);
            if(hh != null){
                for (String ss : uvHisSet){
                    if(hh.equals(ss)){
                        uvHisMap.put(ss, uvHisModel.getUV_intensity());
                    }
                }
            }

        }

        for(int i = 6; i < 18; i++){
            String str_h = "";
            if(i < 10){
                str_h = "0" + i;
            }else {
                str_h = "" + i;
            }

            //对前 3 个数值来说。
            boolean isHaveData = false;
            // Takes the first filled slot among minutes 00 to 29; e.g. a 1.1 reading at 09:14 sits
            // in 09:1 and becomes list index (9-6)*2 = 6.
            for(int j = 0; j < 3 && !isHaveData; j++){
                float ff = uvHisMap.get(str_h + ":" + j);
                if(-1 != ff){
                    uvDataList.add(ff);
                    isHaveData = true;
                }
            }

            if(!isHaveData){
                uvDataList.add(0f);
            }


            //对后边 3 个数值来说
            boolean isHaveData1 = false;
            // Same rule for minutes 30 to 59, filling the odd index, e.g. 09:47 lands at index 7.
            for(int j = 3; j < 6 && !isHaveData1; j++){
                float ff = uvHisMap.get(str_h + ":" + j);
                if(-1 != ff){
                    uvDataList.add(ff);
                    isHaveData1 = true;
                }
            }

            if(!isHaveData1){
                uvDataList.add(0f);
            }

        }

        return uvDataList;

    }

}
