/*
 * Shows one row per day: its name, a level text, and a small chart drawn from that day's ChartData
 * list. Items are kept by reference, and setItemList swaps the list and redraws every row. Nothing
 * is computed here; each field goes straight to its view.
 */
package com.lorretra.niyajia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.niyajia.R;
import com.lorretra.niyajia.ui.chart.ChartData;
import com.lorretra.niyajia.ui.chart.SuperChartUvHis;

import java.util.ArrayList;
import java.util.List;

/**
 * 紫外线历史列表(按周): 每行星期、当天的紫外曲线和等级
 */
public class HistoryWeekUvAdapter extends RecyclerView.Adapter<HistoryWeekUvAdapter.ViewHolder> {

    private List<Item> mItemList;

    public HistoryWeekUvAdapter(List<Item> itemList) {
        this.mItemList = itemList;
    }

    public void setItemList(List<Item> itemList) {
        this.mItemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_week_uv, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Item item = mItemList.get(position);
        holder.tvName.setText(item.itemName);
        // The level text is prepared by the caller and shown unchanged.
        holder.tvLevel.setText(item.itemLevel);
        // The chart receives the day's list on every bind, so a recycled row always gets the data
        // for its new position.
        holder.scChart.setDataList(item.itemData);
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvLevel;
        SuperChartUvHis scChart;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_item_name);
            tvLevel = (TextView) itemView.findViewById(R.id.tv_item_level);
            scChart = (SuperChartUvHis) itemView.findViewById(R.id.sc_item_chart);
        }
    }

    public static class Item {
        public String itemName;
        /**
         * One day's points, handed to SuperChartUvHis whenever the row is bound.
         */
        public ArrayList<ChartData> itemData;
        public String itemLevel;

        public Item(String itemName, ArrayList<ChartData> itemData, String itemLevel) {
            this.itemName = itemName;
            this.itemData = itemData;
            this.itemLevel = itemLevel;
        }
    }
}
