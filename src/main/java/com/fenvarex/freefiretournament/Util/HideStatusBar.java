/*
 * Hides the status and navigation bars; the sticky flag lets a swipe reveal them only briefly.
 */
package com.fenvarex.freefiretournament.Util;

import android.view.View;

public class HideStatusBar {

    public static void hideStatusAndNavigationBar(View rootLayout){
        rootLayout.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
