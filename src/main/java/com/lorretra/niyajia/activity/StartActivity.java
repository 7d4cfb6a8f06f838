/*
 * Runs the splash screen. It shows one of three full-screen images in a pager that cannot be
 * swiped, fades it in over 3 s, fills a circular progress bar and counts a label down from 3 to 0.
 * When the fade ends it asks for storage, location and camera permissions through HiPermission.
 * When that flow finishes, it opens the welcome screen on a first start or the main screen
 * otherwise. Closing the permission dialog instead calls AppManage.finishAllActivity. Returning
 * users can tap the countdown to go straight to the main screen.
 */
package com.lorretra.niyajia.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorretra.applib.base.BaseActivity;
import com.lorretra.applib.common.AppManage;
import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.adapter.ViewPagerAdapter;
import com.lorretra.niyajia.ui.CustomViewPager;
import com.lorretra.niyajia.ui.circle.SuperCircle;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

public class StartActivity extends BaseActivity {

    @BindView(R.id.vp_start)
    CustomViewPager vpStart;
    @BindView(R.id.sc_time)
    SuperCircle scTime;
    @BindView(R.id.tv_time)
    TextView tvTime;
    List<View> viewList;
    private static final int[] pics = {R.mipmap.start_1, R.mipmap.start_2, R.mipmap.start_3};
    PagerAdapter pagerAdapter;
    AlphaAnimation anim;
    int curIndex = 3;
    /**
     * Set from preferences in initVariables. It picks Welcome or Main after the permissions, and
     * it decides whether tapping the countdown skips.
     */
    boolean isFirst;
    /**
     * Passed to HiPermission in initPermisson. Only onClose and onFinish change navigation, and
     * both post their work with a short delay on a new Handler.
     */
    PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onClose() {
            Log.i(TAG, "onClose");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    AppManage.getInstance().finishAllActivity();
                }
            }, 300);
        }

        @Override
        public void onFinish() {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent;
                    // This class only reads the first-start flag and never writes it.
                    if (isFirst) {
                        intent = new Intent(mContext, WelcomeActivity.class);
                    } else {
                        intent = new Intent(mContext, MainActivity.class);
                    }
                    startActivity(intent);
                    finish();
                }
            }, 100);
        }

        @Override
        public void onDeny(String permisson, int position) {
            Log.i(TAG, "onDeny");
        }

        @Override
        public void onGuarantee(String permisson, int position) {
            Log.i(TAG, "onGuarantee");
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);
    }

    @Override
    protected void initVariables() {
        // The cast is valid because the default is a Boolean. A missing key reads as true, which
        // is treated as a first start.
        isFirst = (boolean) SPUtil.get(mContext, "data_first_start", true);
        viewList = getViewList();
        pagerAdapter = new ViewPagerAdapter(viewList);
        vpStart.setAdapter(pagerAdapter);
        // Paging is off, so the randomly chosen image stays put for the whole splash.
        vpStart.setPagingEnabled(false);
        // Math.random()*3 lies in [0,3), so the int cast gives 0, 1 or 2, which is one valid index
        // into pics.
        vpStart.setCurrentItem((int) (Math.random() * 3));
        // Both this progress bar and the fade below last 3000 ms, matching the 3-2-1-0 countdown,
        // so all three finish together.
        scTime.setProgressWithAnim(1.0f, 3000).setInterpolator(new LinearInterpolator());
        // Starts the countdown at once with what = 3; see handler for the sequence.
        handler.sendEmptyMessage(what);
        anim = new AlphaAnimation(0.2f, 1.0f);
        anim.setDuration(3000);//设置动画持续时间
        vpStart.startAnimation(anim);
        // Setting the listener after startAnimation still works, because onAnimationEnd fires only
        // once the 3 s fade has run.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d(TAG, "onAnimationEnd() called with: curIndex = [" + curIndex + "]");
                // Permissions are requested only after the fade, so the splash always shows for
                // its full 3 s unless skipped.
                initPermisson();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    @Override
    protected void initListener() {
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only returning users can skip. A first start must go through the permission flow
                // and then WelcomeActivity.
                if (!isFirst) {
                    // Each pending message was sent with the current value of what (it is
                    // decremented before sending), so removeMessages(what) cancels exactly the
                    // queued tick.
                    handler.removeMessages(what);
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                }
            }
        });
    }

    /**
     * 初始化权限申请
     */
    private void initPermisson() {
        List<PermissionItem> permissonItems = new ArrayList<PermissionItem>();
        permissonItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.hint_save), R.drawable.permission_ic_storage));
        permissonItems.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, getString(R.string.hint_location), R.drawable.permission_ic_location));
        permissonItems.add(new PermissionItem(Manifest.permission.CAMERA, getString(R.string.hint_camera), R.drawable.permission_ic_camera));
        HiPermission.create(mContext).permissions(permissonItems).filterColor(Color.WHITE).style(R.style.PermissionAppStyle).checkMutiPermission(permissionCallback);
    }

    /**
     * Holds the countdown value and is also used as the message code.
     */
    int what = 3;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tvTime.setText(what + "");
            // The value is shown, then decremented. Starting at 3 the label reads 3, 2, 1, 0 at
            // one-second steps; at 0 the test fails (what becomes -1) and no further message is
            // sent.
            if (what-- > 0) {
                handler.sendEmptyMessageDelayed(what, 1000);
            }
        }
    };

    private List<View> getViewList() {
        List<View> viewList = new ArrayList<View>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < pics.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(params);
            // FIT_XY stretches each image to fill the page regardless of aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(pics[i]);
            viewList.add(iv);
        }
        return viewList;
    }

}
