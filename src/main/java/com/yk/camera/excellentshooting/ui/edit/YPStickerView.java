/*
 * Draws a fitted image with a list of stickers held in view pixels, and turns touches into
 * selecting, moving, deleting, flipping, scaling and rotating the one selected sticker.
 * ACTION_DOWN picks the mode, ACTION_MOVE applies it, and lastX and lastY carry the previous point
 * between events. getCropBitmap maps the stickers through the inverse fit matrix onto a copy of
 * the image.
 */
package com.yk.camera.excellentshooting.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yk.camera.excellentshooting.R;

import java.util.ArrayList;
import java.util.List;

import app.sticker.StickerItemImpl;

/**
 * Up to ten stickers over an image fitted in the view; stickers live in view pixels. A drag inside a
 * sticker selects and moves it. The selected one shows its handles: 1 (top left) deletes,
 * 2 (top right) flips it horizontally, 3 (bottom right) scales and rotates it round its centre,
 * 4 (bottom left) flips it vertically.
 */
public class YPStickerView extends View {
    private static final int MAX_STICKERS = 10;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final List<StickerItemImpl> items = new ArrayList<>();
    /**
     * Handle bitmaps are decoded once in the constructor and shared by every sticker; recycle
     * leaves them alone.
     */
    private final Bitmap[] icons = new Bitmap[4];
    private StickerItemImpl current;
    private boolean moving, scaling;
    /**
     * Scale, rotation, and the finger's distance and angle from the sticker centre, captured at
     * the down that grabs handle 3.
     */
    private float lastX, lastY, downScale, downRotation, downDistance, downAngle;

    public YPStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] ids = {R.drawable.yp_handle_delete, R.drawable.yp_handle_flip,
                R.drawable.yp_handle_scale, R.drawable.yp_handle_flip_v};
        for (int i = 0; i < 4; i++) icons[i] = BitmapFactory.decodeResource(getResources(), ids[i]);
    }

    public void setImgUris(String path) {
        bitmap = BitmapFactory.decodeFile(path);
        YPEditView.fit(matrix, bitmap, getWidth(), getHeight());
        invalidate();
    }

    /** Adds the drawable as a sticker centred on the image; false when ten are already there. */
    public boolean addResouceId(int resId) {
        if (items.size() >= MAX_STICKERS) return false;
        StickerItemImpl item = new StickerItemImpl();
        item.bitmap = BitmapFactory.decodeResource(getResources(), resId);
        item.leftIcon = icons[0];
        item.rightIcon = icons[1];
        item.bottomIcon = icons[2];
        item.topIcon = icons[3];
        item.position.set(getWidth() / 2, getHeight() / 2);
        item.updateBounds();
        items.add(item);
        current = item;
        invalidate();
        return true;
    }

    private float distance(float x, float y) {
        return (float) Math.hypot(x - current.position.x, y - current.position.y);
    }

    private float angle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - current.position.y, x - current.position.x));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        YPEditView.fit(matrix, bitmap, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, null);
        for (StickerItemImpl item : items) item.drawContent(canvas);
        // The selected sticker is drawn again through draw after the loop, so that drawing lies
        // over every sticker.
        if (current != null) current.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are tried only on the selected sticker and in order 1 to 4, so where two
                // overlap the lower number wins.
                moving = scaling = false;
                if (current != null && current.hitTestHandle(x, y, 1)) {
                    items.remove(current);
                    current = null;
                } else if (current != null && current.hitTestHandle(x, y, 2)) {
                    current.flipHorizontal();
                } else if (current != null && current.hitTestHandle(x, y, 3)) {
                    scaling = true;
                    downScale = current.scale;
                    downRotation = current.rotation;
                    downDistance = distance(x, y);
                    downAngle = angle(x, y);
                } else if (current != null && current.hitTestHandle(x, y, 4)) {
                    current.flippedV = !current.flippedV;
                } else {
                    current = null;
                    // The search runs from the end of the list, which is drawn last and lies on
                    // top, so the topmost sticker under the finger is chosen; a down on empty
                    // space leaves none selected.
                    for (int i = items.size() - 1; i >= 0 && current == null; i--) {
                        if (items.get(i).contains(x, y)) current = items.get(i);
                    }
                    moving = current != null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (moving) {
                    // Deltas are truncated to whole pixels, and x and y are set back to match, so
                    // the dropped fraction is kept: last 10 and finger 12.7 move the sticker by 2
                    // and store 12.
                    int dx = (int) (x - lastX), dy = (int) (y - lastY);
                    current.translate(dx, dy);
                    x = lastX + dx;
                    y = lastY + dy;
                } else if (scaling) {
                    // StickerItem.setScale refuses a size under 25 px
                    current.setScale(downScale * distance(x, y) / downDistance);
                    // Rotation adds the finger's turn round the centre: a down angle of 30 and a
                    // current angle of 75 add 45 degrees.
                    current.setRotation(downRotation + angle(x, y) - downAngle);
                }
                break;
        }
        // Stored after every event, the down included, so the first move measures from the down
        // point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** The image with every sticker (no handles) at the image's size, or null with no image. */
    public Bitmap getCropBitmap() {
        if (bitmap == null) return null;
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        // The inverse fit matrix maps view pixels onto the image: with scale 0.5 and shift (0,
        // 100), view point (200, 300) lands on image point (400, 400).
        canvas.concat(inverse);
        for (StickerItemImpl item : items) item.drawContent(canvas);
        return out;
    }

    public void recycle() {
        if (bitmap != null) bitmap.recycle();
        bitmap = null;
        // Each sticker bitmap is freed along with the image, and the list is emptied.
        for (StickerItemImpl item : items) item.bitmap.recycle();
        items.clear();
        current = null;
    }
}
