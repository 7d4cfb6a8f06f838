/*
 * Hosts a single fragment chosen by the start type given at launch: 0 gives WechatFragment, 1
 * gives LightFragment and 2 gives NameFragment. It reuses the activity_history layout, whose
 * fl_content frame receives the fragment. FunctionActivity opens it with types 0 and 1.
 */
package com.lorretra.niyajia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorretra.niyajia.R;
import com.lorretra.niyajia.fragment.LightFragment;
import com.lorretra.niyajia.fragment.NameFragment;
import com.lorretra.niyajia.fragment.WechatFragment;

public class FragmentActivity extends BaseActionActivity {
    @BindView(R.id.fl_content)
    FrameLayout flContent;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_history);
        ButterKnife.bind(this);
    }

    @Override
    protected void initVariables() {
        setStatusBarColor(Color.parseColor("#151515"));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment mFragment = null;
        switch (getStartType()) {
            case 0:
                mFragment = new WechatFragment();
                break;
            case 1:
                mFragment = new LightFragment();
                break;
            case 2:
                mFragment = new NameFragment();
                break;
        }
        // replace leaves only this fragment in the frame. commit schedules the transaction rather
        // than running it at once.
        transaction.replace(R.id.fl_content, mFragment);
        transaction.commit();
    }

    @Override
    protected void initListener() {

    }
}
