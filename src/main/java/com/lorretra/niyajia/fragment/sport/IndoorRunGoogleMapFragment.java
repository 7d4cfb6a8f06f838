/*
 * A fragment built on BaseEventFragment whose three setup hooks supply no view, set up no
 * variables and register no listeners.
 */
package com.lorretra.niyajia.fragment.sport;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorretra.niyajia.fragment.BaseEventFragment;

public class IndoorRunGoogleMapFragment extends BaseEventFragment {
    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initListener() {

    }
}
