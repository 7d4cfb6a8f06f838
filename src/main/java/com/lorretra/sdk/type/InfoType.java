package com.lorretra.sdk.type;

/**
 * 当前数据 / 历史数据
 */
public enum InfoType {
    CURRENT_INFO, HISTORY_INFO
}
