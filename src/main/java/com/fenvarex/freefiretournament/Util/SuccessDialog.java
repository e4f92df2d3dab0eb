/*
 * Shows a one-off cancelable dialog with a message and Lottie animation; each call builds a fresh
 * dialog and keeps no reference, so closing is left to the user.
 */
package com.fenvarex.freefiretournament.Util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvarex.freefiretournament.R;

public class SuccessDialog {

    public static void showSuccessDialog(Context context,String successText,int lottileAnim){
        Dialog successDialog = new Dialog(context);
        // Requested on the window before setContentView, as Android requires.
        successDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show without the default
        // frame.
        successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        successDialog.setCancelable(true);
        successDialog.setContentView(R.layout.success_dialog_layout);

        TextView successTextTV = successDialog.findViewById(R.id.success_dialog_text);
        LottieAnimationView lottieAnimationView = successDialog.findViewById(R.id.success_dialog_anim);

        successTextTV.setText(successText);
        lottieAnimationView.setAnimation(lottileAnim);

        successDialog.show();
    }
}
