/*
 * Logs an Answers custom event named eventName whose only attribute is "device", taken from
 * DeviceInfo.getDeviceName().
 */
package fenneria.makkhichoose.utils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.device.info.util.DeviceInfo;

public class CustomEventLogger {

    public static void logEvent(String eventName, Object data) {
        Answers.getInstance().logCustom(new CustomEvent(eventName)
                .putCustomAttribute("device", DeviceInfo.getDeviceName()));
    }
}
