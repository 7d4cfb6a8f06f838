/*
 * Shared helpers for the app: posting event numbers on the default EventBus, and showing toasts
 * from any thread through a main-looper Handler. It also ends or answers calls through
 * TelecomManager, builds picker value lists for height and weight, and writes a bitmap to external
 * storage. The instance is a lazily built singleton, and its Handler binds to the main looper at
 * construction, so any thread may create it.
 */
package com.lorretra.niyajia.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.widget.Toast;

import com.lorretra.applib.utils.CheckUtil;
import com.lorretra.niyajia.App;
import com.lorretra.niyajia.config.EventMessage;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppUtil {
    private static AppUtil instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AppUtil getInstance() {
        if (instance == null) {
            instance = new AppUtil();
        }
        return instance;
    }

    public void sendEventMsg(int what) {
        EventBus.getDefault().post(new EventMessage(what));
    }

    /**
     * data travels as Object; a subscriber gets it back through EventMessage.getMsg, and a wrong
     * type fails only on the receiving side.
     */
    public void sendEventMsg(int what, Object data) {
        EventBus.getDefault().post(new EventMessage(what, data));
    }

    /**
     * 任意线程可调用，在主线程弹出
     */
    public void showToastMsg(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 挂断电话（9.0 起），失败返回 false
     */
    public boolean phoneCallEnd(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        try {
            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            // A missing TelecomManager, a denied permission and endCall reporting no call ended
            // all return false, so callers see one failure signal.
            return tm != null && tm.endCall();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * 接听来电（8.0 起）
     */
    public void answerRingingCall(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (tm != null) {
                tm.acceptRingingCall();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 身高选项：unit 0 为 100..250 cm，1 为同一范围换算成英寸
     */
    public static String[] getHeightData(int unit) {
        int min = 100, max = 250;
        if (unit == 1) {
            // Only the two ends are converted, so the list holds every whole number between the
            // converted bounds. Its length depends only on what cmToIn returns for 100 and 250.
            min = CheckUtil.cmToIn(min);
            max = CheckUtil.cmToIn(max);
        }
        return range(min, max);
    }

    /**
     * 体重选项：unit 0 为 20..200 kg，1 为同一范围换算成磅
     */
    public static String[] getWeightData(int unit) {
        int min = 20, max = 200;
        if (unit == 1) {
            min = CheckUtil.kgToLb(min);
            max = CheckUtil.kgToLb(max);
        }
        return range(min, max);
    }

    /**
     * Inclusive on both ends: range(20, 200) yields 181 strings, "20" to "200". max equal to min
     * gives one entry and max one below min gives an empty array; anything lower throws
     * NegativeArraySizeException.
     */
    private static String[] range(int min, int max) {
        String[] values = new String[max - min + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = (min + i) + "";
        }
        return values;
    }

    /**
     * 头像保存为 JPEG：外部存储 NYfit + name（name 以 "/" 开头，UserActivity 按同一路径读回）
     */
    public static void setPicToView(Bitmap bitmap, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "NYfit");
        dir.mkdirs();
        // The path is joined by plain concatenation, so without a leading separator in name the
        // file lands beside the folder under a merged name. If the folder could not be made, the
        // open throws and is caught below.
        try (FileOutputStream out = new FileOutputStream(new File(dir.getPath() + name))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
