/*
 * Shows the history screen for one measurement kind. It picks the fragment from the start type
 * given at launch and places it in the fl_content frame of activity_history. All the work happens
 * in initVariables, and no listeners are set. FragmentActivity uses the same layout and pattern
 * for its own pages.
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
import com.lorretra.niyajia.fragment.history.BoHistoryFragment;
import com.lorretra.niyajia.fragment.history.BpHistoryFragment;
import com.lorretra.niyajia.fragment.history.HrHistoryFragment;
import com.lorretra.niyajia.fragment.history.SleepHistoryFragment;
import com.lorretra.niyajia.fragment.history.StepHistoryFragment;
import com.lorretra.niyajia.fragment.history.UvHistoryFragment;

public class HistoryActivity extends BaseActionActivity {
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
        Fragment mFragment =null;
        // start type: 0 step, 1 sleep, 2 uv, 3 hr, 4 bp, 5 bo
        switch (getStartType()) {
            // For example, start type 3 creates HrHistoryFragment, which the replace below then
            // puts into fl_content.
            case 0:
                mFragment = new StepHistoryFragment();
            break;
            case 1:
                mFragment = new SleepHistoryFragment();
            break;
            case 2:
                mFragment = new UvHistoryFragment();
            break;
            case 3:
                mFragment = new HrHistoryFragment();
            break;
            case 4:
                mFragment = new BpHistoryFragment();
            break;
            case 5:
                mFragment = new BoHistoryFragment();
            break;
        }
        // replace leaves only the chosen fragment in fl_content. commit queues the transaction to
        // run later on the main thread rather than immediately.
        transaction.replace(R.id.fl_content,mFragment);
        transaction.commit();
    }

    @Override
    protected void initListener() {

    }
}
