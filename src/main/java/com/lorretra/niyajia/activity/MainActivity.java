/*
 * Main screen: a pager over five fixed fragments, a history popup that opens HistoryActivity for
 * the visible page, and buttons that open the other screens. Setup also reads the last known
 * location and stores it in App and in preferences. A background thread then turns the location
 * into a country and city with Geocoder. That place is sent to the weather endpoint, and the
 * answer updates today's weather row before an event asks the UV page to reload. Each step stops
 * quietly when the permission, a fix, a locality or the request is missing.
 */
package com.lorretra.niyajia.activity;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorretra.applib.base.BaseActivity;
import com.lorretra.applib.utils.SPUtil;
import com.lorretra.applib.utils.TimeUtil;
import com.lorretra.niyajia.App;
import com.lorretra.niyajia.AppDB;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.bean.alert.WeatherModel;
import com.lorretra.niyajia.common.AppUtil;
import com.lorretra.niyajia.common.OnResultCallBack;
import com.lorretra.niyajia.fragment.model.BoFragment;
import com.lorretra.niyajia.fragment.model.BpFragment;
import com.lorretra.niyajia.fragment.model.HrFragment;
import com.lorretra.niyajia.fragment.model.SleepFragment;
import com.lorretra.niyajia.fragment.model.UvFragment;
import com.lorretra.niyajia.service.HttpService;
import com.lorretra.niyajia.ui.CustomViewPager;
import com.lorretra.niyajia.ui.CustomWin;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.List;

/**
 * 主界面：睡眠、紫外线、心率、血压、血氧五页，历史菜单和各功能入口；启动时定位并取当天天气。
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.vp_main)
    CustomViewPager vpMain;
    @BindView(R.id.iv_history)
    ImageView ivHistory;
    CustomWin customWin;
    /** 页序即 HistoryActivity 的类型减一：1 睡眠，2 紫外线，3 心率，4 血压，5 血氧 */
    private final Fragment[] fragments = {new SleepFragment(), new UvFragment(), new HrFragment(), new BpFragment(), new BoFragment()};

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
    }

    @Override
    protected void initVariables() {
        vpMain.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The same five instances are returned for the whole life of this screen;
                // FragmentPagerAdapter keeps each page's fragment in memory once it has been
                // created.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        // Runs after the pager is set up; only reading the cached fix happens on this thread.
        initLocation();
    }

    @Override
    protected void initListener() {
        ivHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap; whichever row is clicked, the history type
                // comes from the visible page.
                customWin = new CustomWin(mContext, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        customWin.dismiss();
                        // The type is the page index plus one: the sleep page (0) opens type 1,
                        // and the blood-oxygen page (4) opens type 5.
                        startActivity(HistoryActivity.class, vpMain.getCurrentItem() + 1);
                    }
                });
                customWin.showAsDropDown(ivHistory);
            }
        });
    }

    @OnClick({R.id.tv_main_bind, R.id.tv_main_alert, R.id.tv_main_user, R.id.tv_main_function, R.id.tv_main_sport, R.id.tv_main_step, R.id.tv_main_about})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_main_bind:
                startActivity(DeviceBindActivity.class);
                break;
            case R.id.tv_main_alert:
                startActivity(AlertActivity.class);
                break;
            case R.id.tv_main_user:
                startActivity(UserActivity.class);
                break;
            case R.id.tv_main_function:
                startActivity(FunctionActivity.class);
                break;
            case R.id.tv_main_sport:
                startActivity(SportFunctionActivity.class);
                break;
            case R.id.tv_main_step:
                // Type 0 is used only for steps, which have no page of their own.
                startActivity(HistoryActivity.class, 0);
                break;
            case R.id.tv_main_about:
                startActivity(AboutActivity.class);
                break;
        }
    }

    /**
     * 用最近一次定位填经纬度，在子线程用 Geocoder 得到国家和城市，再取当天天气。
     */
    private void initLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            // getProviders(true) lists only enabled providers; the first one with a cached fix
            // wins, and the rest are not queried.
            for (String provider : locationManager.getProviders(true)) {
                if (location == null) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            // 没有定位权限
            return;
        }
        // With no cached fix, nothing is stored and no weather is requested; this method never
        // asks for a new fix.
        if (location == null) {
            return;
        }
        App.location_latitude = location.getLatitude();
        App.location_longitude = location.getLongitude();
        // Stored as strings, so reading them back needs a String default with SPUtil.get.
        SPUtil.put(mContext, "data_location_latitude", String.valueOf(App.location_latitude));
        SPUtil.put(mContext, "data_location_longitude", String.valueOf(App.location_longitude));
        // Geocoder may block on the network, so the lookup and the weather request run off the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> addresses = new Geocoder(mContext).getFromLocation(App.location_latitude, App.location_longitude, 1);
                    // Without a city there is no weather query, so the place is neither saved nor
                    // used.
                    if (addresses == null || addresses.isEmpty() || addresses.get(0).getLocality() == null) {
                        return;
                    }
                    String country = addresses.get(0).getCountryName();
                    String city = addresses.get(0).getLocality();
                    SPUtil.put(mContext, "data_location_country", country);
                    SPUtil.put(mContext, "data_location_city", city);
                    App.getInstance().country = country;
                    App.getInstance().city = city;
                    // Exceptions from loadWeather, such as an encoding failure, land in the catch
                    // below.
                    loadWeather(country, city);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * GET &lt;data_server_url&gt;/weather?country=..&amp;city=.. answers {"temperature":"26","weather":"晴"};
     * today's row of that place is saved (updated when it exists) and UvFragment reloads (10005).
     */
    private void loadWeather(final String country, final String city) throws Exception {
        // The server base comes from preferences, with a built-in default. Country and city are
        // URL-encoded, so "New York" becomes "New+York".
        String url = SPUtil.get(mContext, "data_server_url", "http://203.0.113.10:12345") + "/weather?country="
                + URLEncoder.encode(country, "UTF-8") + "&city=" + URLEncoder.encode(city, "UTF-8");
        HttpService.getInstance().get(url, new OnResultCallBack<String>() {
            @Override
            public void onResult(boolean isOk, String body) {
                // A failed request leaves any saved weather unchanged.
                if (!isOk) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    String day = TimeUtil.getNowYMD();
                    List<WeatherModel> list = AppDB.getInstance().getCurDayWeather(day, country, city);
                    // Reusing the existing row keeps a single entry per day, country and city;
                    // otherwise a new row is inserted.
                    WeatherModel weatherModel = list.isEmpty() ? new WeatherModel() : list.get(0);
                    weatherModel.setDay(day);
                    weatherModel.setCountry(country);
                    weatherModel.setCity(city);
                    // getString throws when a field is missing, and the catch below then skips
                    // both the save and the event.
                    weatherModel.setNowTemperature(json.getString("temperature"));
                    weatherModel.setWeatherRegime(json.getString("weather"));
                    weatherModel.save();
                    AppUtil.getInstance().sendEventMsg(10005);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
