// Stand-in for StartApp's medium-rectangle view (com.startapp.sdk.ads.banner.Mrec): like the Banner stand-in,
// a plain view that says "Ad", usable in XML layouts.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.util.AttributeSet;

public class Mrec extends Banner {

    public Mrec(Context context) {
        super(context);
    }

    public Mrec(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
