/*
 * Wraps the app's LitePal tables behind one lazily created instance, turning each screen's need
 * into a DataSupport query. Most readers filter by device MAC and by a day string; the current-day
 * variants pass TimeUtil.getNowYMD() as that day, so stored day columns must use the same format.
 * Week methods take a caller-built list of days, run the per-day query for each, and return
 * results in the list's order. Single-row lookups use findFirst or findLast, which return null
 * when nothing matches, while list lookups return empty lists.
 */
package com.lorretra.niyajia;

import android.database.sqlite.SQLiteDatabase;

import com.lorretra.niyajia.bean.UserModel;
import com.lorretra.niyajia.bean.alert.AppModel;
import com.lorretra.niyajia.bean.alert.ClockModel;
import com.lorretra.niyajia.bean.alert.DrinkingClockModel;
import com.lorretra.niyajia.bean.alert.SedentaryModel;
import com.lorretra.niyajia.bean.alert.TakeMedicineClockModel;
import com.lorretra.niyajia.bean.alert.WeatherModel;
import com.lorretra.niyajia.bean.data.BoModel;
import com.lorretra.niyajia.bean.data.BpModel;
import com.lorretra.niyajia.bean.data.HeartModel;
import com.lorretra.niyajia.bean.data.RunLocationModel;
import com.lorretra.niyajia.bean.data.SleepModel;
import com.lorretra.niyajia.bean.data.SleepStatsModel;
import com.lorretra.niyajia.bean.data.StepModel;
import com.lorretra.niyajia.bean.data.UvHisModel;
import com.lorretra.niyajia.bean.data.UvModel;
import com.lorretra.sdk.common.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

/**
 * 数据库管理辅助类
 */

public class AppDB {
    private static AppDB instance;
    private SQLiteDatabase db;

    private AppDB() {
        // Connector.getDatabase() makes LitePal open the database, creating or upgrading its
        // tables, when the singleton is first built.
        db = Connector.getDatabase();
    }

    /**
     * Synchronized so two threads calling it at once cannot each create an instance.
     */
    public static synchronized AppDB getInstance() {
        if (instance == null) {
            instance = new AppDB();
        }
        return instance;
    }
    //用户信息
    /**********************************提醒******************************/
    public UserModel getUser() {
        // Returns the first stored user row, or null if no user has been saved.
        return DataSupport.findFirst(UserModel.class);
    }

    //APP消息提醒
    public List<AppModel> getAppAlertList() {
        return DataSupport.findAll(AppModel.class);
    }

    //久坐提醒
    public SedentaryModel getSedentary(String deviceMac) {
        // At most one sedentary setting is expected per device; if several match, only the first
        // is returned.
        return DataSupport.where("deviceMac = ?",deviceMac).findFirst(SedentaryModel.class);
    }

    //闹钟列表
    public List<ClockModel> getClock() {
        return DataSupport.findAll(ClockModel.class);
    }

    //服药列表
    public List<TakeMedicineClockModel> getTakeMedicineClock() {
        return DataSupport.findAll(TakeMedicineClockModel.class);
    }

    //喝水闹钟
    public List<DrinkingClockModel> getDrinkingClock() {
        return DataSupport.findAll(DrinkingClockModel.class);
    }

    //室外运动的经纬度
    public List<RunLocationModel> getRunLocationData(String locationDataPackageId) {
        // Returns every point sharing one package id, so a single outdoor session's track is
        // loaded as one list.
        return DataSupport.where("locationDataPackageId = ?", locationDataPackageId).find(RunLocationModel.class);
    }

    /**********************************运动******************************/
    //室外
    public StepModel getLastRunData() {
        // findLast picks the matching row with the highest id, that is the most recently saved
        // outdoor record, not the one with the latest date.
        return DataSupport.where("sportMode = ?","1001").findLast(StepModel.class);
    }

    //室内
    public StepModel getLastIndoorRunData() {
        return DataSupport.where("sportMode = ?","1002").findLast(StepModel.class);
    }

    //骑行
    public StepModel getLastBikingData() {
        return DataSupport.where("sportMode = ?","1003").findLast(StepModel.class);
    }

    public StepModel getRunData(String stepDate) {
        // Uses the same codes as getLastRunData and getLastBikingData, so either outdoor or
        // cycling records on stepDate qualify and the last saved of them wins.
        return DataSupport.where("(sportMode = ? or sportMode = ?) and stepDate = ?", "1001", "1003", stepDate).findLast(StepModel.class);
    }



    /**********************************计步******************************/
    //当日计步
    public StepModel getCurStep(String deviceMac) {
        // stepType "0" selects the daily total row, as opposed to "1" for sections used by the
        // section queries below.
        return DataSupport.where("stepDay = ? and stepType = ? and deviceMac = ?", TimeUtil.getNowYMD(), "0",deviceMac).findFirst(StepModel.class);
    }

    //当日分段计步
    public List<StepModel>getCurSectionStep(String deviceMac) {
        // Today's key comes from TimeUtil.getNowYMD(), so this equals getDaySectionStep with
        // today's date string.
        return getDaySectionStep(deviceMac,  TimeUtil.getNowYMD());
    }

    //某天分段计步
    public List<StepModel>getDaySectionStep(String deviceMac ,String day) {
        return DataSupport.where("stepDay = ? and stepType = ? and deviceMac = ?", day, "1",deviceMac).find(StepModel.class);
    }
    /**
     * Produces one summary StepModel per day, each built from three sums over that day's section
     * rows for the device; the list has exactly as many entries as days.
     */
    public List<StepModel> getWeekSectionStep(String deviceMac ,List<String> days) {
        //返回该段天数的分段计步
        List<StepModel> stepModels = new ArrayList<StepModel>();
        StepModel stepModel;
        for (String day:days
        ) {
            // Each of the three sums reruns the same filter; a day with rows holding stepNum 500
            // and 700 gives step 1200.
            int step = DataSupport.where("stepDay = ? and stepType = ? and deviceMac = ?", day, "1",deviceMac).sum(StepModel.class, "stepNum", int.class);
            int mi = DataSupport.where("stepDay = ? and stepType = ? and deviceMac = ?", day, "1",deviceMac).sum(StepModel.class, "stepMileage", int.class);
            int ka = DataSupport.where("stepDay = ? and stepType = ? and deviceMac = ?", day, "1",deviceMac).sum(StepModel.class, "stepCalorie", int.class);
          // The constructor receives, in order, an empty string, the day and the three summed
          // totals.
          stepModel = new StepModel("",day,step,mi,ka);
            stepModels.add(stepModel);
        }
       return stepModels;
    }
    /**********************************紫外线******************************/
    public UvModel getDayUvFromUvModel(String date) {
        // Returns null when no summary row exists for the date.
        return DataSupport.where("date = ?",date).findFirst(UvModel.class);
    }
    public UvModel getNowDayUv() {
        return DataSupport.where("date = ?", TimeUtil.getNowYMD()).findFirst(UvModel.class);
    }

    /**
     * Uses SQL AVG over the day's history rows; no rows are involved in the date filter beyond
     * exact string equality.
     */
    public double getDayUVIntensityAverageFromUvHisModel(String day){
        //String 日期   return  double 平均值
        return DataSupport.where("date = ?", day).average(UvHisModel.class, "UV_intensity");

    }

    public double getDayUVIndexAverageFromUvHisModel(String day){
        return DataSupport.where("date = ?", day).average(UvHisModel.class, "UV_index");
    }


    /**********************************睡眠******************************/

    public List<SleepModel> getCurSleeps(String deviceMac) {
        return getDaySleeps(deviceMac, TimeUtil.getNowYMD());

    }
    //当前日睡眠
    public SleepStatsModel getCurSleepStats(String deviceMac) {
        return DataSupport.where("sleepDay = ? and deviceMac = ?", TimeUtil.getNowYMD(),deviceMac).findFirst(SleepStatsModel.class);

    }



    /**
     * Returns all sleep segments for the day and device, in the order the database returns them.
     */
    public List<SleepModel> getDaySleeps(String deviceMac,String day) {
        return DataSupport.where("sleepDay = ? and deviceMac = ?", day,deviceMac).find(SleepModel.class);
    }


    /**
     * Matches day, country and city exactly, so the location strings must match those used when
     * saving.
     */
    public List<WeatherModel> getCurDayWeather(String day,String country,String city) {
        return DataSupport.where("day = ? and country = ? and city = ?", day, country,city).find(WeatherModel.class);
    }

    /**
     * Builds one summary SleepModel per day, with sleepNum set to deep plus light; deep 120 and
     * light 200 give sleepNum 320.
     */
    public List<SleepModel> getWeekSleeps(String deviceMac,List<String> days) {
        //返回该日期天数的睡眠时间
        List<SleepModel> sleepModels = new ArrayList<SleepModel>();
        SleepModel sleepModel;
        int deep ;
        int light ;
        int num;
        for (String day:days
             ) {
            // Deep and light are summed by separate queries with the same day and device filter.
            deep = DataSupport.where("sleepDay = ? and deviceMac = ?", day,deviceMac).sum(SleepModel.class, "sleepDeep", int.class);
            light = DataSupport.where("sleepDay = ? and deviceMac = ?", day,deviceMac).sum(SleepModel.class, "sleepLight", int.class);
            num = deep+light;
            sleepModel = new SleepModel();
            sleepModel.setSleepDay(day);
            sleepModel.setSleepDeep(deep);
            sleepModel.setSleepLight(light);
            sleepModel.setSleepNum(num);
            sleepModels.add(sleepModel);
        }
        return sleepModels;
    }



    /**********************************心率******************************/
    //最新一次心率

    public HeartModel getLastHeart(String deviceMac) {
        // Sorting by heartDate descending and taking the first row gives the newest reading by
        // date rather than by insertion order.
        return DataSupport.where("deviceMac = ?", deviceMac).order("heartDate desc").findFirst(HeartModel.class);
    }
    //最新15次心率
    public List<HeartModel> getLastsHeart(String deviceMac) {
        // Newest first, at most 15 rows; fewer are returned if the device has less history.
        return DataSupport.where("deviceMac = ?", deviceMac).order("heartDate desc").limit(15).find(HeartModel.class);
    }
    public List<HeartModel> getDayHeart(String deviceMac,String day) {
        // Unlike getDayBp and getDayBo, no order clause is given, so rows come back in database
        // order.
        return DataSupport.where("deviceMac = ? and heartDay = ?", deviceMac, day).find(HeartModel.class);
    }
    //其中日期格式为String类型，表示为当前某天的时间
    public List<List<HeartModel>> getWeekHeart(String deviceMac,List<String> days) {
        // Each inner list holds one day's readings, empty for a day without data, and positions
        // match the days list.
        List<List<HeartModel>> weekList = new ArrayList<List<HeartModel>>();
        for (String day:days
             ) {
            weekList.add(getDayHeart(deviceMac,day));
        }
        return weekList;
    }


    /**********************************血压******************************/
    //最新一次血压
    public BpModel getLastBp(String deviceMac) {
        return DataSupport.where("deviceMac = ?", deviceMac).order("bpDate desc").findFirst(BpModel.class);

    }
    //最新7次血压
    public List<BpModel> getLastsBp(String deviceMac) {
        // Newest first, capped at 7 rows, while heart rate and oxygen histories are capped at 15.
        return DataSupport.where("deviceMac = ?", deviceMac).order("bpDate desc").limit(7).find(BpModel.class);
    }
    public List<BpModel> getDayBp(String deviceMac,String day) {
        // Ordered newest first by bpDate within the day.
        return DataSupport.where("deviceMac = ? and bpDay = ?", deviceMac, day).order("bpDate desc").find(BpModel.class);
    }

    //其中日期格式为String类型，表示为当前某天的时间
    public List<List<BpModel>> getWeekBp(String deviceMac,List<String> days) {
        List<List<BpModel>> weekList = new ArrayList<List<BpModel>>();
        for (String day:days
                ) {
            weekList.add(getDayBp(deviceMac,day));
        }
        return weekList;
    }

    /**********************************血氧******************************/
    //最新一次血氧
    public BoModel getLastBo(String deviceMac) {
        return DataSupport.where("deviceMac = ?", deviceMac).order("boDate desc").findFirst(BoModel.class);
    }
    //最新15次血氧
    public List<BoModel> getLastsBo(String deviceMac) {
        return DataSupport.where("deviceMac = ?", deviceMac).order("boDate desc").limit(15).find(BoModel.class);
    }
    public List<BoModel> getDayBo(String deviceMac,String day) {
        // Ordered newest first by boDate within the day.
        return DataSupport.where("deviceMac = ? and boDay = ?", deviceMac, day).order("boDate desc").find(BoModel.class);
    }

    //其中日期格式为String类型，表示为当前某天的时间
    public List<List<BoModel>> getWeekBo(String deviceMac,List<String> days) {
        List<List<BoModel>> weekList = new ArrayList<List<BoModel>>();
        for (String day:days
                ) {
            weekList.add(getDayBo(deviceMac,day));
        }
        return weekList;
    }


    /**********************************紫外线******************************/

    public float getDayUvIntensityMaxFromUvHisModel(String day){
        //String 日期   return  float 最大值
        return DataSupport.where("date = ?", day).max(UvHisModel.class, "UV_intensity", float.class);

    }

    public List<UvHisModel> getDayUvFromUvHisModel(String day){
       // Sorted by time ascending so the day's readings come back in chronological order.
       return  DataSupport.where("date = ?",day).order("time asc").find(UvHisModel.class);
    }

    /**
     * Holds one entry per day in order; a day without a summary row contributes null, so callers
     * must check each element.
     */
    public List<UvModel> getWeekUvFromUvModel(List<String> days){
       //返回所给各天的紫外数据
       List<UvModel> uvModelList = new ArrayList<>();
       for (String day : days){
           uvModelList.add(getDayUvFromUvModel(day));
       }
       return uvModelList;
    }

    /**
     * One inner list per day, each in ascending time order and empty for a day with no records.
     */
    public List<List<UvHisModel>> getWeekUvFromUvHisModel(List<String> days){
        //返回所给各天的所有紫外记录
        List<List<UvHisModel>> weekList = new ArrayList<>();
        for (String day : days){
            weekList.add(getDayUvFromUvHisModel(day));
        }
    return weekList;
    }

    /**
     * Pools every record of all the days, so days with more readings weigh more; intensities 2, 4
     * and 6 give 12 / 3 = 4.
     */
    public float getWeekUvIntensityAverageFromUvHisModel(List<String> days){

        List<UvHisModel> uvHisModelList = new ArrayList<>();
        for (String day : days){
            uvHisModelList.addAll(getDayUvFromUvHisModel(day));
        }
        double uvIntensity_sum = 0;
        for (UvHisModel uvHisModel : uvHisModelList){
            uvIntensity_sum += uvHisModel.getUV_intensity();
        }
        // With no records the division is 0.0 / 0, which yields NaN rather than throwing, and NaN
        // stays NaN after the float cast.
        return  (float) (uvIntensity_sum/uvHisModelList.size());
    }
    /**
     * Same pooled average as the intensity version but over UV_index and kept as a double; no
     * records also give NaN.
     */
    public double getWeekUvIndexAverageFromUvHisModel(List<String> days){
        List<UvHisModel> uvHisModelList = new ArrayList<>();
        for (String day : days){
            uvHisModelList.addAll(getDayUvFromUvHisModel(day));
        }
        double uvIndex_sum = 0;
        for (UvHisModel uvHisModel : uvHisModelList){
            uvIndex_sum+=uvHisModel.getUV_index();
        }
        return uvIndex_sum/uvHisModelList.size();

    }


    //app消息列表
    public List<AppModel> getAppList() {
        // Runs the same query as getAppAlertList and returns every stored app entry.
        return DataSupport.findAll(AppModel.class);
    }
    //某天的运动计步数据
    public List<StepModel> getCurRunStep(String day){
        // Selects stepType "2" rows for the day with no device filter, so records from every
        // device are included.
        return DataSupport.where("stepDay = ? and stepType = ?", day, "2").find(StepModel.class);
    }

}
