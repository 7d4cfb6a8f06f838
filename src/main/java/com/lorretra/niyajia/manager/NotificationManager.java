package com.lorretra.niyajia.manager;

/**
 * 通知管理类
 */

public class NotificationManager {
}
