package com.yk.camera.excellentshooting.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows one image fitted in the view with a line of text centred on it. In text mode (edit type 1)
 * a finger drags the text; in watermark mode (4) the view only shows. getCropBitmap renders image
 * and text at the image's own size.
 */
public class YPEditView extends View {
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    // text centre and last touch, in image pixels
    private float textX, textY, lastX, lastY;
    private int editType = 1;

    public YPEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets m so that b is scaled to fit a vw x vh view and centred in it. */
    static void fit(Matrix m, Bitmap b, int vw, int vh) {
        if (b == null) return;
        float s = Math.min(vw / (float) b.getWidth(), vh / (float) b.getHeight());
        m.setScale(s, s);
        m.postTranslate((vw - b.getWidth() * s) / 2, (vh - b.getHeight() * s) / 2);
    }

    /** The touch point in image pixels. */
    static float[] toImage(Matrix m, MotionEvent e) {
        Matrix inverse = new Matrix();
        m.invert(inverse);
        float[] p = {e.getX(), e.getY()};
        inverse.mapPoints(p);
        return p;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public void setImgUris(String path) {
        bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            fit(matrix, bitmap, getWidth(), getHeight());
            textX = bitmap.getWidth() / 2f;
            textY = bitmap.getHeight() / 2f;
            textPaint.setTextSize(bitmap.getWidth() / 8f);
        }
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(String color) {
        textPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void clearAll() {
        text = null;
        invalidate();
    }

    private void drawContent(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (text != null) {
            canvas.drawText(text, textX, textY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        fit(matrix, bitmap, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (editType != 1 || text == null) return false;
        float[] p = toImage(matrix, event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            textX += p[0] - lastX;
            textY += p[1] - lastY;
            invalidate();
        }
        lastX = p[0];
        lastY = p[1];
        return true;
    }

    /** Image plus text at the image's size, or null when no image is loaded. */
    public Bitmap getCropBitmap() {
        if (bitmap == null) return null;
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawContent(new Canvas(out));
        return out;
    }

    public void recycle() {
        if (bitmap != null) bitmap.recycle();
        bitmap = null;
    }
}
