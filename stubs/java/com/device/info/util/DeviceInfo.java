// Stand-in for a device-info library (not served on Maven Central): the device's maker and model.
package com.device.info.util;

import android.os.Build;

public class DeviceInfo {

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
