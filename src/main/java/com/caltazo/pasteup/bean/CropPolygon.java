/*
 * Stores a polygon as an array of FloatPoint vertices together with a ControlPoint state. It can
 * append vertices, report its bounding box, compare vertex by vertex and deep-copy itself.
 * computeCorner scales one vertex by width and height factors and shifts it so that a rounded
 * corner of the requested radius fits inside the polygon. To choose the shift direction, it tests
 * candidate points against a Region filled from PathBuilder's path of this polygon. copy()
 * rebuilds every vertex and clones the state, so a copy shares no mutable points with its source.
 */
package com.caltazo.pasteup.bean;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.meltador.appliances.GeometryUtils;
import com.meltador.appliances.LinearFunction;

import unnamed.PathBuilder;

public class CropPolygon {
    /**
     * The constructor keeps the caller's varargs array itself, not a copy. addPoint later replaces
     * it with a new array. Both keep count equal to points.length.
     */
    private FloatPoint[] points;
    private int count;
    /**
     * Defaults to a ControlPoint at index 0, positioned at (0, 0), not selected and not locked.
     */
    private ControlPoint state = new ControlPoint();

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public CropPolygon(FloatPoint... points) {
        this.points = points;
        this.count = this.points.length;
    }

    public int size() {
        return count;
    }

    /**
     * Returns null for any index at or beyond count. A negative index throws
     * ArrayIndexOutOfBoundsException.
     */
    public FloatPoint getPoint(int index) {
        if (index < count) {
            return points[index];
        }
        return null;
    }

    /**
     * Each call allocates an array one element longer and copies the old vertices into it, so
     * building an n-vertex polygon this way costs O(n²) copies.
     */
    public void addPoint(FloatPoint pt) {
        if (points == null) {
            points = new FloatPoint[0];
        }
        FloatPoint[] q = new FloatPoint[points.length + 1];
        System.arraycopy(points, 0, q, 0, points.length);
        q[q.length - 1] = pt;
        points = q;
        count = points.length;
    }

    public ControlPoint getState() {
        return state;
    }

    public void setState(ControlPoint state) {
        this.state = state;
    }

    /**
     * Starts the box at vertex 0 and widens it with every later vertex. An empty polygon gets null
     * from getPoint(0) and throws. Example: the vertices (0,0), (1,0.5) and (0.2,1) give RectF(0,
     * 0, 1, 1).
     */
    public RectF bounds() {
        RectF bounds = new RectF();
        FloatPoint pt = getPoint(0);
        float left = pt.xCoord;
        float top = pt.yCoord;
        float right = pt.xCoord;
        float bottom = pt.yCoord;

        for (int i = 1; i < count; i++) {
            pt = getPoint(i);
            if (left > pt.xCoord) {
                left = pt.xCoord;
            }
            if (top > pt.yCoord) {
                top = pt.yCoord;
            }
            if (right < pt.xCoord) {
                right = pt.xCoord;
            }
            if (bottom < pt.yCoord) {
                bottom = pt.yCoord;
            }
        }
        bounds.set(left, top, right, bottom);
        return bounds;
    }

    /**
     * Returns the scaled point at the given index, moved inward so that a corner
     * with the given radius percentage fits inside the polygon.
     */
    public FloatPoint computeCorner(int index, float widthScale, float heightScale, int radius) {
        // Radius is a percentage of PathBuilder.ARROW_WIDTH; zero means the scaled
        // vertex is returned unchanged.
        if (radius == 0) {
            FloatPoint pt = getPoint(index);
            return new FloatPoint(pt.xCoord * widthScale, pt.yCoord * heightScale);
        }
        FloatPoint lastPoint;
        FloatPoint currentPoint;
        FloatPoint nextPoint;
        // For example, radius 50 gives half of ARROW_WIDTH.
        float roundR = (float) radius / 100f * PathBuilder.ARROW_WIDTH;

        // The neighbours wrap around the polygon: vertex 0 takes the last vertex as its previous
        // neighbour, and the last vertex takes vertex 0 as its next neighbour.
        if (index == 0) {
            lastPoint = getPoint(count - 1);
            currentPoint = getPoint(index);
            nextPoint = getPoint(index + 1);
        } else if (index == count - 1) {
            lastPoint = getPoint(index - 1);
            currentPoint = getPoint(index);
            nextPoint = getPoint(0);
        } else {
            lastPoint = getPoint(index - 1);
            currentPoint = getPoint(index);
            nextPoint = getPoint(index + 1);
        }

        // f1 is the edge from the scaled previous vertex into this vertex, and f2 is the edge from
        // this vertex out to the scaled next vertex. All later line lookups use these scaled
        // edges.
        FloatPoint joinedPoint = new FloatPoint(currentPoint.xCoord * widthScale, currentPoint.yCoord * heightScale);
        LinearFunction f1 = new LinearFunction(lastPoint.xCoord * widthScale, lastPoint.yCoord * heightScale, joinedPoint.xCoord, joinedPoint.yCoord);
        LinearFunction f2 = new LinearFunction(joinedPoint.xCoord, joinedPoint.yCoord, nextPoint.xCoord * widthScale, nextPoint.yCoord * heightScale);

        // The polygon is built and filled at this scale with zero offset, and then clipped to its
        // own bounds. The resulting Region is the inside area used by every later reg.contains
        // test.
        final Path path = PathBuilder.buildPath(this, widthScale, heightScale, 0, 0);
        final RectF bound = new RectF();
        final Region reg = new Region();
        final Region globalReg = new Region();
        PathBuilder.fillPath(path, this, widthScale, heightScale, 0, 0);
        path.computeBounds(bound, false);
        globalReg.set((int) bound.left, (int) bound.top, (int) bound.right, (int) bound.bottom);
        reg.setPath(path, globalReg);

        // When an adjoining edge is axis-aligned and its neighbour lies on a coordinate of exactly
        // 0 or 1 (checked in unscaled units), the point is pushed half the radius away from that
        // line. A neighbour at 0 pushes in the positive direction, and one at 1 pushes in the
        // negative direction. Example: with previous vertex (0,0) and current vertex (1,0), f1 is
        // horizontal with y 0, so onyOff becomes +roundR/2.
        float onxOff = 0f, onyOff = 0f;
        if (f1.isHorizontal()) {
            //horizontal
            //yCoord的偏移
            if (lastPoint.yCoord == 0) {
                onyOff += (roundR / 2f);
            } else if (lastPoint.yCoord == 1) {
                onyOff += (-roundR / 2f);
            }
        } else if (f1.isVertical()) {
            //竖直
            // x方向的偏移
            if (lastPoint.xCoord == 0) {
                onxOff += (roundR / 2f);
            } else if (lastPoint.xCoord == 1) {
                onxOff += (-roundR / 2f);
            }
        }

        if (f2.isHorizontal()) {
            //horizontal
            //yCoord的偏移
            if (nextPoint.yCoord == 0) {
                onyOff += (roundR / 2f);
            } else if (nextPoint.yCoord == 1) {
                onyOff += (-roundR / 2f);
            }
        } else if (f2.isVertical()) {
            //竖直
            // x方向的偏移
            if (nextPoint.xCoord == 0) {
                onxOff += (roundR / 2f);
            } else if (nextPoint.xCoord == 1) {
                onxOff += (-roundR / 2f);
            }
        }

        // If both offsets are set, the point moves diagonally. If only one is set, the point
        // slides along the edge that is not axis-aligned, so it stays on that edge.
        if (onxOff != 0f && onyOff != 0f) {
            joinedPoint.offset(onxOff, onyOff);
        } else if (onxOff != 0f) {
            // Only x moved, so the new y is read from f1 when f1 is not vertical, and otherwise
            // from f2. If both edges are vertical, y is kept.
            joinedPoint.set(joinedPoint.xCoord + onxOff, f1.isVertical() ? (f2.isVertical() ? joinedPoint.yCoord : f2.valueAt(joinedPoint.xCoord + onxOff)) : (f1.isVertical() ? joinedPoint.yCoord : f1.valueAt(joinedPoint.xCoord + onxOff)));
        } else if (onyOff != 0f) {
            // Only y moved, so the new x is solved on f1 when f1 is not horizontal, and otherwise
            // on f2. If both edges are horizontal, x is kept.
            joinedPoint.set(f1.isHorizontal() ? (f2.isHorizontal() ? joinedPoint.xCoord : f2.solveX(joinedPoint.yCoord + onyOff)) : (f1.isHorizontal() ? joinedPoint.xCoord : f1.solveX(joinedPoint.yCoord + onyOff)), joinedPoint.yCoord + onyOff);
        }

        // pinnedVector is a scratch copy of the adjusted point. Candidate moves are applied to it
        // and tested against the region before they are committed to joinedPoint.
        FloatPoint pinnedVector = new FloatPoint(joinedPoint);
        // Edge directions from the current vertex towards each neighbour, in unscaled units. Their
        // quadrants are passed to computeLineAngle together with the matching edge.
        FloatPoint vector1 = new FloatPoint(lastPoint.xCoord - currentPoint.xCoord, lastPoint.yCoord - currentPoint.yCoord);
        FloatPoint vector2 = new FloatPoint(0, 0);
        FloatPoint vector3 = new FloatPoint(nextPoint.xCoord - currentPoint.xCoord, nextPoint.yCoord - currentPoint.yCoord);

        int v2q = GeometryUtils.quadrantOf(vector1.xCoord, vector1.yCoord);
        int v3q = GeometryUtils.quadrantOf(vector3.xCoord, vector3.yCoord);
        double v2Angle = GeometryUtils.computeLineAngle(f1, v2q);
        double v3Angle = GeometryUtils.computeLineAngle(f2, v3q);
        // The gap between the two edge angles is folded into 0 to 180 degrees and then halved.
        // Example: edge angles of 350 and 10 give a raw difference of 340, which folds to 20 and
        // halves to 10.
        double roughAngle = Math.abs(v3Angle - v2Angle);
        double angle;
        if (roughAngle > 180.0) {
            angle = 360 - roughAngle;
        } else {
            angle = roughAngle;
        }
        angle /= 2f;

        // The plain average of the two edge angles is used only as a line direction. The sign of
        // the move along that line is chosen in the branches below.
        double middleAngle = (v2Angle + v3Angle) / 2.0;

        angle = Math.toRadians(angle);
        // This is the distance along the bisector at which the point lies roundR/2 from each edge.
        // Example: for a right angle the half-angle is 45°, so the distance is (roundR/2)/0.7071,
        // about 0.707 × roundR.
        double hypotenuse = (double) roundR / 2.0 / Math.sin(angle);

        float moveX = 0f;
        float moveY = 0f;
        // These branches apply only when the average is exactly 90, 270 or 180. Each one tries the
        // positive direction first and negates the distance if the trial point falls outside the
        // region.
        if (middleAngle == 90 || middleAngle == 270) {
            pinnedVector.offset(0f, (float) hypotenuse);
            if (!reg.contains((int) pinnedVector.xCoord, (int) pinnedVector.yCoord)) {
                hypotenuse = -hypotenuse;
            }

            moveX = 0f;
            moveY = (float) hypotenuse;
        } else if (middleAngle == 180) {
            pinnedVector.offset((float) hypotenuse, 0f);
            if (!reg.contains((int) pinnedVector.xCoord, (int) pinnedVector.yCoord)) {
                hypotenuse = -hypotenuse;
            }
            moveX = (float) hypotenuse;
            moveY = 0f;
        } else {
            // k is the slope of the bisector. Taking |atan(k)| keeps midRad within 0 to 90
            // degrees, so moveX1 and moveY1 are magnitudes, and their signs are chosen below.
            double k = Math.tan(Math.toRadians(middleAngle));
            double midRad = Math.toRadians(Math.abs(Math.toDegrees(Math.atan(k))));
            float moveX1 = (float) (hypotenuse * Math.cos(midRad));
            float moveY1 = (float) (hypotenuse * Math.sin(midRad));

            if (onxOff != 0 && onyOff != 0) {
                if (onxOff < 0) {
                    moveX = -moveX1;
                } else {
                    moveX = moveX1;
                }

                if (onyOff < 0) {
                    moveY = -moveY1;
                } else {
                    moveY = moveY1;
                }
            } else if (onxOff != 0) {
                moveX = onxOff < 0 ? -moveX1 : moveX1;

                if (k > 0) {
                    moveY = moveX > 0 ? -moveY1 : moveY1;
                } else {
                    moveY = moveX < 0 ? -moveY1 : moveY1;
                }
            } else if (onyOff != 0) {
                moveY = onyOff < 0 ? -moveY1 : moveY1;

                if (k > 0) {
                    moveX = moveY > 0 ? -moveX1 : moveX1;
                } else {
                    moveX = moveY < 0 ? -moveX1 : moveX1;
                }
            } else {
                if (k > 0) {
                    moveX = -moveX1;
                    moveY = moveY1;
                    pinnedVector.offset(moveX, moveY);
                    if (!reg.contains((int) pinnedVector.xCoord, (int) pinnedVector.yCoord)) {
                        moveX = moveX1;
                        moveY = -moveY1;
                    }
                } else {
                    moveX = -moveX1;
                    moveY = -moveY1;
                    pinnedVector.offset(moveX, moveY);
                    if (!reg.contains((int) pinnedVector.xCoord, (int) pinnedVector.yCoord)) {
                        moveX = moveX1;
                        moveY = moveY1;
                    }
                }
            }
        }

        // The result is the scaled vertex, plus any border offset, plus the move along the
        // bisector.
        joinedPoint.offset(moveX, moveY);
        return joinedPoint;
    }

    /**
     * Two polygons are equal only when they have the same count and equal vertices in the same
     * order. The same shape starting at another vertex or listed in reverse compares unequal, and
     * the state is not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CropPolygon)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        CropPolygon poly2 = (CropPolygon) obj;
        if (count == poly2.count) {
            for (int i = 0; i < count; i++) {
                FloatPoint pt1 = getPoint(i);
                FloatPoint pt2 = poly2.getPoint(i);
                if (pt1 != pt2) {
                    if (pt1 != null && pt2 != null) {
                        if (!pt1.equals(pt2)) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Starts from an empty polygon and appends a copy of each vertex through addPoint. The state
     * is cloned so that the copy's ControlPoint is independent of the original's.
     */
    protected CropPolygon copy() {
        CropPolygon p = new CropPolygon();
        if (points != null && points.length > 0) {
            for (FloatPoint pt : points) {
                p.addPoint(pt.copy());
            }
        }
        p.setState((ControlPoint) state.clone());
        return p;
    }
}
