/*
 * Gathers device and app facts: OS version, manufacturer and model, local IP, IMEI/MEID, MAC,
 * Android ID, user agent and app label. Identifier getters prefer values preset in
 * AppConfig.extraConfig, then fall back to platform APIs, choosing a path by SDK level.
 * getDeviceIdentifier and getEncodedDeviceIdentifier chain these getters in a fixed order, return
 * the first non-empty value, and end at the configured UUID. Most lookups catch exceptions and
 * return an empty string, null or a default instead of throwing.
 */
package com.uu.plugin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.uu.plugin.config.AppConfig;
import com.uu.plugin.utils.sp.LoginInfoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class DeviceUtils {

    /**
     * @return 操作系统版本号
     */
    public static String getOsVersion() {
        // No separator is added, so release "9" gives "Android9".
        return "Android" + Build.VERSION.RELEASE;
    }

    /**
     *  尝试从系统属性读取
     * @param key 属性名
     * @return 属性值，失败返回空字符串
     */
    private static String getSystemProperty(final String key) {
        try {
            @SuppressLint("PrivateApi")
            Class clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            // The class argument is ignored because get is static. The "" default is returned when
            // the property is unset.
            return (String) get.invoke(clz, key, "");
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Picks smaller of two possibly empty strings.
     * Returns empty string if both strings are empty.
     * Correctly compares non-empty string with an empty one.
     * Used to compare IMEI, MEID and Serial.
     */
    private static String pickMinString(final String a, final String b) {
        final boolean aEmpty = TextUtils.isEmpty(a);
        final boolean bEmpty = TextUtils.isEmpty(b);
        if (aEmpty && bEmpty) {
            return "";
        }
        if (!aEmpty && !bEmpty) {
            // Lexicographic comparison, so ("35", "86") gives "35", and equal strings return a.
            return a.compareTo(b) <= 0 ? a : b;
        }
        // Exactly one side is empty here, so the other is returned, e.g. ("", "86") gives "86".
        return !aEmpty ? a : b;
    }


    /**
     * @param useIPv4 true 返回 IPv4 地址，false 返回 IPv6 地址
     * @return IP地址
     */
    public static String getLocalIpAddress(boolean useIPv4) {
        // Returned when no address matches the requested family or when enumerating interfaces
        // throws SocketException.
        String strRet = "0.0.0.0"; // default value

        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            LinkedList<InetAddress> linkedList = new LinkedList<>();

            while (en.hasMoreElements()) {
                NetworkInterface netInter = en.nextElement();
                // Interfaces that are down or loopback contribute no addresses.
                if (netInter.isUp() && !netInter.isLoopback()) {
                    Enumeration<InetAddress> addrs = netInter.getInetAddresses();
                    while (addrs.hasMoreElements()) {
                        // addFirst reverses the collected order, so addresses from later
                        // interfaces, and later addresses within each, are checked first.
                        linkedList.addFirst(addrs.nextElement());
                    }
                }
            }

            for (Iterator<InetAddress> iterator = linkedList.iterator(); iterator.hasNext(); ) {
                InetAddress inetAddress = iterator.next();
                if (!inetAddress.isLoopbackAddress()) {
                    String sAddr = inetAddress.getHostAddress();
                    // A colon appears only in IPv6 text form, so its absence marks IPv4.
                    boolean isIPv4 = sAddr.indexOf(':') < 0;

                    if (useIPv4) {
                        if (isIPv4) {
                            return sAddr;
                        }
                    } else {
                        if (!isIPv4) {
                            int delim = sAddr.indexOf('%');
                            // The zone suffix is cut off and the rest uppercased, e.g.
                            // "fe80::1%wlan0" gives "FE80::1".
                            return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return strRet;
    }

    /**
     * 获取 IMEI/MEID的值，双卡时选取较小的一个
     * isImei 为 true 时取 IMEI，否则取 MEID
     * User Need 'READ_PHONE_STATE' Permission
     *
     * @return IMEI或者MEID，Android 10 及以上返回空字符串
     */
    @SuppressLint({"HardwareIds", "PrivateApi", "MissingPermission"})
    public static String getImeiOrMeid(boolean isImei, Context context) {
        // On API 29 and above no telephony call is made at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }

        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String imei0;
                String imei1 = "";
                if (isImei) {
                    // The slot 0 and slot 1 values go through pickMinString, so a dual-SIM device
                    // reports the lexicographically smaller one.
                    imei0 = tm.getImei(0);
                    imei1 = tm.getImei(1);
                    deviceId = pickMinString(imei0, imei1);
                } else {
                    imei0 = tm.getMeid(0);
                    imei1 = tm.getMeid(1);
                    deviceId = pickMinString(imei0, imei1);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // API 21 to 25 first tries a radio system property, which may hold both slots as
                // comma-separated values.
                String prop = getSystemProperty(isImei ? "ril.gsm.imei" : "ril.cdma.meid");
                if (!TextUtils.isEmpty(prop)) {
                    String[] values = prop.split(",");
                    if (values.length == 2) {
                        deviceId = pickMinString(values[0], values[1]);
                    } else {
                        // With one value, or more than two, only the first element is used.
                        deviceId = values[0];
                    }
                } else {
                    String imei0 = tm.getDeviceId();
                    // The hidden getDeviceId(int) overload is called by reflection, with slot
                    // argument 1 for IMEI and 2 for MEID.
                    String imei1 = (String) tm.getClass().getMethod("getDeviceId", int.class).invoke(tm, isImei ? 1 : 2);
                    if (isImei) {
                        // Length filters blank unlikely values. IMEI candidates shorter than 15
                        // characters are dropped, while MEID candidates must be exactly 14. A
                        // 14-character value is therefore kept as MEID but dropped as IMEI.
                        if (imei0 != null && imei0.length() < 15) {
                            imei0 = "";
                        }
                        if (imei1 != null && imei1.length() < 15) {
                            imei1 = "";
                        }
                    } else {
                        if (imei0 != null && imei0.length() != 14) {
                            imei0 = "";
                        }
                        if (imei1 != null && imei1.length() != 14) {
                            imei1 = "";
                        }
                    }
                    deviceId = pickMinString(imei0, imei1);
                }
            } else {
                // Below API 21 only the single getDeviceId() value exists, filtered by the same
                // length rules.
                String imei0 = tm.getDeviceId();
                if (isImei) {
                    if (imei0 != null && imei0.length() >= 15) {
                        deviceId = imei0;
                    } else {
                        deviceId = "";
                    }
                } else {
                    if (imei0 != null && imei0.length() == 14) {
                        deviceId = imei0;
                    } else {
                        deviceId = "";
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // Any exception, including a SecurityException for a missing permission, returns whatever
        // deviceId held before it was thrown, usually "".
        return deviceId;
    }

    /**
     * @return 手机厂商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     *
     * 安卓6.0及以上不能直接通过wifi获取mac地址，所以换个方法获取
     * @param context 上下文
     * @return mac地址
     */
    public static String getMacAddress(Context context) {

        // Each SDK range uses its own MAC source. Every path strips colons and rejects the value
        // "020000000000", compared ignoring case. Anything else rejected ends at the empty string
        // below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String mac = getWifiMacAddress(context);
            if (mac != null) {
                Log.d("Utils", "android 5.0以前的方式获取mac" + mac);
                // Example: "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF". The sysfs path keeps
                // whatever case the file holds.
                String macString = mac.replaceAll(":", "");
                if (!macString.equalsIgnoreCase("020000000000")) {
                    return macString;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            String mac = readMacFromSysFile();
            if (mac != null) {
                Log.d("Utils", "android 6~7 的方式获取的mac" +  mac);
                String macString = mac.replaceAll(":", "");
                if (!macString.equalsIgnoreCase("020000000000")) {
                    return macString;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String mac = getWlanMacAddress();
            if (mac != null) {
                Log.d("Utils", "android 7以后 的方式获取的mac" +  mac);
                String macString = mac.replaceAll(":", "");
                if (!macString.equalsIgnoreCase("020000000000")) {
                    return macString;
                }
            }
        }
        Log.d("Utils", "没有获取到MAC");

        return "";
    }

    private static String getWifiMacAddress(Context context) {
        if (context == null) {
            return null;
        }

        // The WifiManager is looked up through the application context rather than the passed
        // context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }

        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception ignored) {

        }
        if (wifiInfo == null) {
            return null;
        }
        String macAddress = wifiInfo.getMacAddress();
        if (!TextUtils.isEmpty(macAddress)) {
            // Locale.ENGLISH keeps uppercasing independent of the device locale.
            macAddress = macAddress.toUpperCase(Locale.ENGLISH);
        }
        return macAddress;
    }

    private static String readMacFromSysFile() {
        try {
            // Returns the first line of the sysfs file, or null when the file is missing or
            // unreadable.
            BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
            return reader.readLine();
        } catch (IOException e) {
            // 文件可能不存在
            e.printStackTrace();
        }
        return null;
    }

    private static String getWlanMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

            Log.d("Utils", "all:" + all.size());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is considered, so without it the method returns
                // null.
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        // A null hardware address ends the search at once with null.
                        return null;
                    } else {
                        Log.d("Utils", "macBytes:" + macBytes.length + "," + nif.getName());
                        StringBuilder res1 = new StringBuilder();
                        for (byte b : macBytes) {
                            // %02X on a byte prints its unsigned value, e.g. bytes {0x1A, -1} give
                            // "1A:FF:" before the trailing colon is removed.
                            res1.append(String.format("%02X:", b));
                        }

                        if (res1.length() > 0) {
                            // Removes the trailing colon. An empty address array yields "".
                            res1.deleteCharAt(res1.length() - 1);
                        }
                        return res1.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取设备名称，格式为Manufacturer, Model
     * 如：Xiaomi, MI5sPlus
     */
    public static String getDeviceName() {
        String model = Build.MODEL;
        if (model != null) {
            // The pattern removes every whitespace character, not just spaces. A null model
            // contributes "", giving for example "Xiaomi, ".
            model = model.trim().replaceAll("\\s*", ""); // 去除 Model 中的空格
        } else {
            model = "";
        }

        return getManufacturer() + ", " + model;
    }

    public static String getUserAgent(Context context) {
        String extraConfigUA = AppConfig.extraConfig.getUa();
        // A configured user agent wins without creating a WebView.
        if(!TextUtils.isEmpty(extraConfigUA)){
            return extraConfigUA;
        }
        // Here the configured value is empty, so a failed WebView creation returns that empty
        // value.
        String ua = extraConfigUA;
        try {
            WebView webView = new WebView(context);
            WebSettings webSettings = webView.getSettings();
            ua = webSettings.getUserAgentString();
        } catch (Exception ignored) {

        }
        return ua;
    }


    /**
     * 获取设备唯一标志设备号
     */
    public static String  getDeviceIdentifier(Context context){
        String deviceIdentifier = "";
        //Android 10及以上获取OAID
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // On API 29 and above the order is configured OAID, then the OAID stored by
            // LoginInfoUtils, then the Android ID.
            deviceIdentifier =  AppConfig.extraConfig.getOaid();
            if(!TextUtils.isEmpty(deviceIdentifier)){
                return deviceIdentifier;
            }
            deviceIdentifier = LoginInfoUtils.INSTANCE.getOaid();
            if(!TextUtils.isEmpty(deviceIdentifier)){
                return deviceIdentifier;
            }
            deviceIdentifier = getAndroidId(context);
            if(!TextUtils.isEmpty(deviceIdentifier)){
                return deviceIdentifier;
            }
        }else {
            //Android 10以下获取IMEI
            deviceIdentifier = getImei(context);
            if(!TextUtils.isEmpty(deviceIdentifier)){
                return deviceIdentifier;
            }
            // Below API 29 the order is IMEI, which may itself be a preset value, then the Android
            // ID.
            deviceIdentifier = getAndroidId(context);
            if(!TextUtils.isEmpty(deviceIdentifier)){
                return deviceIdentifier;
            }
        }
        // Reached only when every source was empty. The configured UUID is returned as is, even if
        // it is empty too.
        deviceIdentifier = AppConfig.extraConfig.getUuid();
        return deviceIdentifier;
    }

    public static String getEncodedDeviceIdentifier(Context context) {
        // Follows the same chain but passes the result through Md5Utils.encode. Below API 29 it
        // also tries the configured OAID between IMEI and Android ID, so this and
        // getDeviceIdentifier can pick different sources on one device.
        String deviceIdentifier = "";
        //Android 10及以上获取OAID
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            deviceIdentifier =  AppConfig.extraConfig.getOaid();
            if(!TextUtils.isEmpty(deviceIdentifier)){
                return Md5Utils.INSTANCE.encode(deviceIdentifier);
            }
            deviceIdentifier = LoginInfoUtils.INSTANCE.getOaid();
            if(!TextUtils.isEmpty(deviceIdentifier)){
                return Md5Utils.INSTANCE.encode(deviceIdentifier);
            }
            deviceIdentifier = getAndroidId(context);
            if(!TextUtils.isEmpty(deviceIdentifier)){
                return Md5Utils.INSTANCE.encode(deviceIdentifier);
            }
        }else {
            //Android 10以下获取IMEI
            deviceIdentifier = getImei(context);
            if(!TextUtils.isEmpty(deviceIdentifier)){
                return Md5Utils.INSTANCE.encode(deviceIdentifier);
            }
            deviceIdentifier = AppConfig.extraConfig.getOaid();
            if(!TextUtils.isEmpty(deviceIdentifier)){
                return Md5Utils.INSTANCE.encode(deviceIdentifier);
            }
            deviceIdentifier = getAndroidId(context);
            if(!TextUtils.isEmpty(deviceIdentifier)){
                return Md5Utils.INSTANCE.encode(deviceIdentifier);
            }
        }
        deviceIdentifier = AppConfig.extraConfig.getUuid();
        // Even the UUID fallback is encoded, so every return path goes through Md5Utils.encode.
        return Md5Utils.INSTANCE.encode(deviceIdentifier);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // A configured Android ID overrides the Settings.Secure lookup.
        if(!TextUtils.isEmpty(AppConfig.extraConfig.getAndroidId())){
            return AppConfig.extraConfig.getAndroidId();
        }
        String id;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // Any exception from the lookup yields "".
            id = "";
        }
        return id;
    }

    public static String getImei(Context context) {
        // Without a preset value this calls getImeiOrMeid in IMEI mode, so API 29 and above return
        // "".
        if(!TextUtils.isEmpty(AppConfig.extraConfig.getImei())){
            return AppConfig.extraConfig.getImei();
        }
        return getImeiOrMeid(true, context);
    }

    /**
     * Synchronized on the DeviceUtils class. The label is resolved through labelRes. An app whose
     * label is not a string resource has labelRes 0, getString then throws, and null is returned.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
