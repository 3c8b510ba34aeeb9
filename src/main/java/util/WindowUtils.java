package util;

import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import tortelin.tatilsayaci.android.R;

public class WindowUtils {

    /**
     * Draws the status bar in the theme's dark primary colour.
     */
    public static void applyStyle(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(window.getContext(), R.color.colorPrimaryDark));
    }
}
