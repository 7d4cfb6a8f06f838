// Stand-in for the HiPermission library (me.weyye.hipermission), not the real library.
package me.weyye.hipermission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a list of permissions: those already granted are reported one by one, the missing ones
 * are listed in a dialog whose button asks Android for them. The context must be a FragmentActivity.
 */
public class HiPermission {
    private static final String TAG = "HiPermission";
    private Context mContext;
    private String mTitle = "权限申请";
    private String mMsg = "为了您能正常使用，需要以下权限";
    private int mStyleId;
    private int mFilterColor;
    private List<PermissionItem> mItems = new ArrayList<>();
    private PermissionCallback mCallback;

    private HiPermission(Context context) {
        mContext = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission title(String title) {
        mTitle = title;
        return this;
    }

    public HiPermission msg(String msg) {
        mMsg = msg;
        return this;
    }

    public HiPermission style(int styleId) {
        mStyleId = styleId;
        return this;
    }

    public HiPermission filterColor(int color) {
        mFilterColor = color;
        return this;
    }

    public HiPermission permissions(List<PermissionItem> items) {
        mItems = items;
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        mCallback = callback;
        List<PermissionItem> missing = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            String permission = mItems.get(i).permission;
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
                callback.onGuarantee(permission, i);
            } else {
                missing.add(mItems.get(i));
            }
        }
        if (missing.isEmpty()) {
            callback.onFinish();
        } else {
            showDialog(missing);
        }
    }

    /** 列出缺少的权限; 按钮向系统申请, 关闭对话框则 onClose */
    private void showDialog(final List<PermissionItem> missing) {
        PermissionView view = new PermissionView(mContext);
        view.setTitle(mTitle);
        view.setMsg(mMsg);
        view.setGridViewColum(missing.size());
        PermissionAdapter adapter = new PermissionAdapter(missing);
        adapter.mFilterColor = mFilterColor;
        view.setGridViewAdapter(adapter);
        if (mStyleId != 0) {
            view.setStyleId(mStyleId);
        }
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mCallback.onClose();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        view.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String[] permissions = new String[missing.size()];
                for (int i = 0; i < permissions.length; i++) {
                    permissions[i] = missing.get(i).permission;
                }
                RequestFragment fragment = new RequestFragment();
                fragment.owner = HiPermission.this;
                ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
                fragment.requestPermissions(permissions, 1);
            }
        });
        dialog.show();
    }

    /** 系统答复后: 全部允许 onFinish; 否则每个仍被拒绝的 onDeny, 并再次列出它们 */
    private void onResult() {
        List<PermissionItem> missing = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            String permission = mItems.get(i).permission;
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                mCallback.onDeny(permission, i);
                missing.add(mItems.get(i));
            }
        }
        if (missing.isEmpty()) {
            mCallback.onFinish();
        } else {
            showDialog(missing);
        }
    }

    /** 无界面的 Fragment, 只用来收到 onRequestPermissionsResult */
    public static class RequestFragment extends Fragment {
        HiPermission owner;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (owner != null) {
                owner.onResult();
            }
        }
    }
}
