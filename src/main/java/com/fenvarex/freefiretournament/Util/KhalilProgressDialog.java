/*
 * Wraps a title-less Dialog showing a Lottie animation and a message; the constructor builds and
 * fills the dialog once, and the show and dismiss methods only toggle it. The animation resource
 * id and text are fixed at construction, so a different message needs a new instance.
 */
package com.fenvarex.freefiretournament.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvarex.freefiretournament.R;

public class KhalilProgressDialog {

    /**
     * Each instance keeps its own dialog, so show and dismiss act on the dialog of the screen
     * that built it.
     */
    private Dialog progressDialog;
    private LottieAnimationView progressAnimationView ;
    private TextView progressTextView;

    Context context;
    String progressText;
    int lottieAnimtionJson;

    public KhalilProgressDialog(Context context, String progressText, int lottieAnimtionJson, boolean setCancelable) {
        this.context = context;
        this.progressText = progressText;
        this.lottieAnimtionJson = lottieAnimtionJson;

        progressDialog = new Dialog(context);
        // The title feature is dropped before setContentView, because Android requires window
        // features before content is set.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.progress_dialog_bg);
        progressDialog.setContentView(R.layout.progress_dialog);
        // With setCancelable false, back presses do not close it, so the caller must dismiss it.
        progressDialog.setCancelable(setCancelable);

        progressAnimationView = progressDialog.findViewById(R.id.progress_dialog_animationView);
        progressTextView = progressDialog.findViewById(R.id.progress_dialog_textView);

        progressAnimationView.setAnimation(lottieAnimtionJson);
        progressTextView.setText(progressText);
    }

    public void showProgressDialog(){
        progressDialog.show();
    }

    public void dismissProgressDialog(){
        progressDialog.dismiss();
    }

}
