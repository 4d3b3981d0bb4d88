/*
 * Reads facts about this app and about other installed packages through PackageManager. The
 * instance methods rely on a lazily created singleton whose packageManager field is filled in
 * getInstance. That matters because getPackageInfo, getInstallPackageNames, getLauncherPackageName
 * and getLauncherDBAuthority read the field directly. isInstalled and getChannel are static and
 * take their own Context. getLauncherDBAuthority builds on getLauncherPackageName to find the home
 * app, then reads one of its content providers.
 */
package cn.evledex.maillauncher.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

public class PackageUtils {
    private Context context;

    private PackageManager packageManager;

    private static PackageUtils instance;

    private static final String TAG = "PackageUtils";

    private static final String META_DATA_KEY = "UMENG_CHANNEL";

    private PackageUtils(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept for the life of the process; later calls return the
     * same instance and ignore their argument.
     */
    public static PackageUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PackageUtils(context);
            instance.getPackageManager();
        }
        return instance;
    }

    public PackageManager getPackageManager() {
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }
        return packageManager;
    }

    public PackageInfo getPackageInfo() {
        PackageInfo info = null;
        try {
            // Flag 0 requests no extra data. On NameNotFoundException the stack trace is printed
            // and null is returned.
            info = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }


    public String getPackageName() {
        return getPackageInfo().packageName;
    }

    public int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    public String getVersionName() {
        return getPackageInfo().versionName;
    }

    /**
     * 判断是否安装某个包名的app
     *
     * @param context
     * @param packageName
     * @return true:安装  false:未安装
     */
    public static boolean isInstalled(Context context, String packageName) {
        // Only NameNotFoundException maps to false; any other exception goes to the caller.
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);

            if (packageInfo != null) {
                installed = true;
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return installed;
    }

    public String getInstallPackageNames() {
        List<PackageInfo> packs = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            // Only packages with FLAG_SYSTEM set are logged; the method returns an empty string
            // whatever it finds.
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                Log.d(TAG, "packageName:" + p.packageName);
                Log.d(TAG, "系统应用");
            }
        }
        return "";
    }

    public String getLauncherPackageName(){
        String packageName = null;
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_HOME);

        // Resolves the default HOME activity with flags 0.
        ResolveInfo resolveInfo = packageManager.resolveActivity(launcherIntent, 0);

        // When no default home app is chosen, resolution can land on the system package "android".
        // That case is treated as having no launcher, and the result stays null.
        if (resolveInfo.activityInfo != null && !resolveInfo.activityInfo.packageName.equals("android"))
            packageName = resolveInfo.activityInfo.packageName;

        return packageName;
    }

    public String getLauncherDBAuthority() {
        String authority = null;
        String launcherPackageName = getLauncherPackageName();
        if (launcherPackageName == null) return null;
        try {
            ApplicationInfo appInfo = packageManager
                    .getApplicationInfo(launcherPackageName, 0);
            List<ProviderInfo> matches;
            // Providers are looked up by the launcher's process name and uid. The loop keeps the
            // first match's authority and stops, so if there are two providers only the one listed
            // first is returned. An empty list leaves null.
            if (appInfo != null
                    && (matches = packageManager.queryContentProviders(
                    appInfo.processName, appInfo.uid, 0)) != null) {
                for (ProviderInfo p : matches) {
                    Log.d(TAG, p.authority);
                    authority = p.authority;
                    break;
                }
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return authority;
    }


    public static final String getChannel(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // Reads the UMENG_CHANNEL meta-data. If that key is absent, Bundle.getString gives
                // null; missing meta-data or any exception gives the empty string instead.
                return appInfo.metaData.getString(META_DATA_KEY);
            }
        } catch (Exception e) {

        }
        return "";
    }
}
