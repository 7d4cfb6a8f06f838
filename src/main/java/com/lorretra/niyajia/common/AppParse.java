/*
 * Decodes watch data fields through a lazily created singleton whose getter is synchronized.
 */
package com.lorretra.niyajia.common;

/**
 * 手表数据解析
 */
public class AppParse {
    private static AppParse instance;

    public static synchronized AppParse getInstance() {
        if (instance == null) {
            instance = new AppParse();
        }
        return instance;
    }

    /**
     * 测量类型位：bit0 心率，bit1 血压，bit2 血氧 -> {hr, bp, bo}
     */
    public boolean[] getHealthTypes(int mask) {
        // Example: mask 5 (binary 101) gives {true, false, true}, meaning heart rate and blood
        // oxygen. Bits above bit2 are ignored.
        return new boolean[]{(mask & 1) != 0, (mask & 2) != 0, (mask & 4) != 0};
    }
}
