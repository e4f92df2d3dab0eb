// Stand-in for the scratch card view (com.anupkumarpanwar.scratchview.ScratchView), written from its callers:
// usable in XML layouts and placed over other views, it covers them with an opaque layer until it is rubbed away.
// Touch moves clear a path; the share cleared (0..1) goes to onRevealPercentChangedListener, and once half is
// cleared the whole layer goes and onRevealed is called. Touches then pass through to the views under it.
package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

public class ScratchView extends View {

    public interface IRevealListener {
        void onRevealed(ScratchView scratchView);

        void onRevealPercentChangedListener(ScratchView scratchView, float percent);
    }

    private static final int OVERLAY_COLOR = Color.parseColor("#B0B0B0");
    private static final int GRID = 10;
    private static final float REVEAL_SHARE = 0.5f;

    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float brushRadius;
    // The share cleared is counted on a GRID x GRID grid of cells, each cleared once the brush covers its centre.
    private final boolean[] clearedCells = new boolean[GRID * GRID];
    private int clearedCount;
    private Bitmap overlayBitmap;
    private Canvas overlayCanvas;
    private float lastX;
    private float lastY;
    private boolean revealed;
    private IRevealListener revealListener;

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        // The XML attributes go only to View here, so this stub always draws the fixed grey layer,
        // whereas the library's own view also reads its overlay attributes, such as an overlay
        // image, from the layout.
        super(context, attrs);
        brushRadius = 24 * getResources().getDisplayMetrics().density;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        clearPaint.setStrokeWidth(2 * brushRadius);
    }

    public void setRevealListener(IRevealListener revealListener) {
        this.revealListener = revealListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            overlayBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            overlayCanvas = new Canvas(overlayBitmap);
            overlayCanvas.drawColor(OVERLAY_COLOR);
            Arrays.fill(clearedCells, false);
            clearedCount = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!revealed && overlayBitmap != null) {
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (revealed || overlayBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scratch(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                scratch(lastX, lastY, x, y);
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private void scratch(float fromX, float fromY, float toX, float toY) {
        overlayCanvas.drawLine(fromX, fromY, toX, toY, clearPaint);
        int before = clearedCount;
        float distance = (float) Math.hypot(toX - fromX, toY - fromY);
        int steps = Math.max(1, (int) Math.ceil(distance / (brushRadius / 2)));
        for (int i = 0; i <= steps; i++) {
            clearCellsAround(fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps);
        }
        invalidate();
        if (clearedCount == before) {
            return;
        }
        float percent = (float) clearedCount / clearedCells.length;
        if (revealListener != null) {
            revealListener.onRevealPercentChangedListener(this, percent);
        }
        if (percent >= REVEAL_SHARE) {
            revealed = true;
            if (revealListener != null) {
                revealListener.onRevealed(this);
            }
        }
    }

    private void clearCellsAround(float x, float y) {
        float cellWidth = (float) getWidth() / GRID;
        float cellHeight = (float) getHeight() / GRID;
        for (int row = 0; row < GRID; row++) {
            for (int column = 0; column < GRID; column++) {
                int cell = row * GRID + column;
                if (!clearedCells[cell]
                        && Math.hypot((column + 0.5f) * cellWidth - x, (row + 0.5f) * cellHeight - y) <= brushRadius) {
                    clearedCells[cell] = true;
                    clearedCount++;
                }
            }
        }
    }
}
