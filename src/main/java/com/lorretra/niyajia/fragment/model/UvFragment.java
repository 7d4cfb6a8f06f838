/*
 * Shows today's UV readings, the local weather and a daytime UV chart, and starts or stops a
 * measurement on the watch. onResume posts event 10005, which onBackgroundEvent handles off the
 * main thread by loading weather and UV values from AppDB into fields and then posting 20005. It
 * also posts 2000503. onEventMainThread forwards 20005 to handler message 1, which fills the text,
 * gauge and tips, and forwards 2000503 to message 2, which rebuilds the chart from getUvDataList.
 * The fields written in the background are read on the main thread only after the 20005 event is
 * posted.
 */
package com.lorretra.niyajia.fragment.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorretra.applib.utils.SPUtil;
import com.lorretra.applib.utils.TimeUtil;
import com.lorretra.niyajia.App;
import com.lorretra.niyajia.AppDB;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.activity.UvInfoActivity;
import com.lorretra.niyajia.bean.alert.WeatherModel;
import com.lorretra.niyajia.bean.data.BoModel;
import com.lorretra.niyajia.bean.data.UvHisModel;
import com.lorretra.niyajia.bean.data.UvModel;
import com.lorretra.niyajia.common.AppUtil;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.niyajia.fragment.BaseEventFragment;
import com.lorretra.niyajia.ui.DataItem;
import com.lorretra.niyajia.ui.chart.ChartData;
import com.lorretra.niyajia.ui.chart.SuperChart6;
import com.lorretra.niyajia.ui.circle.SuperCircle3;
import com.lorretra.sdk.Watch;
import com.lorretra.sdk.ble.BleCmd;
import com.lorretra.sdk.callback.BleCallback;
import com.lorretra.sdk.exception.BleException;
import com.lorretra.sdk.type.InfoType;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UvFragment extends BaseEventFragment {

    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.iv_uv_more)
    ImageView ivUvInfo;
    @BindView(R.id.sc_chart)
    SuperChart6 scChart;
    @BindView(R.id.tv_sp)
    TextView tvSp;
    @BindView(R.id.iv_sp)
    ImageView ivSp;
    @BindView(R.id.ll_sp)
    LinearLayout lvSp;
    @BindView(R.id.tv_tempetature)
    TextView tvTempetature;
    @BindView(R.id.tv_addr)
    TextView tvAddr;
    @BindView(R.id.iv_weather)
    ImageView ivWeather;
    @BindView(R.id.sc_circular)
    SuperCircle3 scCircular;
    @BindView(R.id.rl_circular)
    RelativeLayout rlCircular;
    @BindView(R.id.data_item1)
    DataItem dataItem1;
    @BindView(R.id.data_item3)
    DataItem dataItem3;
    @BindView(R.id.ll_data)
    LinearLayout llData;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.iv_hat)
    ImageView ivHat;
    @BindView(R.id.iv_sg)
    ImageView ivSg;
    @BindView(R.id.iv_uv)
    ImageView ivUv;
    @BindView(R.id.bt_measure)
    Button btMeasure;
    @BindView(R.id.ll_uv_tip)
    LinearLayout llUvTip;
    @BindView(R.id.ll_uv_tip_nor)
    LinearLayout llUvTipNor;

    private long animTime = 1000;
    /**
     * Reused by updateChartView: it is cleared and refilled on each chart refresh and then handed
     * to scChart.
     */
    private ArrayList<ChartData> mDataList = new ArrayList<>();
    boolean isTestData= true;
    /**
     * Passed to scCircular.setProgress as its second argument; nothing in this class changes it
     * from false.
     */
    boolean isAnim = false;
    String city = "";
    String country = "";
    String cityCode = "";
    String weather = "";
    /**
     * Drawable id from the last weather lookup; 0 means the weather text matched no category.
     */
    int weatherImg = 0;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // ButterKnife.bind fills every @BindView field, so it must run before initListener or the
        // handler touch any view.
        root = inflater.inflate(R.layout.fragment_uv, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the stored flag, which defaults to true when unset; when it is false the info icon
        // is hidden but keeps its layout space.
        boolean isViewUvInfo = (boolean) SPUtil.get(getAppliaction(),"data_is_view_uv_info",true);
        if(isViewUvInfo == false)
        {
            ivUvInfo.setVisibility(View.INVISIBLE);
        }

        // 10005: reload weather and UV data, 2000503: refresh the chart
        EventBus.getDefault().post(new EventMessage(10005));
        EventBus.getDefault().post(new EventMessage(2000503));
        // Asks the watch for current and history UV info; both callbacks ignore the result and any
        // error, so the values shown here come only from AppDB through event 10005.
        Watch.getInstance().getUvInfo(InfoType.CURRENT_INFO, new BleCallback() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailure(BleException exception) {

            }
        });


        Watch.getInstance().getUvInfo(InfoType.HISTORY_INFO, new BleCallback() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailure(BleException exception) {

            }
        });
    }


    /**
     * Returns the package's first signing certificate as an uppercase SHA-1 hex string of 40
     * characters with no separators, or null if the package or algorithm lookup fails.
     */
    public static String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns a negative byte into 0..255, e.g. -13 becomes 243, which
                // is "F3". A single-digit result such as "A" is zero-padded to "0A" so that every
                // byte takes two characters.
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
            }
            return hexString.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;


    }

    @Override
    protected void initListener() {
        ivUvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the UV information screen.
                startActivity(UvInfoActivity.class);
            }
        });
        btMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button label decides the action. If it equals the start text, test mode 2 is
                // sent and event 912 follows only on success; otherwise mode 0 is sent and 922 is
                // posted at once, without waiting for the watch. The label is not changed here.
                if(btMeasure.getText().equals(getString(R.string.startMeasurement)))
                {
                    Watch.getInstance().sendCmd(BleCmd.setHrTest(2), new BleCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            AppUtil.getInstance().sendEventMsg(912);
                        }

                        @Override
                        public void onFailure(BleException exception) {

                        }
                    });
                }else
                {
                    Watch.getInstance().sendCmd(BleCmd.setHrTest(0), new BleCallback() {
                        @Override
                        public void onSuccess(Object o) {

                        }

                        @Override
                        public void onFailure(BleException exception) {

                        }
                    });
                    AppUtil.getInstance().sendEventMsg(922);
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * Written by onBackgroundEvent on a background thread and read by the handler on the main
     * thread. A field keeps its previous value whenever a lookup finds nothing.
     */
    WeatherModel weatherModel;
    UvModel curUv;
    List<UvModel> curUvList;
    BoModel curBo;
    int UV_index;
    float UV_intensity;    //紫外线强度
    float UV_intensity_max;    //最大紫外线强度

    double avgBo;
    double maxBo;
    double minBo;

    double UV_intensity_average;    //平均紫外线强度

    /**
     * Translates bus events into handler messages: 20005 becomes message 1 (values, gauge, tips)
     * and 2000503 becomes message 2 (chart). Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        if (event.getWhat() == 20005) {
            handler.sendMessage(handler.obtainMessage(1));
        }else if (event.getWhat() == 2000503)
        {
            handler.sendMessage(handler.obtainMessage(2));
        }
    }

    /**
     * Built with the no-argument constructor, so it runs messages on the Looper of the thread that
     * creates the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Weather views are updated only after a record for today has been loaded;
                    // until then they keep their layout defaults.
                    if(weatherModel!=null)
                    {
                        // tvAddr
                        String cityName = weatherModel.getCity().replace("市","");
                        // Shows country•city, with every "市" removed from the city name.
                        tvAddr.setText(weatherModel.getCountry() + "•" + cityName);
                        tvTempetature.setText(weatherModel.getNowTemperature()+"°");
                        // An empty description is skipped. Otherwise the text is mapped to a
                        // category and then to a drawable. A result of 0 leaves the previous
                        // weather image in place.
                        if(!"".equals(weatherModel.getWeatherRegime()))
                        {
                            String weather = getWeatherType(weatherModel.getWeatherRegime());
                            weatherImg = getWeatherImg(weather);
                            if(weatherImg != 0)
                            {
                                ivWeather.setImageResource(weatherImg);
                            }
                        }

                    }
                    // Formatted with the default locale, unlike getOne. Before any UV data loads,
                    // the value is 0 and shows as "0.00".
                    dataItem1.setItemData(String.format("%.2f", UV_intensity_max));


                    // An average of exactly 0 is treated as no data and shown as "-".
                    if(UV_intensity_average != 0)
                    {
                        dataItem3.setItemData(String.format("%.2f", UV_intensity_average));
                    }else
                    {
                        dataItem3.setItemData("-");
                    }

                    // The gauge and tips need curUv. Before the first successful load they stay as
                    // laid out.
                    setCircularView();
                    if(curUv != null)
                    {
                        updateUvTip(curUv.getUV_index());
                    }
                    break;
                case 2:
                    updateChartView();
                    break;
            }
        }
    };



    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBackgroundEvent(EventMessage event) {

        // Only event 10005 is handled. The date pattern yyyy-MM-dd is used to select today's
        // weather rows.
        if(event.getWhat() == 10005) {
            country = App.getInstance().country;
            city = App.getInstance().city;
            // 首先获取当前时间
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // 让后判断城市是否存在
            if (city != null) {
                // When city is null nothing is loaded and 20005 is not posted, so the screen is
                // not refreshed.
                List<WeatherModel> weatherModelList = AppDB.getInstance().getCurDayWeather(df.format(new Date()), country, city);
                // If several rows exist for today, the first one is used.
                if (weatherModelList.size() > 0) {
                    weatherModel = weatherModelList.get(0);
                }

                // 最后获取紫外线强度数据
                UvModel uvModel = AppDB.getInstance().getNowDayUv();
                // If there is no UV record for today, curUv and the UV fields keep their earlier
                // values.
                if (uvModel != null) {
                    curUv = uvModel;
                    UV_index = uvModel.getUV_index();
                    UV_intensity = uvModel.getUV_intensity();
                    UV_intensity_max = uvModel.getUV_intensity_max();
                    // The average comes from today's history rows, not from the current record.
                    UV_intensity_average = AppDB.getInstance().getDayUVIntensityAverageFromUvHisModel(TimeUtil.getNowYMD());

                    // Keeps the shown maximum from being lower than the average. For example, a
                    // max of 3.2 and an average of 3.5 display as 3.50 for both.
                    if (UV_intensity_average > UV_intensity_max) {
                        UV_intensity_max = (float) UV_intensity_average;
                    }
                }

                //发送更新通知
                EventBus.getDefault().post(new EventMessage(20005));
            }
        }
    }



    /**
     * Turns each value from getUvDataList into a chart int: value*10/5.5*1000, truncated. For
     * example, "2.75" gives 27.5/5.5 = 5.0, then 5000, and "0.00" gives 0. The chart therefore
     * gets 24 points.
     */
    private void updateChartView() {
        mDataList.clear();
        List<String> uvDataList = getUvDataList();
        for (int i = 0; i < uvDataList.size(); i++) {
            mDataList.add(new ChartData((int)(Float.valueOf(uvDataList.get(i))*10/5.5*1000)));
        }
        scChart.setDataList(mDataList);
    }

    /**
     * Divides the gauge percentage by 100 into 0..1. For example, index 4 gives 40, which gives
     * 0.4.
     */
    private void setCircularView() {
        if (null != curUv) {
            tvTitle.setText(getCircularViewTitle(curUv.getUV_index()));
            tvContent.setText(getCircularViewContent(curUv.getUV_index()));
            scCircular.setProgress((float) (getCircularViewProgress(curUv.getUV_index()) / 100.0), isAnim);
            tvHint.setText(getCircularViewHint(curUv.getUV_index()));
        }
    }

    /**
     * Uses the same bands as the gauge helpers: 0, 1-2, 3-5, 6-7, 8-10 and 11+. Index 0 shows the
     * normal tip layout. The hat and sunglasses icons switch from 6 up, and the UV icon switches
     * at 11. A negative index matches no branch and leaves the views unchanged.
     */
    private void updateUvTip(int UV_level) {
        if(UV_level == 0)
        {
            llUvTip.setVisibility(View.GONE);
            llUvTipNor.setVisibility(View.VISIBLE);
        }else if(UV_level>=1 && UV_level<=2)
        {
            llUvTip.setVisibility(View.VISIBLE);
            llUvTipNor.setVisibility(View.GONE);
            ivSp.setImageResource(R.mipmap.sun_protection_icon);
            tvSp.setText("SPF8～12");
            ivHat.setImageResource(R.mipmap.ic_hat_nor);
            ivSg.setImageResource(R.mipmap.ic_sg_nor);
            ivUv.setImageResource(R.mipmap.ic_uv_nor);
        }else if(UV_level>=3 && UV_level<=5)
        {
            llUvTip.setVisibility(View.VISIBLE);
            llUvTipNor.setVisibility(View.GONE);
            ivSp.setImageResource(R.mipmap.sun_protection_icon);
            tvSp.setText("SPF12～15");
            ivHat.setImageResource(R.mipmap.ic_hat_nor);
            ivSg.setImageResource(R.mipmap.ic_sg_nor);
            ivUv.setImageResource(R.mipmap.ic_uv_nor);
        }else if(UV_level>=6 && UV_level<=7)
        {
            llUvTip.setVisibility(View.VISIBLE);
            llUvTipNor.setVisibility(View.GONE);
            ivSp.setImageResource(R.mipmap.sun_protection_icon);
            tvSp.setText("SPF15+");
            ivHat.setImageResource(R.mipmap.hat_icon);
            ivSg.setImageResource(R.mipmap.sunglasses_icon);
            ivUv.setImageResource(R.mipmap.ic_uv_nor);
        }else if(UV_level>=8 && UV_level<=10)
        {
            llUvTip.setVisibility(View.VISIBLE);
            llUvTipNor.setVisibility(View.GONE);
            ivSp.setImageResource(R.mipmap.sun_protection_icon);
            tvSp.setText("SPF20");
            ivHat.setImageResource(R.mipmap.hat_icon);
            ivSg.setImageResource(R.mipmap.sunglasses_icon);
            ivUv.setImageResource(R.mipmap.ic_uv_nor);
        }else if(UV_level>=11)
        {
            llUvTip.setVisibility(View.VISIBLE);
            llUvTipNor.setVisibility(View.GONE);
            ivSp.setImageResource(R.mipmap.sun_protection_icon);
            tvSp.setText("SPF20+");
            ivHat.setImageResource(R.mipmap.hat_icon);
            ivSg.setImageResource(R.mipmap.sunglasses_icon);
            ivUv.setImageResource(R.mipmap.uv_icon);
        }
    }

    /**
     * Gives no title for index 0 or negative values. Each higher band gets the next magnitude
     * string.
     */
    private String getCircularViewTitle(int UV_level) {
        String result = "";
        if (UV_level == 0) {
            result = "";
        } else if (UV_level >= 1 && UV_level <= 2) {
            result = getString(R.string.magnitudeOne);
        } else if (UV_level >= 3 && UV_level <= 5) {
            result = getString(R.string.magnitudeTwo);
        } else if (UV_level >= 6 && UV_level <= 7) {
            result = getString(R.string.magnitudeThree);
        } else if (UV_level >= 8 && UV_level <= 10) {
            result = getString(R.string.magnitudeFour);
        } else if (UV_level >= 11) {
            result = getString(R.string.magnitudeFive);
        }
        return result;
    }

    /**
     * Prefixes the band number 0..5 to the level text. Unlike the title and hint, index 0 still
     * gets "0" plus the level text, while negative values get "".
     */
    private String getCircularViewContent(int UV_level) {
        String result = "";
        if (UV_level >= 0 && UV_level < 1) {
            result = "0" + getString(R.string.level);
        } else if (UV_level >= 1 && UV_level <= 2) {
            result = "1" + getString(R.string.level);
        } else if (UV_level >= 3 && UV_level <= 5) {
            result = "2" + getString(R.string.level);
        } else if (UV_level >= 6 && UV_level <= 7) {
            result = "3" + getString(R.string.level);
        } else if (UV_level >= 8 && UV_level <= 10) {
            result = "4" + getString(R.string.level);
        } else if (UV_level >= 11) {
            result = "5" + getString(R.string.level);
        }
        return result;
    }

    /**
     * Returns the printed index range of the band, e.g. 7 gives "6-7". Index 0 and negative values
     * give "".
     */
    private String getCircularViewHint(int UV_level) {
        String result = "";
        if (UV_level == 0) {
            result = "";
        } else if (UV_level >= 1 && UV_level <= 2) {
            result = "1-2";
        } else if (UV_level >= 3 && UV_level <= 5) {
            result = "3-5";
        } else if (UV_level >= 6 && UV_level <= 7) {
            result = "6-7";
        } else if (UV_level >= 8 && UV_level <= 10) {
            result = "8-10";
        } else if (UV_level >= 11) {
            result = "11";
        }
        return result;
    }

    /**
     * Steps by 20 per band, from 0 for index 0 to 100 for 11 and above. Negative values give 0.
     */
    private double getCircularViewProgress(int UV_level) {
        double result = 0;
        if (UV_level == 0) {
            result = 0;
        } else if (UV_level >= 1 && UV_level <= 2) {
            result = 20;
        } else if (UV_level >= 3 && UV_level <= 5) {
            result = 40;
        } else if (UV_level >= 6 && UV_level <= 7) {
            result = 60;
        } else if (UV_level >= 8 && UV_level <= 10) {
            result = 80;
        } else if (UV_level >= 11) {
            result = 100;
        }
        return result;
    }

    private void setDataItem() {

    }

    /**
     * Forces Locale.US so the decimal separator is always '.', e.g. 3.14159f gives "3.1".
     */
    public String getOne(float f) {
        return String.format(Locale.US, "%.1f", f);
    }

    /**
     * Converts a category from getWeatherType into a drawable id. An empty or unknown category
     * gives 0.
     */
    private int getWeatherImg(String weather)
    {
        int weatherImg = 0;

        if("sunny".equals(weather))
        {
            weatherImg = R.mipmap.weather_sunny;
        }else
        if("shade".equals(weather))
        {
            weatherImg = R.mipmap.weather_shade;
        } else
        if("rain".equals(weather))
        {
            weatherImg = R.mipmap.weather_rain;
        }else if("snow".equals(weather))
        {
            weatherImg = R.mipmap.weather_snow;
        }else if("haze".equals(weather))
        {
            weatherImg = R.mipmap.weather_haze;
        }else if("sand".equals(weather))
        {
            weatherImg = R.mipmap.weather_sand;
        }
        return weatherImg;
    }

    /**
     * Needs an exact whole-string match against the lists, checked in order; the first list that
     * matches wins. Any description not listed gives "".
     */
    private String getWeatherType(String weather)
    {
        String weatherType = "";

        // 晴
        String[] sunny = {"晴"};
        // 阴
        // 多云
        String[] shade = {"阴", "多云"};
        // 雨
        String[] rain = {"雷阵雨并伴有冰雹","小雨","中雨","大雨","暴雨","大暴雨","特大暴雨","冻雨","小雨-中雨", "中雨-大雨","大雨-暴雨", "暴雨-大暴雨", "大暴雨-特大暴雨", "阵雨","雷阵雨"};
        // 雪
        String[] snow = {"雪", "雨夹雪", "阵雪", "小雪", "中雪", "大雪", "暴雪", "小雪-中雪", "中雪-大雪", "大雪-暴雪", "弱高吹雪"};
        // 雾
        String[] haze = {"雾霾", "雾", "浮尘", "轻雾", "霾"};
        // 沙
        String[] sand = {"沙尘", "沙尘暴", "扬沙", "飑", "龙卷风"};

        if(isInArray(sunny,weather))
        {
            weatherType = "sunny";
        }else if(isInArray(shade,weather))
        {
            weatherType = "shade";
        }else if(isInArray(rain,weather))
        {
            weatherType = "rain";
        }else if(isInArray(snow,weather))
        {
            weatherType = "snow";
        }else if(isInArray(haze,weather))
        {
            weatherType = "haze";
        }else if(isInArray(sand,weather))
        {
            weatherType = "sand";
        }

        return weatherType;
    }

    /**
     * Linear search with equals. A null targetValue returns false because no element equals null.
     */
    private boolean isInArray(String[] arr,String targetValue){
        for(String s: arr){
            if(s.equals(targetValue))
                return true;
        }
        return false;
    }

    /**
     * Builds 24 strings, two per hour from 06:00 to 17:59, covering minutes 00-29 and 30-59. Each
     * string is a formatted intensity or "0.00".
     */
    private List<String> getUvDataList()
    {
        List<String> data = new ArrayList<>();

        // time format: yyyy-MM-dd HH:mm:ss
        List<UvHisModel> uvHislList = AppDB.getInstance().getDayUvFromUvHisModel(TimeUtil.getNowYMD());
        HashMap<String, String> uvHisMap = new HashMap<String, String>();
        List<String> uvHisKeyList = new ArrayList<String>();
        // keys "HH:m" (hour plus first minute digit) for 06:00 to 17:59
        for(int i = 6; i < 18 ;i++)
        {
            String str_h = "";
            if(i < 10)
            {
                str_h = "0"+i;
            }else
            {
                str_h = ""+i;
            }

            // Each hour gets six keys, one per ten-minute block, giving 72 keys that all start as
            // the "-1" marker for no reading.
            uvHisMap.put(str_h+ ":0", "-1");
            uvHisMap.put(str_h+ ":1", "-1");
            uvHisMap.put(str_h+ ":2", "-1");
            uvHisMap.put(str_h+ ":3", "-1");
            uvHisMap.put(str_h+ ":4", "-1");
            uvHisMap.put(str_h+ ":5", "-1");
        }
        Set<String> uvHisSet = uvHisMap.keySet();
        for(UvHisModel uvHisModel:uvHislList)
        {
            // Takes characters 11..14 of a yyyy-MM-dd HH:mm:ss time, e.g. "09:37:12" gives "09:3".
            // A time shorter than 15 characters makes substring throw. Records outside 06-17 match
            // no key and are dropped.
            String hh = uvHisModel.getTime().substring(11,15);
            if(hh != null)
            {
                for(String key:uvHisSet)
                {
                    if(hh.equals(key))
                    {
                        // When several records fall in the same block, the one later in the list
                        // overwrites the earlier one.
                        uvHisMap.put(key, String.format(Locale.US, "%.2f", uvHisModel.getUV_intensity()));
                    }
                }
            }
        }
        // Reused for each hour in the loop below.
        String str_h = "";

        // one value per half hour: the first recorded slot, else 0.00
        for(int i = 6; i < 18 ;i++)
        {
            if(i < 10)
            {
                str_h = "0"+i;
            }else
            {
                str_h = ""+i;
            }

            boolean isHaveData = false;
            // First half-hour: takes the first filled block among 0-2. For example, readings 1.2
            // at 09:05 and 2.0 at 09:25 give "1.20".
            for(int j = 0; j < 3; j++)
            {
                if(!isHaveData)
                {
                    String strValue = uvHisMap.get(str_h + ":" + j);
                    if(!strValue.equals("-1"))
                    {
                        data.add(strValue);
                        isHaveData = true;
                    }
                }

            }

            // A half-hour with no reading adds "0.00", so the list length is always 24.
            if(!isHaveData)
            {
                data.add("0.00");
            }

            isHaveData = false;
            // Second half-hour: takes the first filled block among 3-5, covering minutes 30-59.
            for(int j = 3; j < 6; j++) {
                if(!isHaveData)
                {
                    String strValue = uvHisMap.get(str_h + ":" + j);
                    if(!strValue.equals("-1"))
                    {
                        data.add(strValue);
                        isHaveData = true;
                    }
                }

            }

            if(!isHaveData)
            {
                data.add("0.00");
            }
        }
        return data;
    }
}
