// Stand-in for the common base library's device helper (cn.dlc.commonlibrary), which no registry
// serves: the device id is the platform's ANDROID_ID.
package cn.dlc.commonlibrary.utils;

import android.content.Context;
import android.provider.Settings;

public class SystemUtil {

    public static String getIMEI(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
