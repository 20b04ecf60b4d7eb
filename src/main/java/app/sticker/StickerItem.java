package app.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker is a bitmap drawn around a position with a scale, a rotation and optional flips,
 * with four handle icons placed at its corners.
 */
public class StickerItem {



    public boolean selected;

    public boolean locked;

    public Point position = new Point();
    public Bitmap bitmap;

    /**
     * Writing scale or bitmap directly skips the 25 px floor and leaves radius and baseAngle stale
     * until updateBounds runs.
     */
    public float scale = 1.0f;

    public float rotation;

    /**
     * Tells if the sticker is flipped horizontally.
     */
    public boolean flippedH;

    /**
     * Tells if the sticker is flipped vertically.
     */
    public boolean flippedV;

    /**
     * The angle of the diagonal of the sticker and the x axis.
     */
    public float baseAngle;

    /**
     * The distance from the position of the sticker to one of its corners.
     */
    public float radius;
    public Bitmap leftIcon, rightIcon, topIcon, bottomIcon;
    public Paint paint;

    public StickerItem() {
        paint = new Paint();
    }

    public void setRotation(float rotation) {
        // Rotation is added when corner points are computed, so bounds need no refresh here.
        this.rotation = rotation;
    }

    /**
     * Example: a 200x100 bitmap at scale 1 gives halfW 100, halfH 50, radius about 111.8 and
     * baseAngle about 26.57 degrees. With no bitmap both halves are 0 and baseAngle becomes NaN.
     */
    public void updateBounds() {
        double halfW = getBitmapWidth() * scale / 2;
        double halfH = getBitmapHeight() * scale / 2;
        radius = (float) Math.sqrt((halfW * halfW) + (halfH * halfH));
        baseAngle = (float) Math.toDegrees(Math.atan(halfH / halfW));
    }

    public Point getOffset() {
        return position;
    }

    /**
     * All four icons must be set; each is drawn on the outer side of its corner point.
     */
    public void draw(Canvas canvas) {
        PointF pointLeft = getLeftIconPosition();
        canvas.drawBitmap(leftIcon, pointLeft.x - leftIcon.getWidth(), pointLeft.y - leftIcon.getHeight(), paint);
        PointF pointRight = getRightIconPosition();
        canvas.drawBitmap(rightIcon, pointRight.x, pointRight.y - rightIcon.getHeight(), paint);
        PointF pointTop = getTopIconPosition();
        canvas.drawBitmap(topIcon, pointTop.x - topIcon.getWidth(), pointTop.y, paint);
        PointF pointBottom = getBottomIconPosition();
        canvas.drawBitmap(bottomIcon, pointBottom.x, pointBottom.y, paint);
        // drawLines reads four floats per segment (x0, y0, x1, y1), so these 16 values give four
        // segments; icon halves use integer division.
        float[] pts = {
                pointLeft.x, pointLeft.y - leftIcon.getHeight() / 2,
                pointRight.x, pointRight.y - rightIcon.getHeight() / 2,
                pointLeft.x - leftIcon.getWidth() / 2, pointLeft.y,
                pointTop.x - topIcon.getWidth() / 2, pointTop.y + topIcon.getHeight() / 2,
                pointTop.x, pointTop.y + topIcon.getHeight() / 2,
                pointBottom.x + bottomIcon.getWidth() / 2, pointBottom.y + bottomIcon.getHeight() / 2,
                pointRight.x + rightIcon.getWidth() / 2, pointRight.y,
                pointBottom.x + bottomIcon.getWidth() / 2, pointBottom.y + bottomIcon.getHeight() / 2,
        };
        // This changes the paint drawContent also uses; white is opaque, so bitmap draws keep full
        // alpha.
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
        canvas.drawLines(pts, paint);
    }
    /**
     * Draws the sticker bitmap centered on its position, with its scale, rotation and flips.
     */
    public void drawContent(Canvas canvas) {
        // The final restoreToCount sits outside the try, so the canvas is restored even if drawing
        // throws, inner save level included.
        int count = canvas.save();
        try {
            canvas.translate(position.x, position.y);
            canvas.scale(scale, scale);

            int countRotate = canvas.save();
            canvas.rotate(rotation);
            // Flipping after the rotation mirrors along the sticker's own axes, not the screen's.
            canvas.scale(flippedH ? -1 : 1, flippedV ? -1 : 1);

            canvas.drawBitmap(bitmap, -getBitmapWidth() / 2, -getBitmapHeight() / 2, paint);

            canvas.restoreToCount(countRotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        canvas.restoreToCount(count);
    }

    public float getRotation() {
        return rotation;
    }

    public float getScale() {
        return scale;
    }

    public Point getPosition() {
        return position;
    }

    public void translate(int dx, int dy) {
        position.x += dx;
        position.y += dy;
        updateBounds();
    }

    public void setScale(float scale) {
        // Silently rejects a scale that leaves either side under 25 px: a 100 px wide bitmap stops
        // at 0.25. With no bitmap no scale passes.
        if ((getBitmapWidth() * scale) >= 25 && (getBitmapHeight() * scale) >= 25) {
            this.scale = scale;
            updateBounds();
        }
    }

    public boolean contains(float x, float y) {
        // Corners go round the rectangle in this order; another order could make a crossed
        // polygon.
        List<PointF> points = new ArrayList<>();
        points.add(getLeftIconPosition());
        points.add(getRightIconPosition());
        points.add(getBottomIconPosition());
        points.add(getTopIconPosition());
        LassoPolygon lassoPolygon = new LassoPolygon(points);
        return lassoPolygon.contains(x, y);
    }

    /**
     * Codes 1 to 4 pick the left, right, bottom and top icon, each a hit within 50 px of where
     * draw places it. Any other code leaves both distances 0 and always hits.
     */
    public boolean hitTestHandle(float x, float y, int crossActionCode) {
        float distanceX = 0, distanceY = 0;
        if (1 == crossActionCode) {
            PointF pointLeft = getLeftIconPosition();
            distanceX = x - (pointLeft.x - leftIcon.getWidth() / 2);
            distanceY = y - (pointLeft.y - leftIcon.getHeight() / 2);
        } else if (2 == crossActionCode) {
            PointF pointRight = getRightIconPosition();
            distanceX = pointRight.x - (x - rightIcon.getWidth() / 2);
            distanceY = y - (pointRight.y - rightIcon.getHeight() / 2);
        } else if (3 == crossActionCode) {
            PointF pointBottom = getBottomIconPosition();
            distanceX = x - (pointBottom.x + bottomIcon.getWidth() / 2);
            distanceY = y - (pointBottom.y + bottomIcon.getHeight() / 2);
        } else if (4 == crossActionCode) {
            PointF pointTop = getTopIconPosition();
            distanceX = x - (pointTop.x - topIcon.getWidth() / 2);
            distanceY = pointTop.y - (y - topIcon.getHeight() / 2);
        }
        double dist = Math.sqrt((distanceX * distanceX) + (distanceY * distanceY));
        if (Math.abs((float) dist) <= 50) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the sticker is locked.
     *
     * @return locked
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Returns true if the sticker is selected.
     *
     * @return selected.
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Set locked.
     *
     * @param locked the lock state to set.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void flipHorizontal() {
        // The mirrored copy has the same size, so bounds stay valid; flippedH is not changed.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix m = new Matrix();
        m.postScale(-1, 1);   //镜像水平翻转
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
    }

    public PointF getLeftIconPosition() {
        // With rotation 0 and y downward, left, right, bottom and top are the top-left, top-right,
        // bottom-right and bottom-left corners.
        return computePointAtAngle(baseAngle - 180);
    }

    public PointF getRightIconPosition() {
        return computePointAtAngle(-baseAngle);
    }

    public PointF getBottomIconPosition() {
        return computePointAtAngle(baseAngle);
    }

    public PointF getTopIconPosition() {
        return computePointAtAngle(180 - baseAngle);
    }

    /**
     * Calculates and returns the point at distance {@code radius} from the position of the
     * sticker, in the direction of the sticker's rotation plus the given angle.
     *
     * @param degrees the angle in degrees, added to the sticker's rotation.
     * @return the point at distance {@code radius} from the position of the sticker
     * in the given direction.
     */
    public final PointF computePointAtAngle(float degrees) {
        PointF point = new PointF();
        double angle = (rotation + degrees) * Math.PI / 180f;
        point.x = getPosition().x + (float) (radius * Math.cos(angle));
        point.y = getPosition().y + (float) (radius * Math.sin(angle));
        return point;
    }

    /**
     * Get the height of the sticker's bitmap
     *
     * @return the height of the sticker's bitmap
     */
    public int getBitmapHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    /**
     * Get the width of the sticker's bitmap
     *
     * @return the width of the sticker's bitmap
     */
    public int getBitmapWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }
}
