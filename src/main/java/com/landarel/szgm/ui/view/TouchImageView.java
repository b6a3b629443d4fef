package com.landarel.szgm.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image that zooms: pinch between 1x and 4x, double tap to 2.5x and back, and drag while
 * zoomed (the pager then keeps its hands off). The zoom is drawn over the view's own scaling and
 * kept so that the image still fills the view.
 */
public class TouchImageView extends NetworkImageView {

    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private final Matrix zoom = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / getZoom(), Math.min(detector.getScaleFactor(), MAX_ZOOM / getZoom()));
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getZoom() > 1f) {
                    zoom.reset();
                } else {
                    zoom.postScale(DOUBLE_TAP_ZOOM, DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                applyZoom();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                zoom.postTranslate(-distanceX, -distanceY);
                applyZoom();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        getParent().requestDisallowInterceptTouchEvent(getZoom() > 1f);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(zoom);
        super.onDraw(canvas);
        canvas.restore();
    }

    private float getZoom() {
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the zoomed image over the whole view: no edge may move inside it.
     */
    private void applyZoom() {
        zoom.getValues(values);
        values[Matrix.MTRANS_X] = Math.min(0, Math.max(values[Matrix.MTRANS_X], getWidth() * (1 - values[Matrix.MSCALE_X])));
        values[Matrix.MTRANS_Y] = Math.min(0, Math.max(values[Matrix.MTRANS_Y], getHeight() * (1 - values[Matrix.MSCALE_Y])));
        zoom.setValues(values);
        invalidate();
    }
}
