/*
 * Runs a first-launch setup in which the user steps through four cards in order: birthday, gender,
 * height and weight. Each card appears when the previous card's button is pressed. Taps on the
 * picker rows, gender icons and weight arrows update mGender, mBirthday, mHeight and mWeight and
 * their labels, and the picker dialogs write back through callbacks. Pressing the weight card's
 * button clears the first-start flag, saves all five values as one UserModel, opens MainActivity
 * and closes this screen.
 */
package com.lorretra.niyajia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorretra.applib.base.BaseActivity;
import com.lorretra.applib.utils.SPUtil;
import com.lorretra.applib.utils.TimeUtil;
import com.lorretra.applib.view.dialog.DateDialog;
import com.lorretra.applib.view.dialog.NumDialog;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.bean.UserModel;
import com.lorretra.niyajia.common.AppUtil;
import com.lorretra.niyajia.common.ClickProxy;

public class WelcomeActivity extends BaseActivity {

    @BindView(R.id.iv_female)
    ImageView ivFemale;
    @BindView(R.id.iv_male)
    ImageView ivMale;
    @BindView(R.id.iv_icon_gender)
    ImageView ivIconGender;
    @BindView(R.id.bt_gender)
    Button btGender;
    @BindView(R.id.iv_icon_height)
    ImageView ivIconHeight;
    @BindView(R.id.tv_height)
    TextView tvHeight;
    @BindView(R.id.ll_height)
    LinearLayout llHeight;
    @BindView(R.id.bt_height)
    Button btHeight;
    @BindView(R.id.tv_weight)
    TextView tvWeight;
    @BindView(R.id.ll_weight)
    LinearLayout llWeight;
    @BindView(R.id.bt_weight)
    Button btWeight;
    @BindView(R.id.line1)
    TextView line1;
    @BindView(R.id.line2)
    TextView line2;
    @BindView(R.id.line3)
    TextView line3;
    @BindView(R.id.tv_year)
    TextView tvYear;
    @BindView(R.id.tv_month)
    TextView tvMonth;
    @BindView(R.id.tv_day)
    TextView tvDay;
    @BindView(R.id.ll_date)
    LinearLayout llDate;
    @BindView(R.id.bt_birth)
    Button btBirth;
    @BindView(R.id.iv_gender)
    ImageView ivGender;
    @BindView(R.id.iv_height)
    ImageView ivHeight;
    @BindView(R.id.iv_weight)
    ImageView ivWeight;
    @BindView(R.id.card_weight)
    RelativeLayout cardWeight;
    @BindView(R.id.card_height)
    RelativeLayout cardHeight;
    @BindView(R.id.card_gender)
    RelativeLayout cardGender;
    @BindView(R.id.card_birth)
    RelativeLayout cardBirth;
    @BindView(R.id.tv_weight2)
    TextView tvWeight2;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_less)
    ImageView ivLess;
    @BindView(R.id.rl_weight)
    RelativeLayout rlWeight;
    /**
     * These fields hold the current answers as plain values ready for the dialogs and the saved
     * model. Each starts at the default shown, and that default is what gets saved if the user
     * never changes it. mName is filled in initView.
     */
    private String mName;
    /**
     * 0 selects the female images and 1 the male ones. onClick sets it, and the gender card's
     * button reads it when moving on.
     */
    private int mGender = 0;
    /**
     * This must stay in year/month/day form separated by slashes, because selectBirthday splits it
     * on '/' and parses three integers.
     */
    private String mBirthday = "1990/01/01";
    private String mHeight = "175";
    private String mWeight = "60";


    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, which looks up every @BindView field in
        // it. initListener dereferences those fields, so it needs them already bound.
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        mName = getString(R.string.unnamed);
    }

    @Override
    protected void initVariables() {
        setStatusBarColor(Color.parseColor("#151515"));
    }

    @Override
    protected void initListener() {
        // Each step button is wrapped in ClickProxy so that a quick double tap cannot run the same
        // transition twice within one second.
        btBirth.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the birthday card, plays the slide-out animation on it and shows the
                // gender card. It also switches the gender step indicator to its highlighted
                // image.
                cardBirth.setVisibility(View.GONE);
                ivGender.setImageResource(R.mipmap.user_gender_female_hg);
                cardBirth.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.out_for_left));
                cardGender.setVisibility(View.VISIBLE);
            }
        }));
        btGender.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardGender.setVisibility(View.GONE);
                ivHeight.setImageResource(R.mipmap.user_height_hg);
                cardGender.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.out_for_left));
                cardHeight.setVisibility(View.VISIBLE);
                // Picks the height card's figure from the gender chosen on the previous card: 0
                // gives the female image, and any other value gives the male one.
                ivIconHeight.setImageResource(mGender==0?R.mipmap.user_img_female:R.mipmap.user_img_male);
            }
        }));
        btHeight.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardHeight.setVisibility(View.GONE);
                ivWeight.setImageResource(R.mipmap.user_weight_hg);
                cardHeight.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.out_for_left));
                cardWeight.setVisibility(View.VISIBLE);
            }
        }));
        btWeight.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores false under data_first_start, then saves the collected answers in one
                // UserModel before starting MainActivity. finish() removes this screen from the
                // back stack.
                SPUtil.put(mContext,"data_first_start",false);
                UserModel userModel = new UserModel(mName, mGender, mBirthday, mHeight, mWeight);
                userModel.save();
                startActivity(new Intent(mContext,MainActivity.class));
                finish();
            }
        }));
    }

    /**
     * Handles taps on the picker rows, gender icons and weight arrows, which ButterKnife binds.
     * The four step buttons use their own listeners instead.
     */
    @OnClick({R.id.ll_date, R.id.iv_female, R.id.iv_male, R.id.ll_height, R.id.ll_weight,R.id.iv_add,R.id.iv_less})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_female:
                ivFemale.setImageResource(R.mipmap.user_gender_female_hg);
                ivMale.setImageResource(R.mipmap.user_gender_male_nor);
                ivIconGender.setImageResource(R.mipmap.user_img_female);
                mGender = 0;
                break;
            case R.id.iv_male:
                ivFemale.setImageResource(R.mipmap.user_gender_female_nor);
                ivMale.setImageResource(R.mipmap.user_gender_male_hg);
                ivIconGender.setImageResource(R.mipmap.user_img_male);
                mGender = 1;
                break;
            case R.id.ll_date:
                selectBirthday(view);
                break;
            case R.id.ll_height:
                selectHeight(view);
                break;
            case R.id.ll_weight:
                selectWeight(view);
                break;
            case R.id.iv_add:
                // Steps the weight by one by parsing the string, so mWeight must hold an integer.
                // For example, "60" becomes "61", shown as "61kg" in one label and "61" in the
                // other.
                mWeight=(Integer.parseInt(mWeight)+1)+"";
                tvWeight.setText(mWeight+"kg");
                tvWeight2.setText(mWeight);
                break;
            case R.id.iv_less:
                mWeight=(Integer.parseInt(mWeight)-1)+"";
                tvWeight.setText(mWeight+"kg");
                tvWeight2.setText(mWeight);
                break;
        }
    }

    public void selectWeight(View view){
        // Opens a number picker over AppUtil.getWeightData(0), starting at the current weight. The
        // listener stores the choice and refreshes both weight labels.
        NumDialog numDialog = new NumDialog(mContext, AppUtil.getWeightData(0), mWeight, "", new NumDialog.NumDialogListener() {
            @Override
            public void getNum(String num) {
                mWeight= num;
                tvWeight.setText(mWeight+"kg");
                tvWeight2.setText(mWeight);
            }
        });
        numDialog.show();
    }
    public void selectHeight(View view) {
        // Follows the same pattern as selectWeight for height, but only the single label, with a
        // cm suffix, is updated.
        NumDialog numDialog = new NumDialog(mContext, AppUtil.getHeightData(0), mHeight, "", new NumDialog.NumDialogListener() {
            @Override
            public void getNum(String num) {
                mHeight= num;
                tvHeight.setText(mHeight+"cm");
            }
        });
        numDialog.show();
    }

    public void selectBirthday(View view){
        // Turns the stored date into the dialog's starting values. The month is reduced by one
        // because the callback adds one back, so "1990/01/01" opens as {1990, 0, 1}.
        String[] split = mBirthday.split("/");
        int[] initTime=new int[3];
        initTime[0]=Integer.parseInt(split[0]);
        initTime[1]=Integer.parseInt(split[1])-1;
        initTime[2]=Integer.parseInt(split[2]);
        DateDialog dateDialog = new DateDialog(mContext, initTime, "", new DateDialog.DateDialogListener() {
            @Override
            public void getTime(int year, int monthOfYear, int dayOfMonth) {
                // Rebuilds mBirthday in the same slash form that the split above reads, so
                // reopening the dialog starts on the last choice. The three labels get the same
                // parts.
                mBirthday = year + "/" + TimeUtil.zero(monthOfYear + 1) + "/" + TimeUtil.zero(dayOfMonth);
                tvYear.setText(""+year);
                tvMonth.setText(TimeUtil.zero(monthOfYear + 1));
                tvDay.setText(TimeUtil.zero(dayOfMonth));
            }
        });
        dateDialog.show();
    }
}
