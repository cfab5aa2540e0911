/*
 * Static helpers that read the locale tag, the processor name and whether a light sensor exists,
 * each asked of the platform at call time.
 */
package com.fenrarix.wfatke.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

public class DeviceInfo {

    /** The system language, e.g. "en-US". */
    public static String getLocale() {
        // A BCP 47 tag, so parts are joined with hyphens, not underscores.
        return Locale.getDefault().toLanguageTag();
    }

    /** The processor's name from /proc/cpuinfo, else the board's hardware name. */
    public static String getCpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first line with either key wins. Everything after the first colon, trimmed,
                // is returned: "Hardware\t: board1" yields "board1".
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when the file cannot be read or has neither key.
        return Build.HARDWARE;
    }

    public static boolean hasLightSensor(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Also false when the sensor service itself is missing.
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }
}
