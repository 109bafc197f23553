package com.minovex.adsdk.common.util;

import android.content.Context;

public class DeviceUtil {

    public static int getPxFromDP(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
