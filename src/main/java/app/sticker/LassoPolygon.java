/*
 * Holds a polygon as parallel x and y arrays copied from a list of points, and answers
 * point-in-polygon queries with the even-odd crossing rule. The last vertex joins back to the
 * first, so the shape is always closed.
 */
package app.sticker;

import android.graphics.PointF;
import android.util.Log;

import java.util.List;

public class LassoPolygon {
    public int pointCount;
    public float[] xs;
    public float[] ys;

    /**
     * Only the float values are copied, so later changes to the list or its PointF objects do not
     * move this polygon.
     */
    public LassoPolygon(List<PointF> lassoPoints) {
        pointCount = lassoPoints.size();
        xs = new float[pointCount];
        ys = new float[pointCount];
        for (int i = 0; i < pointCount; i++) {
            xs[i] = lassoPoints.get(i).x;
            ys[i] = lassoPoints.get(i).y;
        }
        Log.d("lasso", "lasso size:" + pointCount);
    }

    /**
     * Worked case: for the square (0,0),(10,0),(10,10),(0,10) and the point (5,5), only the edge
     * from (0,10) to (0,0) crosses to the left of x=5, so one flip gives true. An empty polygon
     * never flips and returns false. The division never has a zero divisor, because the y test
     * needs the edge's two ends on opposite sides of y.
     */
    public boolean contains(float x, float y) {
        boolean inside = false;//如果point为多边形内部的点，则为true；如果为多边形边上的点，结果不一定与实际相符
        for (int i = 0, j = pointCount - 1; i < pointCount; j = i++) {//i和j用于遍历所有的边缘，j为i的前一个顶点
            //判断从point向左的水平射线是否与当前边缘相交
            if ((ys[i] < y && ys[j] >= y || ys[j] < y && ys[i] >= y) && (xs[i] + (y - ys[i]) / (ys[j] - ys[i]) * (xs[j] - xs[i]) < x))
                inside = !inside;//相交时，翻转结果
        }
        return inside;
    }
}
