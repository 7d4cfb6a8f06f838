/*
 * Callback that reports which item was clicked by its position.
 */
package com.lorretra.niyajia.common;

public interface OnItemClickListener {
    void onItemClick(int position);
}
