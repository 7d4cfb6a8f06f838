/*
 * Shows one row per entry: the entry's name, and a bar whose label and length both come from
 * itemHint measured against 100. Items are built by the caller and kept by reference. setItemList
 * swaps the list and redraws every row.
 */
package com.lorretra.niyajia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.niyajia.R;
import com.lorretra.niyajia.ui.chart.ChartData;
import com.lorretra.niyajia.ui.history.SuperLine_uv;

import java.util.ArrayList;
import java.util.List;

/**
 * 血氧历史列表(按天): 每行一组血氧(十分之一), 画这组平均值(itemHint, 百分比)对 100 的横条
 */
public class HistoryBoAdapter extends RecyclerView.Adapter<HistoryBoAdapter.ViewHolder> {

    private List<Item> mItemList;

    public HistoryBoAdapter(List<Item> itemList) {
        this.mItemList = itemList;
    }

    public void setItemList(List<Item> itemList) {
        this.mItemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_line, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Item item = mItemList.get(position);
        holder.tvName.setText(item.itemName);
        // Float concatenation always prints a decimal part, so 98f shows as "98.0%" and 97.5f as
        // "97.5%".
        holder.slLine.setItemUV_intensity(item.itemHint + "%");
        // The bar is drawn against a fixed maximum of 100, so a value of 97.5 fills 97.5 of 100.
        holder.slLine.setProgress(item.itemHint, 100f);
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        SuperLine_uv slLine;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_item_name);
            slLine = (SuperLine_uv) itemView.findViewById(R.id.sl_item_line);
        }
    }

    public static class Item {
        public String itemName;
        public ArrayList<ChartData> itemData;
        /**
         * The percentage is used both as the label text and as the bar length.
         */
        public float itemHint;

        public Item(String itemName, ArrayList<ChartData> itemData, float itemHint) {
            this.itemName = itemName;
            this.itemData = itemData;
            this.itemHint = itemHint;
        }
    }
}
