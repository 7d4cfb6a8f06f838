/*
 * Shows one row per entry: its name, and a bar of itemData against itemMax labelled with itemData.
 * Because the values are floats, the same adapter serves whole counts and averages with decimals.
 * The label drops the decimal part only when the value is integral. Items are kept by reference,
 * and setItemList redraws every row.
 */
package com.lorretra.niyajia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.niyajia.R;
import com.lorretra.niyajia.ui.history.SuperLine_uv;

import java.util.List;

/**
 * 历史列表: 每行一个名称和一根按最大值比例画的横条, 条后写数值(计步, 也用于血氧的周平均)
 */
public class HistoryStepAdapter extends RecyclerView.Adapter<HistoryStepAdapter.ViewHolder> {

    private List<Item> mItemList;

    public HistoryStepAdapter(List<Item> itemList) {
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
        // 整数不带小数点, 例如 1234 步; 血氧平均 97.8 保留一位
        holder.slLine.setItemUV_intensity(item.itemData % 1 == 0 ? "" + (int) item.itemData : "" + item.itemData);
        // The bar length is itemData over itemMax, so 6000 against a maximum of 8000 fills three
        // quarters.
        holder.slLine.setProgress(item.itemData, item.itemMax);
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
        /**
         * A float holds every whole number up to 16,777,216 exactly, so counts in that range print
         * without rounding.
         */
        public float itemData;
        public float itemMax;

        public Item(String itemName, float itemData, float itemMax) {
            this.itemName = itemName;
            this.itemData = itemData;
            this.itemMax = itemMax;
        }
    }
}
