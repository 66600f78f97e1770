// Stand-in for the auto-start permission helper (not served here): the setting exists only on
// some device makers; where it does, opens that maker's settings screen if the device has it.
package com.judemanutd.autostarter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class AutoStartPermissionHelper {
    private static final AutoStartPermissionHelper INSTANCE = new AutoStartPermissionHelper();

    /** Lower-cased maker name to the {package, activity} of its auto-start settings screen. */
    private static final Map<String, String[]> SCREENS = new HashMap<>();

    static {
        String[] xiaomi = {"com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"};
        String[] huawei = {"com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"};
        SCREENS.put("xiaomi", xiaomi);
        SCREENS.put("redmi", xiaomi);
        SCREENS.put("huawei", huawei);
        SCREENS.put("honor", huawei);
        SCREENS.put("oppo", new String[]{"com.coloros.safecenter",
                "com.coloros.safecenter.permission.startup.StartupAppListActivity"});
        SCREENS.put("vivo", new String[]{"com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"});
        SCREENS.put("letv", new String[]{"com.letv.android.letvsafe",
                "com.letv.android.letvsafe.AutobootManageActivity"});
        SCREENS.put("asus", new String[]{"com.asus.mobilemanager",
                "com.asus.mobilemanager.entry.FunctionActivity"});
        SCREENS.put("nokia", new String[]{"com.evenwell.powersaving.g3",
                "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity"});
        SCREENS.put("oneplus", new String[]{"com.oneplus.security",
                "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"});
    }

    private AutoStartPermissionHelper() {
    }

    public static AutoStartPermissionHelper getInstance() {
        return INSTANCE;
    }

    /** True when Build.MANUFACTURER is one of the makers with an auto-start setting. */
    public boolean isAutoStartPermissionAvailable(Context context) {
        return screenFor() != null;
    }

    /**
     * Starts the maker's auto-start settings screen; false when the maker has none, the device
     * cannot resolve it, or starting fails.
     */
    public boolean getAutoStartPermission(Context context) {
        String[] screen = screenFor();
        if (screen == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(screen[0], screen[1]));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String[] screenFor() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return SCREENS.get(maker);
    }
}
