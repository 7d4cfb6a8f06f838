/*
 * Shows one row per entry: a name, a bar of itemData against itemMax, and a label from
 * itemIntensity. The bar and the label come from separate fields and are not checked against each
 * other. Items are kept by reference, and setItemList swaps the list and redraws every row.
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
import java.util.Locale;

/**
 * 紫外线历史列表(按天): 每行时间和一根 itemData 对 itemMax 的横条, 条后写紫外强度
 */
public class HistoryUvAdapter extends RecyclerView.Adapter<HistoryUvAdapter.ViewHolder> {

    private List<Item> mItemList;

    public HistoryUvAdapter(List<Item> itemList) {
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
        // Locale.US keeps a dot as the decimal separator whatever the device locale is. Two places
        // are always printed, so 3.456 shows as "3.46" and 2 as "2.00".
        holder.slLine.setItemUV_intensity(String.format(Locale.US, "%.2f", item.itemIntensity));
        // The bar length is itemData over itemMax, so 5 against 11 fills just under half.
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
        public float itemData;
        public float itemMax;
        /**
         * 紫外强度, 行尾显示
         */
        public float itemIntensity;

        /**
         * The argument order is name, bar value, bar maximum, intensity; the intensity is only
         * shown as text.
         */
        public Item(String itemName, float itemData, float itemMax, float itemIntensity) {
            this.itemName = itemName;
            this.itemData = itemData;
            this.itemMax = itemMax;
            this.itemIntensity = itemIntensity;
        }
    }
}
