/*
 * Builds the byte arrays for commands sent to the watch and keeps no state. Every builder goes
 * through frame, which writes the 0xFC head, the command byte and one byte per parameter.
 * setNotice and setClock then widen that frame with Arrays.copyOf and append a variable-length
 * payload after it.
 */
package com.lorretra.sdk.ble;

import com.lorretra.sdk.bean.Clock;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 手表命令帧：0xFC，命令字，参数（协议见 Watch）
 */
public class BleCmd {
    public static final int HEAD = 0xFC;
    public static final int CMD_TIME = 0x01;
    public static final int CMD_USER = 0x02;
    public static final int CMD_UNIT = 0x03;
    public static final int CMD_HOUR = 0x04;
    public static final int CMD_WRIST = 0x05;
    public static final int CMD_LOST = 0x06;
    public static final int CMD_LIGHT = 0x07;
    public static final int CMD_HEALTH_TEST = 0x08;
    public static final int CMD_RESET = 0x09;
    public static final int CMD_NOTICE = 0x0A;
    public static final int CMD_UV_ALERT = 0x0B;
    public static final int CMD_HISTORY = 0x0C;
    public static final int CMD_UV_CURRENT = 0x0D;
    public static final int CMD_CLOCK = 0x0E;
    public static final int CMD_FIRMWARE = 0x0F;

    //历史数据类型
    public static final int HISTORY_STEP = 1;
    public static final int HISTORY_HR = 2;
    public static final int HISTORY_SLEEP = 3;
    public static final int HISTORY_BP = 4;
    public static final int HISTORY_BO = 5;
    public static final int HISTORY_UV = 6;

    //闹钟种类
    public static final int CLOCK_ALARM = 0;
    public static final int CLOCK_MEDICINE = 1;
    public static final int CLOCK_DRINKING = 2;

    /**
     * Byte cap for the UTF-8 notice text, so a whole notice frame is at most 3 + 160 bytes.
     */
    private static final int NOTICE_MAX = 160;

    /**
     * Each int is narrowed by a byte cast that keeps only its low 8 bits, so 300 is sent as 44 and
     * -1 as 0xFF. Callers must keep every parameter within 0..255 for it to arrive unchanged. The
     * result is always 2 + params.length bytes long.
     */
    public static byte[] frame(int cmd, int... params) {
        byte[] b = new byte[2 + params.length];
        b[0] = (byte) HEAD;
        b[1] = (byte) cmd;
        for (int i = 0; i < params.length; i++) b[2 + i] = (byte) params[i];
        return b;
    }

    /** 同步手机当前时间 */
    public static byte[] setTime() {
        Calendar c = Calendar.getInstance();
        // The year is sent as its offset from 2000, and the month is shifted from Calendar's
        // zero-based value, so a Calendar month of 2 is sent as 3. The other fields go as they
        // are.
        return frame(CMD_TIME, c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    /** 身高 cm，体重 kg */
    public static byte[] setUserInfo(int height, int weight) {
        return frame(CMD_USER, height, weight);
    }

    /** 0 公制，1 英制 */
    public static byte[] setUnit(int unit) {
        return frame(CMD_UNIT, unit);
    }

    /** 0 24小时制，1 12小时制 */
    public static byte[] setHourSelect(int hour) {
        return frame(CMD_HOUR, hour);
    }

    /** 抬腕亮屏 1 开 0 关 */
    public static byte[] setWristOnOff(int onOff) {
        return frame(CMD_WRIST, onOff);
    }

    /** 防丢提醒：开关，断开多少秒后提醒 */
    public static byte[] setLostDeviceAlert(int onOff, int time) {
        return frame(CMD_LOST, onOff, time);
    }

    /** 屏幕亮度 */
    public static byte[] setLight(int level) {
        return frame(CMD_LIGHT, level);
    }

    /** 健康测量：2 开始，0 停止 */
    public static byte[] setHrTest(int state) {
        return frame(CMD_HEALTH_TEST, state);
    }

    /** 恢复出厂 */
    public static byte[] deviceReset() {
        return frame(CMD_RESET);
    }

    /** 消息推送：1 来电，2 QQ，3 短信，4 微信，5 WhatsApp，6 Facebook，7 Line；内容 UTF-8 最多 160 字节 */
    public static byte[] setNotice(int type, String content) {
        // A null content is sent as empty text, which gives a three-byte frame with no payload.
        byte[] text = (content == null ? "" : content).getBytes(Charset.forName("UTF-8"));
        int len = Math.min(text.length, NOTICE_MAX);
        //不截断多字节字符
        while (len < text.length && len > 0 && (text[len] & 0xC0) == 0x80) len--;
        // copyOf keeps the head, command and type bytes from frame and pads with zeros up to the
        // final length; arraycopy then fills the bytes from index 3.
        byte[] b = Arrays.copyOf(frame(CMD_NOTICE, type), 3 + len);
        System.arraycopy(text, 0, b, 3, len);
        return b;
    }

    /** 紫外线预警 */
    public static byte[] setUvAlert(boolean on, int level) {
        return frame(CMD_UV_ALERT, on ? 1 : 0, level);
    }

    /** 读历史数据，dataType 见 HISTORY_* */
    public static byte[] getHistory(int dataType) {
        return frame(CMD_HISTORY, dataType);
    }

    /** 读当前紫外线 */
    public static byte[] getUvCurrent() {
        return frame(CMD_UV_CURRENT);
    }

    /** 闹钟：种类见 CLOCK_*，每个闹钟 时、分、开关 */
    public static byte[] setClock(int kind, List<Clock> clocks) {
        // The layout is head, command, kind, count, then three bytes per clock, so two clocks give
        // 4 + 6 = 10 bytes. The count goes through a byte cast, so it only equals the list size
        // for up to 255 clocks.
        byte[] b = Arrays.copyOf(frame(CMD_CLOCK, kind, clocks.size()), 4 + clocks.size() * 3);
        for (int i = 0; i < clocks.size(); i++) {
            // The time must be "HH:mm", so "07:30" gives the bytes 7 and 30. Text without a colon
            // makes hm[1] throw, and a non-numeric part throws NumberFormatException, so no frame
            // is returned at all.
            String[] hm = clocks.get(i).getTime().split(":");
            b[4 + i * 3] = (byte) Integer.parseInt(hm[0]);
            b[5 + i * 3] = (byte) Integer.parseInt(hm[1]);
            b[6 + i * 3] = (byte) (clocks.get(i).isOn() ? 1 : 0);
        }
        return b;
    }

    /** 读固件类型与版本 */
    public static byte[] getFirmware() {
        return frame(CMD_FIRMWARE);
    }
}
