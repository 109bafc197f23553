/*
 * Detects a screen notch by running vendor-specific probes in a fixed order: class reflection, a
 * system property, a system feature, then reflection again. It stops at the first probe that
 * reports a notch. Results are kept in static fields: isNotch holds the answer and notchSize the
 * height, which getNotchSize returns. notchSize only holds a probed value after isNotch has run.
 * When isProbed is true, the stored answer is returned without probing.
 */
package com.minovex.soniclib.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * 1)确认是否是刘海屏手机
 * 2）确认刘海屏下扣的宽度和高度
 *      1)华为   Class：com.huawei.android.util.HwNotchSizeUtil
 *               Method: getNotchSize()
 *      2)小米   Method：ro.miui.notch，默认0不使用，为1时使用。
 *                       context.getResources().getIdentifier("notch_height", "dimen", "android");
 *      3）OPPO  通过 context.getPackageManager().hasSystemFeature()方法
 *      4）VIVO  Class：android.util.FtFeature
 *                Method : isFeatureSupport
 */
public class NotchUtils {
    /**
     * 是否是刘海屏
     */
    private static boolean isNotch = false;
    private static boolean isProbed = false;
    /**
     * 刘海屏的高度
     */
    private static int notchSize = 0;


    /**
     * 获取刘海屏尺寸
     */
    public static int getNotchSize(){
        // Returns 0 until a probe sets the size. A probe can set it even when it then reports no
        // notch.
        return notchSize;
    }
    public static boolean isNotch(Activity activity) {
        if(isProbed){
            return isNotch;
        }
        try {
            // A missing vendor class or method throws, and the inner catch skips only that probe.
            ClassLoader classLoader = activity.getClassLoader();
            //华为
            try {
                Class<?> notchUtils = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method hasNotchInScreen = notchUtils.getMethod("hasNotchInScreen");
                isNotch = (boolean) hasNotchInScreen.invoke(notchUtils);
                Method getNotchSize = notchUtils.getMethod("getNotchSize");
                int[] size = (int[])getNotchSize.invoke(notchUtils);
                // Index 1 of the returned array is stored as the height.
                notchSize = size[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(isNotch){
                return true;
            }
            try{
                // A property value of 1 marks a notch. A missing or unreadable property yields the
                // default 0, meaning no notch.
                isNotch = SystemPropertyReader.getSystemPropertyInt("ro.miui.notch",0) == 1;
                int rId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
                // getIdentifier returns 0 when no such resource exists, which leaves notchSize
                // unchanged.
                if(rId > 0){
                    notchSize = activity.getResources().getDimensionPixelSize(rId);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if(isNotch){
                return true;
            }
            try {
                PackageManager pm = activity.getPackageManager();
                isNotch = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                // The stored size is the status bar height. It is read even when the feature is
                // absent, so notchSize can change while isNotch stays false.
                int rId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if(rId > 0){
                    notchSize = activity.getResources().getDimensionPixelSize(rId);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if(isNotch){
                return true;
            }
            try {
                Class<?> notchUtils = classLoader.loadClass("android.util.FtFeature");
                // Scans the declared methods by name, ignoring case, so no parameter types are
                // needed. The first match is invoked.
                Method[] methods = notchUtils.getDeclaredMethods();
                if(methods != null){
                    for(int i =0;i < methods.length;i++){
                        Method method = methods[i];
                        if(method != null){
                            if(method.getName().equalsIgnoreCase("isFeatureSupport")){
                                isNotch = (boolean)method.invoke(notchUtils,0x00000020);
                                break;
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if(isNotch){
                // This probe does not query a size, so a fixed 81 is stored.
                notchSize = 81;
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when every probe reports false or the outer try fails. notchSize may still hold
        // a value written by an earlier probe.
        return isNotch;
    }



    /**
     * Reads android.os.SystemProperties integers by reflection and caches the looked-up method
     * across calls.
     */
    private static class SystemPropertyReader {
        private static Method getIntMethod;

        private SystemPropertyReader() {
        }

        static int getSystemPropertyInt(String key, int def) {
            try {
                if (getIntMethod == null) {
                    Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                    Method[] methods = systemProperties.getMethods();
                    // Keeps the last public method named getInt without checking its signature.
                    for (Method m : methods) {
                        if (m.getName().equals("getInt")) {
                            getIntMethod = m;
                        }
                    }
                }
                // Invoked with a null receiver as a static call. If no method was found, the call
                // throws, the exception is caught below and def is returned.
                return (int) getIntMethod.invoke(null, key, def);
            } catch (Exception e) {
                e.printStackTrace();
                return def;
            }
        }
    }

}
