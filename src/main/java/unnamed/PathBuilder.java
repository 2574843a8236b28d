/*
 * Builds an android Path outlining a CropPolygon, either with straight edges or with every corner
 * rounded. fillPath and buildPath walk the corners from computeCorner; with a nonzero index they
 * start at the first edge's midpoint and call addRoundCorner once per corner to reach the next
 * edge midpoint. addRoundCorner uses cornerPoint to place trim points along both edges, with their
 * distance from the corner set by ARROW_LENGTH scaled by index.
 */
package unnamed;

import android.graphics.Path;

import com.common.MyApplication;
import com.meltador.appliances.DensityUtil;
import com.meltador.appliances.GeometryUtils;
import com.meltador.appliances.LinearFunction;
import com.caltazo.pasteup.bean.CropPolygon;
import com.caltazo.pasteup.bean.FloatPoint;

/**
 * trim the corner
 */
public class PathBuilder {

    /**
     * Evaluated once when the class loads, so the application context must already exist; this is
     * the trim length at index 100.
     */
    public static final int ARROW_LENGTH = DensityUtil.dp2px(MyApplication.getContext(), 75.0F);
    public static final int ARROW_WIDTH = DensityUtil.dp2px(MyApplication.getContext(), 30.0F);

    /**
     * figure the third point
     * <li> 算两点中点</>
     *
     * @param point1 one point
     * @param point2 the other point
     * @return one point between two point
     */
    private static FloatPoint midpoint(FloatPoint point1, FloatPoint point2) {
        return new FloatPoint((point1.xCoord + point2.xCoord) / 2, (point1.yCoord + point2.yCoord) / 2);
    }

    /**
     * add a corner
     *
     * @param path    the whole path
     * @param out1x   outside point x
     * @param out1y   outside point y
     * @param index   rounding amount, in percent of the maximum trim length
     * @param centerX center x
     * @param centerY center y
     * @param out2x   the other outside point x
     * @param out2y   the other outside point y
     */
    public static void addRoundCorner(Path path, float out1x, float out1y, float centerX, float centerY,
                                      float out2x, float out2y, int index) {
        // Offsets from the corner, so the trim points are worked out around the origin.
        float x1 = out1x - centerX;
        float y1 = out1y - centerY;
        float x2 = out2x - centerX;
        float y2 = out2y - centerY;
        // With ARROW_LENGTH at 150 px, index 40 gives a 60 px trim.
        float length = ARROW_LENGTH * index * 1.f / 100;
        float distance1 = (float) Math.sqrt(x1 * x1 + y1 * y1);
        float distance2 = (float) Math.sqrt(x2 * x2 + y2 * y2);
        int quadrant1 = GeometryUtils.quadrantOf(x1, y1);
        int quadrant2 = GeometryUtils.quadrantOf(x2, y2);
        LinearFunction line1 = new LinearFunction(x1, -y1, 0.0F, -0.0F);
        LinearFunction line2 = new LinearFunction(x2, -y2, 0.0F, -0.0F);
        // Capping at distance1 keeps the trim point from passing the outside point; negating y
        // undoes the negation used to build line1, returning to screen coordinates before the
        // corner is added back.
        FloatPoint trim1 = cornerPoint(line1, quadrant1, Math.min(distance1, length));
        trim1.xCoord = trim1.xCoord + centerX;
        trim1.yCoord = -trim1.yCoord + centerY;
        FloatPoint trim2 = cornerPoint(line2, quadrant2, Math.min(distance2, length));
        trim2.xCoord = trim2.xCoord + centerX;
        trim2.yCoord = -trim2.yCoord + centerY;
        // Starts with lineTo, so the path's current point must already sit at the first outside
        // point, which the callers arrange.
        path.lineTo(trim1.xCoord, trim1.yCoord);
        // The first control point equals the start, so the curve leaves trim1 and bends toward the
        // corner before ending at trim2.
        path.cubicTo(trim1.xCoord, trim1.yCoord, centerX, centerY, trim2.xCoord, trim2.yCoord);
        path.lineTo(out2x, out2y);
    }

    /**
     * line for corner amount of trim
     *
     * @param line     line used to trot
     * @param quadrant the quadrant to figure
     * @param length   trim length
     * @return point for quadrant polar coordinate
     */
    private static FloatPoint cornerPoint(LinearFunction line, int quadrant, float length) {
        FloatPoint point = new FloatPoint(0, 0);
        // Horizontal and vertical lines have no usable slope, so they take the axis direction
        // directly.
        if (line.isHorizontal()) {// if line is horizontal
            point.xCoord = length;
            point.yCoord = 0;
        } else if (line.isVertical()) {
            point.xCoord = 0;
            point.yCoord = length;
        } else {
            // The abs folds the angle into 0 to 90 degrees, putting the point in the first
            // quadrant until the signs are flipped below: slope 1 and length 10 give (7.07, 7.07).
            double degrees = Math.abs(Math.toDegrees(Math.atan(line.getSlope())));
            float angel = (float) Math.toRadians(degrees);
            point.xCoord = (float) (length * Math.cos(angel));
            point.yCoord = (float) (length * Math.sin(angel));
        }
        // when quadrant is 2 bigger , change point' position to corresponding position
        if (quadrant == 2) {
            // Quadrant 2 mirrors x only; quadrant 3 turns (7.07, 7.07) into (-7.07, -7.07); any
            // value besides 2, 3 and 4 leaves the point as it is.
            point.xCoord = -point.xCoord;
        } else if (quadrant == 3) {
            point.xCoord = -point.xCoord;
            point.yCoord = -point.yCoord;
        } else if (quadrant == 4) {
            point.yCoord = -point.yCoord;
        }
        return point;
    }

    /**
     * Rebuilds the given path in place; buildPath builds the same shape into a new Path.
     */
    public static void fillPath(Path path, CropPolygon polygon, float cx, float cy, int index, int rotation) {
        // Clearing first lets one Path be reused across calls without stacking old contours.
        path.reset();
        if (index != 0) {
            int n = polygon.size();
            // Starting halfway along edge 0 to 1 puts every corner between two edge midpoints.
            FloatPoint head = polygon.computeCorner(0, cx, cy, rotation);
            FloatPoint head2 = polygon.computeCorner(1, cx, cy, rotation);
            FloatPoint mid = midpoint(head, head2);
            path.moveTo(mid.xCoord, mid.yCoord);
            // Each pass rounds corner i, from the midpoint before it to the midpoint of edge i to
            // i+1; mid is overwritten to carry that endpoint forward.
            for (int i = 1; i < n - 1; i++) {
                FloatPoint pex = polygon.computeCorner(i, cx, cy, rotation);
                FloatPoint pex2 = polygon.computeCorner(i + 1, cx, cy, rotation);
                FloatPoint mid1 = midpoint(pex, pex2);
                addRoundCorner(path, mid.xCoord, mid.yCoord, pex.xCoord, pex.yCoord, mid1.xCoord, mid1.yCoord, index);
                mid.set(mid1);
            }
            // The last corner ends at the midpoint of its edge back to corner 0, then corner 0 is
            // rounded last, ending at the starting midpoint so the outline meets itself without
            // close().
            FloatPoint tail = polygon.computeCorner(n - 1, cx, cy, rotation);
            FloatPoint mid1 = midpoint(head, tail);
            addRoundCorner(path, mid.xCoord, mid.yCoord, tail.xCoord, tail.yCoord, mid1.xCoord, mid1.yCoord, index);
            mid.set(mid1);
            mid1 = midpoint(head, head2);
            addRoundCorner(path, mid.xCoord, mid.yCoord, head.xCoord, head.yCoord, mid1.xCoord, mid1.yCoord, index);
        } else {
            int n = polygon.size();
            FloatPoint head = polygon.computeCorner(0, cx, cy, rotation);
            path.moveTo(head.xCoord, head.yCoord);
            for (int i = 1; i < n; i++) {
                FloatPoint pex = polygon.computeCorner(i, cx, cy, rotation);
                path.lineTo(pex.xCoord, pex.yCoord);
            }
            path.close();
        }
    }

    /**
     * Triangle with a nonzero index: start at mid(0,1), the loop rounds corner 1 to mid(1,2), the
     * tail step rounds corner 2 to mid(0,2), and the last step rounds corner 0 back to mid(0,1).
     */
    public static Path buildPath(CropPolygon polygon, float cx, float cy, int index, int rotation) {
        Path path = new Path();
        if (index != 0) {
            int n = polygon.size();
            FloatPoint head = polygon.computeCorner(0, cx, cy, rotation);
            FloatPoint head2 = polygon.computeCorner(1, cx, cy, rotation);
            FloatPoint mid = midpoint(head, head2);
            path.moveTo(mid.xCoord, mid.yCoord);
            for (int i = 1; i < n - 1; i++) {
                FloatPoint pex = polygon.computeCorner(i, cx, cy, rotation);
                FloatPoint pex2 = polygon.computeCorner(i + 1, cx, cy, rotation);
                FloatPoint mid1 = midpoint(pex, pex2);
                addRoundCorner(path, mid.xCoord, mid.yCoord, pex.xCoord, pex.yCoord, mid1.xCoord, mid1.yCoord, index);
                mid.set(mid1);
            }
            FloatPoint tail = polygon.computeCorner(n - 1, cx, cy, rotation);
            FloatPoint mid1 = midpoint(head, tail);
            addRoundCorner(path, mid.xCoord, mid.yCoord, tail.xCoord, tail.yCoord, mid1.xCoord, mid1.yCoord, index);
            mid.set(mid1);
            mid1 = midpoint(head, head2);
            addRoundCorner(path, mid.xCoord, mid.yCoord, head.xCoord, head.yCoord, mid1.xCoord, mid1.yCoord, index);
        } else {
            // With index 0 a triangle becomes a move to corner 0, lines to corners 1 and 2, then
            // close.
            int n = polygon.size();
            FloatPoint head = polygon.computeCorner(0, cx, cy, rotation);
            path.moveTo(head.xCoord, head.yCoord);
            for (int i = 1; i < n; i++) {
                FloatPoint pex = polygon.computeCorner(i, cx, cy, rotation);
                path.lineTo(pex.xCoord, pex.yCoord);
            }
            path.close();
        }
        return path;
    }
}
