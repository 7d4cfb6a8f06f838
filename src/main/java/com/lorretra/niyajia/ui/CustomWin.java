/*
 * A PopupWindow that inflates the popwin_menu layout and fills its ListView with a fixed one-entry
 * menu, each row drawn as a centered single-line TextView with an icon on its left. Each
 * constructor stores the context (and, in the first, the click listener), then calls init, which
 * sizes and configures the window, sets the inflated content and hands off to initData to bind the
 * adapter. The adapter reads the list field each time the ListView asks for rows.
 */
package com.lorretra.niyajia.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorretra.niyajia.R;

import java.util.ArrayList;
import java.util.List;

public class CustomWin extends PopupWindow {
    private final static String TAG = "CustomWin";
    private Context context;
    private AdapterView.OnItemClickListener listener;
    private View view;
    private ListView listView;
    private List<item> list;


    /**
     * The fields are assigned before init because initData reads listener and the adapter reads
     * context; assigning them afterwards would attach a null click listener.
     */
    public CustomWin(Context context, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        init(context, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * This constructor leaves listener null, so initData registers no item-click callback.
     */
    public CustomWin(Context context, int with, int height) {
        this.context = context;
        init(context, with, height);
    }

    private void init(Context mContext, int with, int height) {
        this.setWidth(with);
        this.setHeight(height);
        this.setFocusable(true);
        this.setTouchable(true);//里面的元素可以点击
        // Together with the non-null background set next, this lets a touch outside the popup
        // dismiss it.
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        view = LayoutInflater.from(mContext).inflate(R.layout.popwin_menu, null);
        this.setContentView(view);
        initData();
    }

    private void initData() {
        listView = (ListView) view.findViewById(R.id.lv_menu);
        list = new ArrayList<>();
        list.add(new item("历史记录", R.mipmap.nav_ic_his));

        listView.setOnItemClickListener(listener);

        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Row ids are just positions, so they are not stable if the list changes.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView;
                // Styling runs only for newly created views; text and icon are set on every call
                // because a recycled convertView still shows the previous row.
                if (convertView == null) {
                    textView = new TextView(context);
                    textView.setTextColor(Color.parseColor("#de000000"));
                    textView.setTextSize(14);
                    textView.setGravity(Gravity.CENTER);
                    // setPadding takes pixels, so this is 13 pixels of top padding, while
                    // setTextSize above uses scaled pixels.
                    textView.setPadding(0,13,0,0);
                    textView.setSingleLine(true);
                } else {
                    textView = (TextView) convertView;
                }
                textView.setText(list.get(position).itemName);
                textView.setCompoundDrawablePadding(0);
                textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(list.get(position).itemRes),
                        null,
                        null,
                        null);
                return textView;
            }
        });
    }

    /**
     * One menu entry: the label text and the drawable resource id shown to its left.
     */
    class item {
        String itemName;
        int itemRes;

        public item(String name, int res) {
            itemName = name;
            itemRes = res;
        }
    }
}
