package com.meltador.appliances;

import android.graphics.RectF;

public class GeometryUtils {
    /**
     * Calculates the angle in degrees created by the {@code vertex P} for the given
     * point p1 and p2.
     *
     * @param Px
     *            x-cord of the vertex.
     * @param Py
     *            y-cord of the vertex.
     * @param P1x
     *            x-cord of the point p1.
     * @param P1y
     *            y-cord of the point p1.
     * @param P2x
     *            x-cord of the point p2.
     * @param P2y
     *            y-cord of the point p2.
     * @return Angle in degrees of the vertex P created with points p1 and p2.
     */
    public static double angleAtVertex(float Px,float Py,float P1x,float P1y,float P2x,float P2y){
        float p1p2_x = P2x - P1x;
        float p1p2_y = P2y - P1y;
        double p1p2 = Math.sqrt(p1p2_x * p1p2_x + p1p2_y * p1p2_y);

        float p2p_x = P2x - Px;
        float p2p_y = P2y - Py;
        double p2p = Math.sqrt(p2p_x * p2p_x + p2p_y * p2p_y);
        float pp1_x = Px - P1x;
        float pp1_y = Py - P1y;
        double pp1 = Math.sqrt(pp1_x * pp1_x + pp1_y * pp1_y);


        /*
         *           P2
         *           /\p2p
         *    p1p2  /  \
         *         /    \
         *        P------P1
         *          p1P
         */
        double cos = (p2p * p2p + pp1 * pp1 - p1p2 * p1p2) / (2 * p2p * pp1);
        if (cos > 1) {
            // Prevent from calculation error
            cos = 1;
        } else if (cos < -1) {
            cos = -1;
        }
        double angle = Math.acos(cos);

        return Math.toDegrees(angle);
    }

    /**
     * Calculates the angle of given line L and the quadrant position.
     *
     * @param L
     *            Linear function.
     * @param quadrant
     *            The quadrant position in 2D cord.
     * @return The angle of given line L and its quadrant.
     */
    public static double computeLineAngle(LinearFunction L,int quadrant){
        double angle = 0;
        // Axis-aligned lines return a fixed angle by quadrant: 0, 0, 90, 180 or 270. Any other
        // quadrant value also gives 0.
        if (L.isVertical() || L.isHorizontal()) {// Line L is vertical or horizontal
            switch (quadrant) {
            case 0:
                angle = 0;
                break;
            case 1:
                angle = 0;
                break;
            case 2:
                angle = 90;
                break;
            case 3:
                angle = 180;
                break;
            case 4:
                angle = 270;
                break;
            }
        } else {
            /**
             * Slope of the line L and X axis calculate the included angle
             */
            double slopeAngle = Math.toDegrees(Math.atan(L.getSlope()));
            // The acute angle of the line to the x axis is mirrored into the given quadrant.
            // Quadrants 0 and 1 keep the angle as it is.
            angle = Math.abs(slopeAngle);
            switch (quadrant) {
            case 2:
                angle = 180 - angle;
                break;
            case 3:
                angle = 180 + angle;
                break;
            case 4:
                angle = 360 - angle;
                break;
            }
        }
        return angle;
    }

    /**
     * Gets dimension rect of the four points.
     *
     * @param tl
     *            The left top corner point.
     * @param tr
     *            The right top corner point. tr.y should be equal to tl.y
     * @param bl
     *            The left bottom corner point. bl.x should be equal to tl.x
     * @param br
     *            The right bottom corner point.
     * @return The rect dimension of the points if they indicates a rect.
     */
    public static RectF boundingRectOf(float[] tl,float[] tr,float[] bl,float[] br){
        RectF rect = new RectF();
        rect.set(tl[0], tl[1], tl[0], tl[1]);
        rect.union(tr[0], tr[1]);
        rect.union(bl[0], bl[1]);
        rect.union(br[0], br[1]);
        return rect;
    }

    public static double distanceBetween(float point1X,float point1Y,float point2X,float point2Y){
        return Math.sqrt(Math.pow((point1X - point2X), 2) + Math.pow((point1Y - point2Y), 2));
    }

    /**
     * Quadrants follow screen coordinates, where y grows downward. Quadrant 1 is right and up, and
     * they go counterclockwise from there. Points on the axes are assigned by the inclusive
     * bounds, and only the origin returns 0.
     */
    public static int quadrantOf(float x,float y){
        if (x > 0 && y <= 0) {
            return 1;
        } else if (x <= 0 && y < 0) {
            return 2;
        } else if (x < 0 && y >= 0) {
            return 3;
        } else if (x >= 0 && y > 0) {
            return 4;
        } else {
            return 0;
        }
    }
}
