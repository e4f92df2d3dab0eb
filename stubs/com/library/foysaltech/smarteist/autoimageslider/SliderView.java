// Stand-in for the auto image slider view (com.library.foysaltech.smarteist.autoimageslider.SliderView),
// written from its callers: usable in XML layouts; shows its adapter's pages one at a time and, once auto cycle
// is started, moves to the next page every few seconds (wrapping around). It draws no page indicator.
package com.library.foysaltech.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {

    private static final long CYCLE_DELAY_MS = 4000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SliderViewAdapter<?> sliderAdapter;
    private int currentPosition;
    private boolean autoCycle;

    private final Runnable cycleRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoCycle && sliderAdapter != null && sliderAdapter.getCount() > 0) {
                currentPosition = (currentPosition + 1) % sliderAdapter.getCount();
                showCurrentPage();
            }
            handler.postDelayed(this, CYCLE_DELAY_MS);
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<?> sliderAdapter) {
        this.sliderAdapter = sliderAdapter;
        currentPosition = 0;
        showCurrentPage();
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
    }

    // No page indicator is drawn, so these two have nothing to switch.
    public void setIndicatorEnabled(boolean enabled) {
    }

    public void setIndicatorVisibility(boolean visible) {
    }

    public void startAutoCycle() {
        handler.removeCallbacks(cycleRunnable);
        handler.postDelayed(cycleRunnable, CYCLE_DELAY_MS);
    }

    private void showCurrentPage() {
        removeAllViews();
        int count = sliderAdapter.getCount();
        if (count == 0) {
            return;
        }
        currentPosition = currentPosition % count;
        addView(sliderAdapter.pageView(this, currentPosition));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(cycleRunnable);
    }
}
