/*
 * Serves two kinds of row from one Item type, chosen by itemMax. The two-argument constructor
 * leaves itemMax at 0 and makes a row that shows a sleep-type label. The three-argument
 * constructor makes a row with a duration bar. onBindViewHolder sets both views' visibility on
 * every bind, since a recycled row may have held the other kind. Items are kept by reference, and
 * setItemList redraws all rows.
 */
package com.lorretra.niyajia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.applib.utils.TimeUtil;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.ui.history.SuperLine_uv;

import java.util.List;

/**
 * 睡眠历史列表: 按天时每行一段睡眠(时间段和类型), 按周时每行一天的睡眠时长对目标时长的横条
 */
public class HistorySleepAdapter extends RecyclerView.Adapter<HistorySleepAdapter.ViewHolder> {

    private List<Item> mItemList;

    public HistorySleepAdapter(List<Item> itemList) {
        this.mItemList = itemList;
    }

    public void setItemList(List<Item> itemList) {
        this.mItemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_sleep, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Item item = mItemList.get(position);
        holder.tvName.setText(item.itemName);
        // 只有按周的行带目标时长
        boolean isWeek = item.itemMax > 0;
        // A three-argument item with itemMax 0 is treated as a type row, and with itemType 0 it
        // shows an empty label.
        holder.tvType.setVisibility(isWeek ? View.GONE : View.VISIBLE);
        holder.slLine.setVisibility(isWeek ? View.VISIBLE : View.GONE);
        if (isWeek) {
            // The bar length is itemData against itemMax, so 420 of 480 fills seven eighths.
            holder.slLine.setItemUV_intensity(TimeUtil.getHourString(item.itemData));
            holder.slLine.setProgress(item.itemData, item.itemMax);
        } else {
            // tvType is written only for type rows; in bar rows it keeps its old text but is
            // hidden.
            holder.tvType.setText(getTypeName(holder.itemView, item.itemType));
        }
    }

    /**
     * 1 深睡, 2 浅睡, 3 清醒
     */
    private String getTypeName(View view, int type) {
        if (type == 1) return view.getContext().getString(R.string.deepSleep);
        if (type == 2) return view.getContext().getString(R.string.lowSleep);
        if (type == 3) return "清醒";
        // Any other code, including the 0 that bar items carry, gives an empty label.
        return "";
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvType;
        SuperLine_uv slLine;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_item_name);
            tvType = (TextView) itemView.findViewById(R.id.tv_item_type);
            slLine = (SuperLine_uv) itemView.findViewById(R.id.sl_item_line);
        }
    }

    public static class Item {
        public String itemName;
        public int itemType;
        /**
         * 睡眠时长(分钟)和目标时长(分钟)
         */
        public int itemData;
        /**
         * Zero unless set through the three-argument constructor; onBindViewHolder treats any
         * positive value as a bar row.
         */
        public int itemMax;

        public Item(String itemName, int itemType) {
            this.itemName = itemName;
            this.itemType = itemType;
        }

        public Item(String itemName, int itemData, int itemMax) {
            this.itemName = itemName;
            this.itemData = itemData;
            this.itemMax = itemMax;
        }
    }
}
