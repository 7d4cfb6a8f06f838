/*
 * Hosts the remote-camera screen: the title bar on top, and a new CameraFragment placed into
 * fl_content once the layout is set.
 */
package com.lorretra.niyajia.activity;

import android.os.Bundle;

import com.lorretra.niyajia.R;
import com.lorretra.niyajia.fragment.CameraFragment;

/**
 * 遥控拍照：标题栏下放 CameraFragment
 */
public class CameraActivity extends BaseActionActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_camera);
    }

    @Override
    protected void initVariables() {
        setTitleBar(getString(R.string.camera));
        // Runs after initView, so fl_content exists when the transaction commits.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, new CameraFragment())
                .commit();
    }

    @Override
    protected void initListener() {
    }
}
