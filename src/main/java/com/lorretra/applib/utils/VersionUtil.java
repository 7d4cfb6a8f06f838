/*
 * Reads the installed app's versionName from the package manager, returning an empty string when
 * the package lookup fails or the name is missing.
 */
package com.lorretra.applib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {
    /**
     * 应用的 versionName，取不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
