/*
 * Reports device facts from android.os.Build, makes random UUIDs and hashes the app's signing
 * certificate. The device and Android ids come from the DeviceIdUtils of the device subpackage,
 * which is given whatever AppInitHelper.getContext() returns. Nothing is cached: each call reads
 * Build again or asks the package manager again.
 */
package com.cydezo.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.cydezo.lib.util.device.DeviceIdUtils;

import java.util.UUID;

/**
 * Facts about the device, and fresh UUIDs.
 */
public class DeviceUtils {

    /**
     * A new random version 4 UUID on each call, 36 characters with hyphens, so two calls never
     * share a value.
     */
    public static String getUuid() {
        return UUID.randomUUID().toString();
    }

    public static String getUUID() {
        return getUuid();
    }

    public static String createUuid() {
        return getUuid();
    }

    public static String getDeviceId() {
        // The DeviceIdUtils called here is the one imported from the device subpackage, not the
        // same-named subclass in this package.
        return DeviceIdUtils.getStableDeviceId(AppInitHelper.getContext());
    }

    public static String getAndroidId() {
        return DeviceIdUtils.getAndroidId(AppInitHelper.getContext());
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * "manufacturer model; Android release" for request headers and URLs.
     */
    public static String getDeviceInfo() {
        return getDeviceName() + "; Android " + getOsVersion();
    }

    /**
     * The MD5 of the app's signing certificate, "" when it cannot be read; throws when the
     * platform has no MD5.
     */
    @SuppressWarnings("deprecation")
    public static String getSign(Context context) throws java.security.NoSuchAlgorithmException {
        // Obtained before the try, so a missing MD5 provider escapes as NoSuchAlgorithmException
        // and is not turned into "".
        java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0) {
                // Only the first signature is hashed; the 16-byte digest becomes 32 lower-case hex
                // characters.
                return HexUtils.toHex(md.digest(signatures[0].toByteArray()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
