/*
 * An image set by setImgUris is drawn through matrix. Each touch move draws a line segment into
 * layer in image coordinates, and getCropBitmap merges image and layer at the image's size.
 */
package com.yk.camera.excellentshooting.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger painting over an image fitted in the view. Strokes go to their own layer at the image's
 * size, so the eraser clears paint and leaves the image. The stroke width is in view pixels.
 */
public class YPDrawPaintView extends View {
    /**
     * layer has bitmap's size and is created with it; both stay null until an image decodes.
     */
    private Bitmap bitmap, layer;
    private Canvas layerCanvas;
    /**
     * Maps image coordinates to view coordinates; it is fitted again for a new image or a new view
     * size.
     */
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int strokeWidth = 10;
    private float lastX, lastY;

    public YPDrawPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setImgUris(String path) {
        bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            layer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
            // Before layout, the view's size may still be 0; onSizeChanged fits the image again
            // once a size arrives.
            YPEditView.fit(matrix, bitmap, getWidth(), getHeight());
        }
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setTextColor(String color) {
        paint.setColor(Color.parseColor(color));
    }

    public void setEraser() {
        // CLEAR turns the touched layer pixels transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setUnEraser() {
        paint.setXfermode(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        YPEditView.fit(matrix, bitmap, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(layer, 0, 0, null);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float[] p = YPEditView.toImage(matrix, event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Converts view pixels to image pixels. If the fit scales the image by 0.5,
            // mapRadius(1) is 0.5, so a width of 10 draws 20 image pixels, which show as 10 on
            // screen.
            paint.setStrokeWidth(strokeWidth / matrix.mapRadius(1));
            layerCanvas.drawLine(lastX, lastY, p[0], p[1], paint);
            invalidate();
        }
        // Every event, the down event included, updates the last point, so each move draws from
        // the previous point and a new touch does not join the old stroke.
        lastX = p[0];
        lastY = p[1];
        // Returning true for the down event keeps the following move events coming to this view.
        return true;
    }

    /** Image plus strokes at the image's size, or null when no image is loaded. */
    public Bitmap getCropBitmap() {
        if (bitmap == null) return null;
        // The copy is made mutable because a Canvas can draw only into a mutable bitmap; the
        // loaded image stays untouched.
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawBitmap(layer, 0, 0, null);
        return out;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            layer.recycle();
        }
        bitmap = null;
    }
}
