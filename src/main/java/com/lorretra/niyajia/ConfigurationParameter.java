package com.lorretra.niyajia;

/**
 * @describe 配置参数
 */
public class ConfigurationParameter {
    //true 从配置里面选择 false为手机语言自动选择
    public final static boolean Is_appoint_map = false;
    /**
     * Used only when Is_appoint_map is true.
     */
    public final static String Appoint_map = "google";
    //室外运动 gps解析 通过信号开始和暂停运动
    public final static boolean Is_startOutdoorsSport_accordingGpsSignal = true;
    //发布平台
    public final static String publishPlatform = "google";

}
