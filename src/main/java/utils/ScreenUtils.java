package utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * Returns 0 when the platform has no navigation_bar_height dimen.
     */
    public static int getNavigationBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
