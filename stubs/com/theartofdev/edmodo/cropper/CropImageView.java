// Stand-in for the cropper library's CropImageView (not served): it shows the bitmap, the user
// drags a crop window over it, and getCroppedImage returns that part of the bitmap, or the whole
// bitmap until a window is set.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private final Paint windowPaint = new Paint();
    private Bitmap bitmap;
    /** The window in view coordinates, from the touch's start to where it is now; null for none. */
    private RectF window;
    private float startX, startY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowPaint.setStyle(Paint.Style.STROKE);
        windowPaint.setStrokeWidth(4);
        windowPaint.setColor(Color.RED);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        window = null;
        super.setImageBitmap(bm);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
        }
        window = new RectF(Math.min(startX, event.getX()), Math.min(startY, event.getY()),
                Math.max(startX, event.getX()), Math.max(startY, event.getY()));
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (window != null) {
            canvas.drawRect(window, windowPaint);
        }
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null || window == null) {
            return bitmap;
        }
        RectF inBitmap = new RectF(window);
        inBitmap.offset(-getPaddingLeft(), -getPaddingTop());
        Matrix toBitmap = new Matrix();
        getImageMatrix().invert(toBitmap);
        toBitmap.mapRect(inBitmap);
        int left = clamp(Math.round(inBitmap.left), bitmap.getWidth() - 1);
        int top = clamp(Math.round(inBitmap.top), bitmap.getHeight() - 1);
        int right = clamp(Math.round(inBitmap.right), bitmap.getWidth());
        int bottom = clamp(Math.round(inBitmap.bottom), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
