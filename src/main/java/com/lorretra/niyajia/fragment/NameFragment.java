/*
 * Edits the user's nickname. initVariables fills the field with the stored user's name, or the
 * unnamed string when AppDB has no user, and puts the cursor at the end. The save menu writes the
 * text into that user, saves it, posts event 100001 and finishes the activity. The back button
 * finishes without saving.
 */
package com.lorretra.niyajia.fragment;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorretra.niyajia.AppDB;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.bean.UserModel;
import com.lorretra.niyajia.common.AppUtil;
import com.lorretra.niyajia.config.EventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改昵称
 */
public class NameFragment extends BaseEventFragment {

    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.tb_menu)
    TextView tbMenu;
    @BindView(R.id.et_nike_name)
    EditText etNikeName;
    /**
     * Stays null when AppDB has no user, until the save click creates one.
     */
    UserModel curUser;
    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        root = inflater.inflate(R.layout.fragment_nikename, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void initVariables() {
        tbTitle.setText(getString(R.string.userInfo));
        tbMenu.setText(getString(R.string.save));
        curUser = AppDB.getInstance().getUser();
        String name = getString(R.string.unnamed);
        if (curUser!=null)   name = curUser.getUserName();
        etNikeName.setText(name);
        // Places the cursor after the last character, e.g. at index 4 for a four-character name.
        etNikeName.setSelection(name.length());
    }

    @Override
    protected void initListener() {
        root.findViewById(R.id.tb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        tbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field text is saved as typed, including when it is empty. With no stored user,
                // one is made with the defaults UserActivity uses.
                if (curUser == null) curUser = new UserModel("", "1990/01/01", "175", "60");
                curUser.setUserName(etNikeName.getText().toString());
                curUser.save();
                // Event 100001 is posted after the save, so subscribers read the stored name.
                AppUtil.getInstance().sendEventMsg(100001);
                mActivity.finish();
            }
        });
    }

    /**
     * Present so the EventBus registration in the base fragment finds a subscriber method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {

    }
}
