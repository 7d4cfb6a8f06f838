/*
 * Shows one row per reading, with its name and a pair of bars drawn by SuperLine4 from the high
 * and low values. Items are kept by reference, and setItemList replaces the list and redraws all
 * rows. This adapter uses the same item_history_pair layout, and the same setProgress call with
 * 1000 as its third argument, as HistoryHrAdapter.
 */
package com.lorretra.niyajia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.niyajia.R;
import com.lorretra.niyajia.ui.history.SuperLine4;

import java.util.List;

/**
 * 血压历史列表: 每行时间(或星期)和高压/低压两根横条
 */
public class HistoryBpAdapter extends RecyclerView.Adapter<HistoryBpAdapter.ViewHolder> {

    private List<Item> mItemList;

    public HistoryBpAdapter(List<Item> itemList) {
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
        // The values go in as stored, high first and low second, with no check that high is above
        // low.
        holder.slPair.setProgress(item.itemData, item.itemData2, 1000);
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
         * 高压
         */
        public int itemData;
        /**
         * 低压
         */
        public int itemData2;

        /**
         * The argument order is name, high, low; swapping the two ints swaps the bars.
         */
        public Item(String itemName, int itemData, int itemData2) {
            this.itemName = itemName;
            this.itemData = itemData;
            this.itemData2 = itemData2;
        }
    }
}
