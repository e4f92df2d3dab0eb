// Stand-in for the PIN entry view (com.chaos.view.PinView), written from its callers: an EditText usable in
// XML layouts; the app only reads getText().
package com.chaos.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PinView extends AppCompatEditText {

    public PinView(Context context) {
        super(context);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
