// Stand-in for the lucky wheel view (rubikstudio.library.LuckyWheelView), written from its callers: usable in
// XML layouts; draws its items as pie slices with their topText under a pointer at the top, turns to the
// target item (a few seconds, setRound full turns first) and then calls LuckyRoundItemSelected(index).
package rubikstudio.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import rubikstudio.library.model.LuckyItem;

public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private static final long SPIN_DURATION_MS = 4000;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF wheelRect = new RectF();
    private final Path pointerPath = new Path();
    private List<LuckyItem> items = new ArrayList<>();
    private int round = 1;
    private float angle;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    /**
     * The attrs are only passed on to View, so any custom attributes in a layout have no effect
     * here; the library's wheel reads its own styling attributes (colours, cursor and centre
     * images) from them.
     */
    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * density);
        textPaint.setFakeBoldText(true);
        pointerPaint.setColor(Color.DKGRAY);
    }

    // The stand-in is turned only by startLuckyWheelWithTargetIndex; touch never turns it.
    public void setTouchEnabled(boolean touchEnabled) {
    }

    public void setData(List<LuckyItem> items) {
        this.items = items;
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    public void startLuckyWheelWithTargetIndex(final int index) {
        float sweep = 360f / items.size();
        float start = angle % 360;
        // Turning the wheel by -(index + 0.5) * sweep puts the middle of slice index under the top pointer.
        float end = 360f * round + 360f - (index + 0.5f) * sweep;
        if (end < start) {
            end += 360f;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(SPIN_DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.LuckyRoundItemSelected(index);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        if (items.isEmpty() || radius <= 0) {
            return;
        }
        float pointer = radius / 8;
        float wheelRadius = radius - pointer / 2;
        wheelRect.set(cx - wheelRadius, cy - wheelRadius, cx + wheelRadius, cy + wheelRadius);
        float sweep = 360f / items.size();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < items.size(); i++) {
            LuckyItem item = items.get(i);
            // Slice i starts at the top (-90 degrees) plus i slices, turned clockwise by angle.
            float startAngle = -90f + i * sweep + angle;
            slicePaint.setColor(item.color);
            canvas.drawArc(wheelRect, startAngle, sweep, true, slicePaint);
            canvas.drawArc(wheelRect, startAngle, sweep, true, linePaint);
            // Only topText is drawn on a slice; the library's item also carries secondary text and
            // an icon, which its wheel draws on the slice.
            if (item.topText != null) {
                double middle = Math.toRadians(startAngle + sweep / 2);
                float tx = cx + (float) Math.cos(middle) * wheelRadius * 0.65f;
                float ty = cy + (float) Math.sin(middle) * wheelRadius * 0.65f - (fm.ascent + fm.descent) / 2;
                canvas.drawText(item.topText, tx, ty, textPaint);
            }
        }
        pointerPath.reset();
        pointerPath.moveTo(cx - pointer, cy - radius);
        pointerPath.lineTo(cx + pointer, cy - radius);
        pointerPath.lineTo(cx, cy - radius + 2 * pointer);
        pointerPath.close();
        canvas.drawPath(pointerPath, pointerPaint);
        canvas.drawPath(pointerPath, linePaint);
    }
}
