package com.lorretra.niyajia.config;

/**
 * App全局配置文件
 */

public class AppGlobal {
    /**设备单位 */
    public static class DeviceUnit {
        /**公制 */
        public static final int DEVICE_UNIT_METRIC = 0;
        /** 英制*/
        public static final int DEVICE_UNIT_INCH = 1;
    }
    /**设备时间单位 */
    public static class TimeUnit {
        /** 24制*/
        public static final int DEVICE_TIME_24 = 0;
        /**12 制 */
        public static final int DEVICE_TIME_12 = 1;
    }

    /** 连接处理状态 */
    public static class ConnectWardState{
        /**开始 */
        public static final int HANDLER_STATE_START = 0;
        /**运行中 */
        public static final int HANDLER_STATE_RUNING = 1;
        /**结束 */
        public static final int HANDLER_STATE_END = 2;
    }

    /** 手环连接状态 */
    public static class DeviceState {
        /**设备断开连接*/
        public static final int DEVICE_STATE_DISCONNECT = 0;
        /**设备连接成功*/
        public static final int DEVICE_STATE_CONNECTED = 1;
        /**设备连接中*/
        public static final int DEVICE_STATE_CONNECTING = 2;
        /**设备连接失败*/
        public static final int DEVICE_STATE_CONNECT_FAIL = 3;
    }


    /**OTA状态 */
    public static final String STATE_APP_OTA_RUN = "state_app_ota_run";

    /*** 性别 */
    public static class Gender{
        /**男 */
        public static final int USER_MALE = 1;
        /**女 */
        public static final int USER_FAMALE = 0;
    }

    /**首次启动 */
    public static final String DATA_FIRST_START = "data_first_start";
    /** 设备列表*/
    public static final String DATA_DEVICE_LIST = "data_device_list";
    /** 设备筛选*/
    public static final String DATA_DEVICE_FILTER = "data_device_filter";
    /**连接设备状态*/
    public static final String DATA_DEVICE_CONNECT_STATE = "data_device_connect_state";
    /**绑定设备Mac*/
    public static final String DATA_DEVICE_BIND_MAC = "data_device_bind_mac";
    /**绑定设备名称*/
    public static final String DATA_DEVICE_BIND_NAME = "data_device_bind_name";
    /**电池电量*/
    public static final String DATA_BATTERY_NUM = "data_battery_num";
    /**电池状态*/
    public static final String DATA_BATTERY_STATE = "data_battery_state";
    /**固件版本 */
    public static final String DATA_FIRMWARE_VERSION = "data_firmware_version";
    /**新固件版本 */
    public static final String DATA_FIRMWARE_VERSION_NEW = "data_firmware_version_new";
    /**固件类型 */
    public static final String DATA_FIRMWARE_TYPE = "data_firmware_type";
    /**计步目标 */
    public static final String DATA_TARGET_STEP = "data_target_step";
    /**睡眠目标 */
    public static final String DATA_TARGET_SLEEP = "data_target_sleep";
    /**计步目标设置 */
    public static final String DATA_SETTING_TARGET_STEP = "data_setting_target_step";
    /**单位设置 */
    public static final String DATA_SETTING_UNIT = "data_setting_unit";
    /**时间单位设置 */
    public static final String DATA_SETTING_UNIT_TIME = "data_setting_unit_time";
    /**背光设置 */
    public static final String DATA_SETTING_LIGHT = "data_setting_light";
    /**防丢提醒 */
    public static final String DATA_ALERT_LOST = "data_alert_lost";
    /**来电提醒 */
    public static final String DATA_ALERT_PHONE = "data_alert_phone";
    /**应用提醒 */
    public static final String DATA_ALERT_APP = "data_alert_app";
    /**短信提醒 */
    public static final String DATA_ALERT_SMS = "data_alert_sms";
    /**闹钟提醒 */
    public static final String DATA_ALERT_CLOCK = "data_alert_clock";
    /**吃药提醒 */
    public static final String DATA_ALERT_TAKE_MEDICINE = "data_alert_take_medicine";

    /**喝水 */
    public static final String DATA_ALERT_DRINKING = "data_alert_drinking";
    /**腕表检测 */
    public static final String DATA_ALERT_WRIST = "data_alert_wrist";
    /**定位城市 */
    public static final String DATA_LOCATION_CITY = "data_location_city";
    /**定位国家 */
    public static final String DATA_LOCATION_COUNTRY = "data_location_country";
    /**定位经度 */
    public static final String DATA_LOCATION_LONGITUDE = "data_location_longitude";
    /**定位纬度 */
    public static final String DATA_LOCATION_LATITUDE = "data_location_latitude";
    /**是否是中国 */
    public static final String DATA_IS_IN_CN = "data_is_in_cn";
    /**用户头像 */
    public static final String DATA_USER_HEAD = "data_user_head";
    /**微信二维码 */
    public static final String DATA_WECHAT_QR = "data_wehcat_qr";
    /**二维码mac */
    public static final String DATA_QR_CODE_MAC = "data_qr_code_mac";

    /**是否只使用高德 */
    public static final String DATA_IS_ONLY_USE_AMAP = "data_is_only_use_amap";
    /**紫外线提醒 */
    public static final String DATA_ALERT_UV = "data_alert_uv";
    /**紫外线提醒强度 */
    public static final String DATA_ALERT_UV_INTENSITY = "data_alert_uv_intensity";
    /**是否显示紫外线说明 */
    public static final String DATA_IS_VIEW_UV_INFO = "data_is_view_uv_info";



    /**设备未连接*/
    public static final int DEVICE_STATE_UNCONNECT = 0x00;
    /**设备已连接*/
    public static final int DEVICE_STATE_CONNECTED = 0x01;
    /**设备连接中*/
    public static final int DEVICE_STATE_CONNECTING = 0x02;
    /**设备连接失败*/
    public static final int DEVICE_STATE_CONNECT_FAIL = 0x03;
    /**设备连接成功*/
    public static final int DEVICE_STATE_CONNECT_SUCCESS = 0x04;
    /**设备未找到*/
    public static final int DEVICE_STATE_UNFIND = 0x05;
    /**设备未绑定*/
    public static final int DEVICE_STATE_UNBIND = 0x06;
    /**设备已同步*/
    public static final int DEVICE_STATE_SYNC_OK = 0x07;
    /**设备未同步*/
    public static final int DEVICE_STATE_SYNC_NO = 0x08;
    /**设备蓝牙未开启*/
    public static final int DEVICE_STATE_BLUETOOTH_DISENABLE = 0x09;
    /**蓝牙启动中*/
    public static final int DEVICE_STATE_BLUETOOTH_ENABLEING = 0x0a;

}
