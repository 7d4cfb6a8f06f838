/*
 * Shows one row per group of heart-rate samples, with the group's highest and lowest values drawn
 * as a pair of bars. The extremes are recomputed from itemData on every bind, so an item stores
 * only its raw samples. Items are kept by reference, and setItemList redraws all rows.
 */
package com.lorretra.niyajia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.niyajia.R;
import com.lorretra.niyajia.ui.chart.ChartData;
import com.lorretra.niyajia.ui.history.SuperLine4;

import java.util.ArrayList;
import java.util.List;

/**
 * 心率历史列表: 每行一组心率, 画这组的最高和最低两根横条
 */
public class HistoryHrAdapter extends RecyclerView.Adapter<HistoryHrAdapter.ViewHolder> {

    private List<Item> mItemList;

    public HistoryHrAdapter(List<Item> itemList) {
        this.mItemList = itemList;
    }

    public void setItemList(List<Item> itemList) {
        this.mItemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_pair, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Item item = mItemList.get(position);
        holder.tvName.setText(item.itemName);
        // Zero also means "no minimum yet", so an empty group yields a max of 0 and a min of 0.
        int max = 0;
        int min = 0;
        for (ChartData data : item.itemData) {
            int value = data.getChartValue();
            max = Math.max(max, value);
            // Because 0 means unset, a zero sample is replaced by the next sample. For 72, 0, 65
            // the min goes 72, 0, 65 and ends at 65. For 80, 65, 90 it ends at 65, with a max of
            // 90.
            if (min == 0 || value < min) min = value;
        }
        holder.slPair.setProgress(max, min, 1000);
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        SuperLine4 slPair;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_item_name);
            slPair = (SuperLine4) itemView.findViewById(R.id.sl_item_pair);
        }
    }

    public static class Item {
        public String itemName;
        /**
         * Must be non-null, because onBindViewHolder loops over it without a check.
         */
        public ArrayList<ChartData> itemData;

        public Item(String itemName, ArrayList<ChartData> itemData) {
            this.itemName = itemName;
            this.itemData = itemData;
        }
    }
}
