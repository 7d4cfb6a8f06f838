/*
 * A single-value enum that names the operation which sends the whole alarm list.
 */
package com.lorretra.sdk.type;

/**
 * 闹钟操作：下发整组闹钟
 */
public enum ClockType {
    SET_CLOCK
}
