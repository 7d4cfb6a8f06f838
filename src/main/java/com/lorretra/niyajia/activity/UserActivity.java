/*
 * Edits the stored user profile: avatar, nickname, gender, height, weight, birthday, measurement
 * unit and hour format. initUser loads the UserModel from AppDB, or creates one from the field
 * defaults, then fills the views. Each dialog callback saves its change to the model at once.
 * Height, weight, unit and hour-format changes are also sent to the watch. Height and weight are
 * stored in cm and kg and converted only for display when mUnit is 1.
 */
package com.lorretra.niyajia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.IdRes;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretra.applib.utils.BitmapUtil;
import com.lorretra.applib.utils.CheckUtil;
import com.lorretra.applib.utils.SPUtil;
import com.lorretra.applib.utils.TimeUtil;
import com.lorretra.applib.view.dialog.DateDialog;
import com.lorretra.applib.view.dialog.ListDialog;
import com.lorretra.applib.view.dialog.NumDialog;
import com.lorretra.niyajia.AppDB;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.bean.UserModel;
import com.lorretra.niyajia.common.AppUtil;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.niyajia.ui.item.UserItems;
import com.lorretra.sdk.Watch;
import com.lorretra.sdk.ble.BleCmd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户信息界面
 * 其中包括：头像、昵称、性别、身高、体重、生日、计量单位、时间单位
 */
public class UserActivity extends BaseActionActivity {
    @BindView(R.id.rg_gender)
    RadioGroup rgGender;//性别
    @BindView(R.id.item_nike_name)
    UserItems itemNikeName;//昵称
    @BindView(R.id.item_height)
    UserItems itemHeight;//身高
    @BindView(R.id.item_weight)
    UserItems itemWeight;//体重
    @BindView(R.id.item_birthday)
    UserItems itemBirthday;//生日
    @BindView(R.id.item_unit)
    UserItems itemUnit;//测量单位
    @BindView(R.id.item_time)
    UserItems itemTime;//时间单位
    @BindView(R.id.item_hint)
    TextView itemHint;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;//头像
    @BindView(R.id.iv_head)
    SimpleDraweeView ivHead;
    /**
     * These request codes tell onActivityResult which step finished. The avatar flow runs camera
     * or gallery first, then crop.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private final int REQUEST_CODE_CROP = 1002;
    /**
     * 1 means male and 0 means female, matching rb_male and rb_female in initListener and
     * initUserView.
     */
    private int mGender = 1;//性别
    private String mName;//名字
    /**
     * Stored as year/month/day separated by "/"; the birthday click handler splits on "/" and
     * needs exactly three numeric parts.
     */
    private String mBirthday = "1990/01/01";//生日
    /**
     * Height in cm and weight in kg, kept as strings and read with Integer.parseInt, so they must
     * hold whole numbers.
     */
    private String mHeight = "175";//身高
    private String mWeight = "60";//体重
    String mHeightUnit = "cm";//身高单位
    /**
     * 0 is metric and 1 is imperial. The value is persisted under "data_setting_unit" and also
     * used as an index into getUnitData().
     */
    private int mUnit;//单位
    /**
     * 0 is 24-hour and 1 is 12-hour. The value is persisted under "data_setting_unit_time" and
     * used as an index into getTimeData().
     */
    private int mTime;//时间单位
    String mWeightUnit;
    private UserModel curUser;//当前用户
    /**
     * Set when the camera is chosen; before Android N it is also the crop source.
     */
    private Uri uriSrc;
    private File imgFile;
    private File outputFile;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_user);
        ButterKnife.bind(this);
        // These defaults need string resources, so they are set here once the activity has a
        // context rather than in field initializers.
        mName = getString(R.string.unnamed);
        mWeightUnit = getString(R.string.kg);
    }

    @Override
    protected void initVariables() {
        // Registering is required for onEventMainThread to receive the unit-change and
        // avatar-saved events.
        registerEventBus();
        setTitleBar(getString(R.string.userInfo));
        initUser();
    }

    @Override
    protected void initListener() {
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any checked id other than rb_male counts as female, and each change is saved at
                // once.
                mGender = checkedId == R.id.rb_male ? 1 : 0;
                curUser.setUserSex(mGender);
                curUser.save();
            }
        });
    }
    /**
     * 处理EventBus 消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        // 100002 is sent by this screen's unit dialog. By then mUnit is already updated, so
        // setUnitView relabels height and weight in the new unit.
        if (event.getWhat() == 100002) {
            setUnitView();
        } else if (event.getWhat() == 100001) {
            // 100001 is sent after a cropped avatar is saved. Reloading the user also reloads the
            // head image from the new stored name.
            initUser();
        }
    }

    /**
     * 初始化当前用户信息
     */
    private void initUser() {
        curUser = AppDB.getInstance().getUser();
        // With no stored user, a new one is built from the field defaults. initUserData and
        // initUserView are skipped, so mUnit and mTime stay 0 (metric, 24-hour).
        if (curUser == null) {
            curUser = new UserModel(mName, mBirthday, mHeight, mWeight);
            curUser.save();
        } else {
            initUserData();
            initUserView();
        }
        // Runs on both branches so the height and weight labels are always filled.
        setUnitView();

        String path = (String) SPUtil.get(mContext, "data_user_head", "");
        // The stored name starts with "/" (see the crop branch), so it appends straight onto the
        // NYfit folder under external storage.
        File file = new File(Environment.getExternalStorageDirectory() + "/NYfit" + path);
        if (file.exists()) {
            ivHead.setImageURI("file://" + file.getPath());
        }
        // imgFile receives camera shots and outputFile receives crops. Both have fixed names, so
        // each new picture overwrites the last one.
        imgFile = new File(Environment.getExternalStorageDirectory(), "image.jpg");
        outputFile = new File(Environment.getExternalStorageDirectory(), "image_temp.jpg");
    }

    /**
     * 设置单位文字
     * 公制：cm kg
     * 英制：in 磅
     */
    private void setUnitView() {
        // Example: mHeight "175" with mUnit 0 gives "175cm". With mUnit 1 the label shows
        // CheckUtil.cmToIn(175) followed by the inch string.
        int h = getUnitHeight(mHeight, mUnit);
        int w = getUnitWeight(mWeight, mUnit);
        if (mUnit == 1) {
            mHeightUnit = getString(R.string.inch);
            mWeightUnit = getString(R.string.pound);
        } else {
            mHeightUnit = "cm";
            mWeightUnit = getString(R.string.kg);
        }
        itemHeight.setText(h + mHeightUnit);
        itemWeight.setText(w + mWeightUnit);
    }

    /**
     * The value is parsed as a whole number of cm, and a non-numeric string throws
     * NumberFormatException. Only unit 1 converts; any other unit returns centimetres unchanged.
     */
    public static int getUnitHeight(String height, int unit) {
        int h = Integer.parseInt(height);
        if (unit == 1) {//英制时将厘米换算为英寸
            h = CheckUtil.cmToIn(h);
        }
        return h;
    }

    /**
     * Same as getUnitHeight for weight: whole kg, converted to pounds only when unit is 1.
     */
    private int getUnitWeight(String weight, int unit) {
        int w = Integer.parseInt(weight);
        if (unit == 1) {
            w = CheckUtil.kgToLb(w);
        }
        return w;
    }

    /**
     * 初始化用户设置
     */
    private void initUserData() {
        mName = curUser.getUserName();
        mGender = curUser.getUserSex();
        mHeight = curUser.getUserHeight();
        mWeight = curUser.getUserWeight();
        mBirthday = curUser.getUserBirthday();
        // Unit and hour format come from shared preferences rather than the UserModel, and both
        // default to 0.
        mUnit = (int) SPUtil.get(mContext, "data_setting_unit", 0);
        mTime = (int) SPUtil.get(mContext, "data_setting_unit_time", 0);
    }

    /**
     * 初始化界面设置
     */
    private void initUserView() {
        itemNikeName.setText(mName);
        itemBirthday.setText(mBirthday);
        rgGender.check(mGender == 1 ? R.id.rb_male : R.id.rb_female);
        // 0 shows the metric label; any other value shows the imperial label.
        itemUnit.setText(mUnit == 0 ? getString(R.string.hint_unit_metric) : getString(R.string.hint_unit_inch));
        itemTime.setText(mTime == 0 ? getString(R.string.hint_time_24) : getString(R.string.hint_time_12));
    }

    @OnClick({R.id.item_nike_name, R.id.item_height, R.id.item_weight, R.id.item_birthday, R.id.item_unit, R.id.item_time, R.id.rl_head})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_head:
                new ListDialog(mContext, getIconData(), "", new ListDialog.ListDialogListener() {
                    @Override
                    public void onItemClick(ListDialog listDialog, int position) {
                        // Positions follow getIconData: 0 opens the gallery, 1 the camera, and 2
                        // (cancel) only dismisses.
                        if (position == 0) {
                            // 意图:图库
                            startActivityForResult(BitmapUtil.getPickIntent(), REQUEST_CODE_GALLERY);
                        } else if (position == 1) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0及以上  选择相机
                                uriSrc = FileProvider.getUriForFile(mContext.getApplicationContext(), "com.lorretra.niyajia.fileprovider", imgFile);
                            } else {
                                uriSrc = Uri.fromFile(imgFile);
                            }
                            startActivityForResult(BitmapUtil.getCameraIntent(uriSrc), REQUEST_CODE_CAMERA);
                        }
                        listDialog.dismiss();
                    }
                }).show();
                break;
            case R.id.item_nike_name:
                startActivity(FragmentActivity.class, 2);
                break;
            case R.id.item_height:
                // The choices depend on the unit, and the preselected value is the stored cm
                // height converted to the display unit.
                new NumDialog(mContext, AppUtil.getHeightData(mUnit), getUnitHeight(mHeight, mUnit) + "", "", new NumDialog.NumDialogListener() {
                    @Override
                    public void getNum(String num) {
                        // num is in the display unit. The label is set before converting, so it
                        // shows exactly what was picked, and then mHeight is turned back into cm
                        // for the watch and storage.
                        mHeight = num;
                        itemHeight.setText(mHeight + mHeightUnit);
                        if (mUnit == 1) {//进行英制和公制的换算，公制为单位cm
                            mHeight = CheckUtil.inToCm(Double.parseDouble(mHeight)) + "";
                        }
                        // The watch command always carries both height and weight, taken from the
                        // current cm and kg fields.
                        Watch.getInstance().sendCmd(BleCmd.setUserInfo(Integer.parseInt(mHeight), Integer.parseInt(mWeight)));
                        curUser.setUserHeight(mHeight);
                        curUser.save();
                    }
                }).show();
                break;
            case R.id.item_weight:
                // Mirrors the height dialog: values and preselection follow the current unit.
                new NumDialog(mContext, AppUtil.getWeightData(mUnit), getUnitWeight(mWeight, mUnit) + "", "", new NumDialog.NumDialogListener() {
                    @Override
                    public void getNum(String num) {
                        mWeight = num;
                        itemWeight.setText(mWeight + mWeightUnit);
                        if (mUnit == 1) { //公制  单位 kg
                            // A pound value is converted back to kg so that mWeight stays metric.
                            mWeight = CheckUtil.lbToKg(Double.parseDouble(mWeight)) + "";
                        }
                        Watch.getInstance().sendCmd(BleCmd.setUserInfo(Integer.parseInt(mHeight), Integer.parseInt(mWeight)));
                        curUser.setUserWeight(mWeight);
                        curUser.save();
                    }
                }).show();
                break;
            case R.id.item_birthday:
                // "1990/01/01" splits into {1990, 0, 1}: the month is lowered by one because
                // DateDialog takes a zero-based month.
                String[] strs = mBirthday.split("/");
                int[] times = {Integer.parseInt(strs[0]), Integer.parseInt(strs[1]) - 1, Integer.parseInt(strs[2])};
                new DateDialog(mContext, times, "", new DateDialog.DateDialogListener() {
                    @Override
                    public void getTime(int year, int monthOfYear, int dayOfMonth) {
                        // The dialog gives a zero-based month, so it is raised by one again before
                        // the date string is rebuilt.
                        mBirthday = year + "/" + TimeUtil.zero(monthOfYear + 1) + "/" + TimeUtil.zero(dayOfMonth);
                        itemBirthday.setText(mBirthday);
                        curUser.setUserBirthday(mBirthday);
                        curUser.save();
                    }
                }).show();
                break;
            case R.id.item_unit:
                // mUnit indexes the choices for preselection, so it must be 0 or 1.
                new NumDialog(mContext, getUnitData(), getUnitData()[mUnit], "", new NumDialog.NumDialogListener() {
                    @Override
                    public void getNum(String num) {
                        // Any choice other than the metric label is stored as imperial (1).
                        mUnit = num.equals(getString(R.string.hint_unit_metric)) ? 0 : 1;
                        SPUtil.put(mContext, "data_setting_unit", mUnit);
                        Watch.getInstance().sendCmd(BleCmd.setUnit(mUnit));
                        // This event reaches this screen's own subscriber, which calls setUnitView
                        // to relabel height and weight.
                        AppUtil.getInstance().sendEventMsg(100002);
                        itemUnit.setText(num);
                    }
                }).show();
                break;
            case R.id.item_time:
                // mTime indexes the choices, so it must be 0 or 1.
                new NumDialog(mContext, getTimeData(), getTimeData()[mTime], "", new NumDialog.NumDialogListener() {
                    @Override
                    public void getNum(String num) {
                        // Any choice other than the 24-hour label is stored as 12-hour (1).
                        mTime = num.equals(getString(R.string.hint_time_24)) ? 0 : 1;
                        SPUtil.put(mContext, "data_setting_unit_time", mTime);
                        itemTime.setText(num);
                        Watch.getInstance().sendCmd(BleCmd.setHourSelect(mTime));
                    }
                }).show();
                break;
            default:
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so backing out of the camera, gallery or crop
        // keeps the old avatar.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    startActivityForResult(BitmapUtil.startPhotoZoom(mContext, imgFile), REQUEST_CODE_CROP);
                }else {
                    startActivityForResult(BitmapUtil.startPhotoZoom(uriSrc, Uri.fromFile(outputFile)), REQUEST_CODE_CROP);
                }
                break;
            case REQUEST_CODE_GALLERY:
                // The gallery returns the picked image's URI in data, and it becomes the crop
                // source.
                startActivityForResult(BitmapUtil.startPhotoZoom(data.getData(), Uri.fromFile(outputFile)), REQUEST_CODE_CROP);
                break;
            case REQUEST_CODE_CROP:
                data.getExtras();
                try {
                    // The cropped image is read back from outputFile.
                    InputStream in = getContentResolver().openInputStream(Uri.fromFile(outputFile));
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // The rounded copy is used only for the view here; the full bitmap is the one
                    // passed to setPicToView.
                    Bitmap photo = BitmapUtil.toRoundBitmap(bitmap);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd_HHmmss");
                    // The name is "/IMG_" plus a yyMMdd_HHmmss timestamp plus ".jpg". The leading
                    // slash lets initUser append it directly to the NYfit folder.
                    String name = "/IMG_" + simpleDateFormat.format(new Date()) + ".jpg";
                    AppUtil.setPicToView(bitmap, name);
                    SPUtil.put(mContext, "data_user_head", name);
                    // Broadcasting 100001 makes initUser run again and load the head image under
                    // the new stored name.
                    AppUtil.getInstance().sendEventMsg(100001);
                    ivHead.setImageBitmap(photo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @return 用户头像：本地相册，拍照，取消
     */
    private String[] getIconData() {
        // The order must match the positions handled in the avatar click branch: 0 gallery, 1
        // camera, 2 cancel.
        return new String[]{getString(R.string.local), getString(R.string.camera), getString(R.string.hint_cancel)};
    }

    /**
     * @return 测量单位：公制、英制
     */
    private String[] getUnitData() {
        // The index defines the mUnit values: 0 metric, 1 imperial.
        return new String[]{getString(R.string.hint_unit_metric), getString(R.string.hint_unit_inch)};
    }

    /**
     * @return 时间单位：24小时、12小时
     */
    private String[] getTimeData() {
        // The index defines the mTime values: 0 is 24-hour, 1 is 12-hour.
        return new String[]{getString(R.string.hint_time_24), getString(R.string.hint_time_12)};
    }
}
