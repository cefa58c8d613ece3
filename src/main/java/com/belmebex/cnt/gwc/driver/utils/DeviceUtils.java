/*
 * Reads device, SIM and carrier details through Android's TelephonyManager and Build fields. It
 * also derives an identifier from hashes of the device ID, the SIM serial and the Android ID. An
 * instance is bound to the Context given at construction. The constructor caches a
 * TelephonyManager for the simple getters, while the UUID and phone-info methods look the service
 * up again from that Context. The identifier is stored in a field once computed, so later getUuid
 * calls on the same instance return it without querying telephony again. The static methods report
 * locale and build values and need no instance.
 */
package com.belmebex.cnt.gwc.driver.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.UUID;

/**
 * 工具类：设备信息获取
 */
public class DeviceUtils {
    /**
     * Used by getUniqueID and both info methods to look up system services and the content
     * resolver.
     */
    private Context context;
    private TelephonyManager telephonyManager;
    /**
     * Overwritten with the subscriber ID on every getProvidersName call.
     */
    private String IMSI;
    /**
     * Cache for the derived identifier; null until getUniqueID first runs.
     */
    private String uuid;

    /**
     * Returns the cached identifier, or computes it when it is null or blank by
     * StringUtils.isBlank. getUniqueID stores its result, so only the first call does the work.
     */
    public String getUuid() {
        if (StringUtils.isBlank(uuid)) {
            return getUniqueID();
        }
        return uuid;
    }

    private String getUniqueID() {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, tmSerial, androidId;
        // 设备ID
        tmDevice = "" + tm.getDeviceId();
        // SIM卡序列号
        tmSerial = "" + tm.getSimSerialNumber();
        // Android ID
        androidId = "" + android.provider.Settings.Secure.getString(context
                .getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        //此处使用UUID方法生成
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
        // The high 64 bits are the Android ID hash; the low 64 bits are the device ID hash shifted
        // into the top half, ORed with the SIM serial hash in the bottom half. Example: hashes 1,
        // 2, 3 give 00000000-0000-0001-0000-000200000003. The assignment also fills the cache that
        // getUuid reads.
        return uuid = deviceUuid.toString();
    }

    public DeviceUtils(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取手机号码
     */
    public String getNativePhoneNumber() {
        return telephonyManager.getLine1Number();
    }

    /**
     * 获取手机IMEI
     */
    public String getDeviceId() {
        return telephonyManager.getDeviceId();
    }

    /**
     * 获取手机服务商信息
     */
    public String getProvidersName() {
        // Returned unchanged when the subscriber ID matches none of the prefixes below or the
        // lookup fails.
        String ProvidersName = "N/A";
        try {
            // A null subscriber ID makes startsWith throw a NullPointerException. The catch below
            // swallows it and the result stays "N/A".
            IMSI = telephonyManager.getSubscriberId();
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                ProvidersName = "中国移动";
            } else if (IMSI.startsWith("46001")) {
                ProvidersName = "中国联通";
            } else if (IMSI.startsWith("46003")) {
                ProvidersName = "中国电信";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ProvidersName;
    }

    /**
     * 获取手机系统语言。 例如：zh、en、th
     */
    public static String getSystemLanguage() {
        // Gives only the language part of the default locale, e.g. "zh" for zh_CN.
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取手机系统语言集合
     */
    public static java.util.Locale[] getSystemLanguageList() {
        // Lists every locale the runtime supports, not only the ones the user has selected.
        return Locale.getAvailableLocales();
    }

    /**
     * 获取手机系统版本
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     */
    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取手机厂商
     */
    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 获取手机 Device Id 和 SIM卡相关信息
     */
    public String getPhoneInfo() {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Each entry starts with a newline, so the text begins with "\n" and has one key = value
        // per line. Null results print as "null", and the type and state fields print as raw ints.
        String deviceId = "\nDeviceId(IMEI) = " + tm.getDeviceId();
        String softwareVersion = "\nDeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion();
        String line1Number = "\nLine1Number = " + tm.getLine1Number();
        String networkCountryIso = "\nNetworkCountryIso = " + tm.getNetworkCountryIso();
        String networkOperator = "\nNetworkOperator = " + tm.getNetworkOperator();
        String networkOperatorName = "\nNetworkOperatorName = " + tm.getNetworkOperatorName();
        String networkType = "\nNetworkType = " + tm.getNetworkType();
        String phoneType = "\nPhoneType = " + tm.getPhoneType();
        String simCountryIso = "\nSimCountryIso = " + tm.getSimCountryIso();
        String simOperator = "\nSimOperator = " + tm.getSimOperator();
        String simOperatorName = "\nSimOperatorName = " + tm.getSimOperatorName();
        String simSerialNumber = "\nSimSerialNumber = " + tm.getSimSerialNumber();
        String simState = "\nSimState = " + tm.getSimState();
        String subscriberId = "\nSubscriberId(IMSI) = " + tm.getSubscriberId();
        String voiceMailNumber = "\nVoiceMailNumber = " + tm.getVoiceMailNumber();

        return deviceId + softwareVersion + line1Number + networkCountryIso + networkOperator
                + networkOperatorName + networkType + phoneType + simCountryIso + simOperator
                + simOperatorName + simSerialNumber + simState + subscriberId + voiceMailNumber;

    }

    /**
     * 获取手机厂商、型号、系统版本和网络运营商信息
     */
    public String getPhoneInfo2() {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Joins the three static build getters with the current network operator name into four
        // labelled lines.
        return "手机厂商 = " + DeviceUtils.getDeviceBrand() + "\n手机型号 = " + DeviceUtils.getSystemModel() + "\nAndroid系统版本号 = " + DeviceUtils.getSystemVersion()
                + "\n网络运营商 = " + tm.getNetworkOperatorName();
    }
}
