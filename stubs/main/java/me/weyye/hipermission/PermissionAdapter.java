// Stand-in for the HiPermission library (me.weyye.hipermission), not the real library.
package me.weyye.hipermission;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Grid cells of PermissionView: the icon above the permission's name.
 */
public class PermissionAdapter extends BaseAdapter {
    private List<PermissionItem> mData;
    int mFilterColor;

    public PermissionAdapter(List<PermissionItem> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
        PermissionItem item = mData.get(position);
        Drawable icon = parent.getContext().getResources().getDrawable(item.permissionIconRes).mutate();
        if (mFilterColor != 0) {
            icon.setColorFilter(mFilterColor, PorterDuff.Mode.SRC_IN);
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        textView.setGravity(Gravity.CENTER);
        textView.setText(item.permissionName);
        return textView;
    }
}
