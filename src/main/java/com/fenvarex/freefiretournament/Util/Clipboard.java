/*
 * Copies a string to the system clipboard under the label "Copied Text" and confirms with a short
 * toast. The class holds no state, so any new instance can be used.
 */
package com.fenvarex.freefiretournament.Util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class Clipboard {

    /**
     * Puts text on the system clipboard as plain text and shows toastMessage.
     */
    public void setClipboard(Context context, String text, String toastMessage) {
        // The context only needs to reach the clipboard service and show the toast.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("Copied Text", text));
        Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
    }
}
