/*
 * Wraps a click listener and drops clicks that arrive within timeSpace milliseconds (1000 by
 * default) of the last one it forwarded.
 */
package com.lorretra.niyajia.common;

import android.view.View;

public class ClickProxy implements View.OnClickListener {
    private long lastclick=0;
    private View.OnClickListener origin;
    private long timeSpace = 1000;
    public ClickProxy(View.OnClickListener origin) {
        this.origin = origin;
    }
    public ClickProxy(View.OnClickListener origin,long timeSpace) {
        this.origin = origin;
        this.timeSpace = timeSpace;
    }
    @Override
    public void onClick(View v) {
        if((System.currentTimeMillis()-lastclick)>=timeSpace){
            origin.onClick(v);
            // The time is taken after the wrapped handler returns, so with 1000 ms a handler
            // finishing at 5000 blocks clicks until 6000.
            lastclick=System.currentTimeMillis();
        }
    }
}
