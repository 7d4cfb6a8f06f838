/*
 * Immutable carrier posted on EventBus; subscribers switch on what and read the payload through an
 * unchecked generic cast.
 */
package com.lorretra.niyajia.config;

/**
 * EventBus 消息：what 为事件号，msg 为附带数据（可为空）
 */
public class EventMessage {
    private final int what;
    private final Object msg;

    public EventMessage(int what) {
        this(what, null);
    }

    public EventMessage(int what, Object msg) {
        this.what = what;
        this.msg = msg;
    }

    public int getWhat() {
        return what;
    }

    /**
     * 附带数据，按发送时的类型取回（如 String、byte[]）
     */
    @SuppressWarnings("unchecked")
    public <T> T getMsg() {
        // A wrong target type still compiles, and it throws ClassCastException only at the
        // caller's assignment.
        return (T) msg;
    }
}
