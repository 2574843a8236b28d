package unnamed;

import android.graphics.Point;
import android.support.annotation.NonNull;

import com.caltazo.pasteup.bean.CollageChangePoint;
import com.caltazo.pasteup.bean.CropPolygon;
import com.caltazo.pasteup.bean.FloatPoint;
import com.caltazo.pasteup.bean.PolygonList;

import java.util.ArrayList;
import java.util.List;

/**
 * Detects when collage edges are collinear, so that users can drag
 * on a segment to modify the collage representation.
 */
public class CollageChangeDetector {

	private final static float FUZZINESS = 0.013f;

	private boolean enabled;
	private List<ShapeSnapper> shapes;
	private PolygonList collage;
	private int pointCount;

	public CollageChangeDetector(@NonNull PolygonList collage) {
		this.collage = collage;
		this.enabled = collage.isModified();
		this.pointCount = collage.size();
		buildShapes();
	}

	private void buildShapes() {
		this.shapes = new ArrayList<>();

		for (int i = 0; i < this.pointCount; i++) {
			shapes.add(new ShapeSnapper(collage.getShape(i)));
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Class representing four points, forming two lines. */
	private class Quad {
		FloatPoint first, second, third, fourth;

		public Quad(FloatPoint first, FloatPoint second, FloatPoint third, FloatPoint fourth) {
			this.first = first;
			this.second = second;
			this.third = third;
			this.fourth = fourth;
		}
	}

	/**
	 * Determines whether or not two {@link Quad}s are collinear.
	 * @param firstQuad  One of the {@link Quad}s.
	 * @param secQuad    The other quad.
	 * @return           {@code True} iff the edges of the {@link Quad}s are collinear.
	 */
	private boolean areCollinear(Quad firstQuad, Quad secQuad) {
		// Vertical and horizontal edges are tested by exact equality before any slope is taken, so
		// the division never divides by zero. A quad counts as matching only when both quads are
		// vertical, or both horizontal.
		if (firstQuad.third.xCoord == firstQuad.first.xCoord || secQuad.third.xCoord == secQuad.first.xCoord) {
			return firstQuad.third.xCoord == firstQuad.first.xCoord && secQuad.third.xCoord == secQuad.first.xCoord;
		} else if (firstQuad.third.yCoord == firstQuad.first.yCoord || secQuad.third.yCoord == secQuad.first.yCoord) {
			return firstQuad.third.yCoord == firstQuad.first.yCoord && secQuad.third.yCoord == secQuad.first.yCoord;
		} else {
			float q1slope = (firstQuad.third.yCoord - firstQuad.first.yCoord) / (firstQuad.third.xCoord - firstQuad.first.xCoord);
			float q2slope = (secQuad.third.yCoord - secQuad.first.yCoord) / (secQuad.third.xCoord - secQuad.first.xCoord);

			// Slopes are compared within FUZZINESS, so nearly equal slopes from float rounding
			// still count as collinear. The same tolerance is loose for steep lines and tight for
			// shallow ones.
			return Math.abs(q1slope - q2slope) < FUZZINESS;
		}
	}

	/**
	 * Find the mid-points between all collinear collage edges that abut a supplied
	 * shape.
	 *
	 * @param skipShape  The shape whose edges are matched against the other shapes.
	 * @param roughnessX   Horizontal scaling of points.
	 * @param roughnessY   Vertical scaling of points.
	 * @param rotation     Rotation passed on to the corner computation.
	 * @return List of midpoints of collinear edges of the whole collage.
	 */
	public List<CollageChangePoint> computeChangePoints(CropPolygon skipShape, float roughnessX, float roughnessY, int rotation) {
		List<CollageChangePoint> points = new ArrayList<>();

		// No change points are returned while the detector is enabled. The same happens when there
		// is no shape to match against.
		if (isEnabled() || skipShape == null) return points;

		int skipIndex = -1;

		for (int i = 0; i < pointCount; i++) {
			if (skipShape.equals(collage.getShape(i))) {
				skipIndex = i;
				break;
			}
		}

		if (skipIndex == -1) return points;

		for (int shapeIndex = 0; shapeIndex < pointCount; shapeIndex++) {

			if (shapeIndex == skipIndex) continue;

			CropPolygon shape = collage.getShape(shapeIndex);
			int size = shape.size();

			// For each candidate line of the shape...
			for (int i = 0; i < size; i++) {
				// Indices wrap around, so a polygon is treated as closed and the last vertex
				// connects back to the first.
				int nextPlacenceIndex = i + 1 >= size ? 0 : i + 1;
				int prevPlaceIndex = i - 1 < 0 ? size - 1 : i - 1;
				int nextNextPlaceIndex = nextPlacenceIndex + 1 >= size ? 0 : nextPlacenceIndex + 1;

				FloatPoint candidate = shape.getPoint(i);
				FloatPoint nextCandidate = shape.getPoint(nextPlacenceIndex);
				FloatPoint prevCandidate = shape.getPoint(prevPlaceIndex);
				FloatPoint nextNextCandidate = shape.getPoint(nextNextPlaceIndex);

				// If the points are snapped to the collage border, we're not
				// interested in finding line segments along the border.

				boolean horizontalBorder = candidate.yCoord == nextCandidate.yCoord && (nextCandidate.yCoord == 0f || nextCandidate.yCoord == 1f);
				boolean verticalBorder = candidate.xCoord == nextCandidate.xCoord && (nextCandidate.xCoord == 0f || nextCandidate.xCoord == 1f);

				if (horizontalBorder || verticalBorder) continue;

				// For each segment of the main shape...
				for (int j = 0; j < skipShape.size(); j++) {
					boolean collinear = false;

					int nextEndPlaceIndex = j + 1 >= skipShape.size() ? 0 : j + 1;
					int prevEndPlaceIndex = j - 1 < 0 ? skipShape.size() - 1 : j - 1;
					int nextNextEndPlaceIndex = nextEndPlaceIndex + 1 >= skipShape.size() ? 0 : nextEndPlaceIndex + 1;

					FloatPoint endCandidate = skipShape.getPoint(j);
					FloatPoint endNextCandidate = skipShape.getPoint(nextEndPlaceIndex);
					FloatPoint endPrevCandidate = skipShape.getPoint(prevEndPlaceIndex);
					FloatPoint endNextNextCandidate = skipShape.getPoint(nextNextEndPlaceIndex);

					// Only vertices shared by both shapes, within approxEquals, are paired. When
					// the match is at the candidate's next vertex, the quad is built in reverse
					// order so that both quads start at the shared point.
					if (candidate.approxEquals(endCandidate)) {
						collinear = areCollinear(new Quad(candidate, nextCandidate, prevCandidate, nextNextCandidate),
							new Quad(endCandidate, endNextCandidate, endPrevCandidate, endNextNextCandidate));
					} else if (nextCandidate.approxEquals(endCandidate)) {
						collinear = areCollinear(new Quad(nextCandidate, candidate, nextNextCandidate, prevCandidate),
							new Quad(endCandidate, endNextCandidate, endPrevCandidate, endNextNextCandidate));
					}
					if (collinear) {

						FloatPoint cornerA = skipShape.computeCorner(j, roughnessX, roughnessY, rotation);
						FloatPoint cornerB = skipShape.computeCorner(nextEndPlaceIndex, roughnessX, roughnessY, rotation);

						CollageChangePoint.Orientation orientation;

						/* We want the changePoint orientation to be perpendicular
						 * to the edge it marks. */

						// First we handle special cases that would divide by zero.
						if (cornerA.xCoord == cornerB.xCoord) {
							orientation = CollageChangePoint.Orientation.horizontal;
						} else if (cornerA.yCoord == cornerB.yCoord) {
							orientation = CollageChangePoint.Orientation.vertical;
						} else { // There is a slope.
							float angleSlope = (cornerA.yCoord - cornerB.yCoord) / (cornerA.xCoord - cornerB.xCoord);

							// A slope steeper than 45 degrees counts as closer to vertical. Such
							// an edge gets a horizontal marker, so the marker is perpendicular to
							// the edge.
							if (angleSlope > 1 || angleSlope < -1) {
								//closer to vertical
								orientation = CollageChangePoint.Orientation.horizontal;
							} else {
								//closer to horizontal
								orientation = CollageChangePoint.Orientation.vertical;
							}
						}

						// The marker is placed at the midpoint of the corners of the shared edge.
						// One marker is added for every matching pair, so the list may hold
						// duplicates.
						points.add(new CollageChangePoint((cornerA.xCoord + cornerB.xCoord) / 2f,
							(cornerA.yCoord + cornerB.yCoord) / 2f, orientation));
					}
				}
			}
		}
		return points;
	}

	/** Selects, in every shape, the edge that the given point lands on. */
	public void moveChangePoint(Point point, FloatPoint corner, CollageChangePoint.Orientation orientation, float roughnessX, float roughnessY) {
		for (ShapeSnapper shape : shapes) {
			shape.hitTest(point, corner, orientation, roughnessX, roughnessY);
		}
	}

	/** Drags the selected edges; if any shape rejects the move, all shapes are restored. */
	public void updateChangePoint(Point point, float roughnessX, float roughnessY) {
		boolean rejected = false;
		for (ShapeSnapper shape : shapes) {
			// Every shape is dragged, even after one rejects the move, so each shape records its
			// own saved points.
			rejected |= shape.dragEdge(point, roughnessX, roughnessY);
		}
		// When any shape rejects the move, every shape that was moved is restored through
		// commit(). Shapes without saved points stay as they are.
		if (rejected) {
			for (ShapeSnapper shape : shapes) {
				shape.commit();
			}
		}
	}

	/** Clears the selected edges of every shape. */
	public void commitChangePoint() {
		for (ShapeSnapper shape : shapes) {
			shape.clear();
		}
	}

	/**
	 * A helper class that allows dragging edges of a particular {@link CropPolygon}.
	 */
	private class ShapeSnapper {

		private int startIndex = -1;
		private int endIndex = -1;
		private CropPolygon collage;
		private FloatPoint savedStart;
		private FloatPoint savedEnd;
		private FloatPoint anchor;
		private int vertexCount;

		public ShapeSnapper(CropPolygon collage) {
			this.collage = collage;
			vertexCount = this.collage.size();
		}

		/**
		 * Selects a line segment to be dragged if the given coordinates land
		 * on a line segment.
		 *
		 * @param point   The point to hit-test against a line segment.
		 * @param corner  Offset added to the point, may be {@code null}.
		 * @param orientation The orientation required for the line.
		 * @param roughnessX X-scaling.
		 * @param roughnessY Y-scaling.
		 */
		public void hitTest(Point point, FloatPoint corner, CollageChangePoint.Orientation orientation, float roughnessX, float roughnessY) {
			Point offsetPoint = new Point(point);

			if (corner != null) {
				// The offset is cut to whole pixels before the point is scaled.
				offsetPoint.offset((int) corner.xCoord, (int) corner.yCoord);
			}

			// Pixel coordinates are divided by the roughness factors, giving the same units as the
			// polygon points, where the collage spans 0 to 1.
			FloatPoint floatPoint = new FloatPoint(
				(float) (offsetPoint.x * 1d / roughnessX),
				(float) (offsetPoint.y * 1d / roughnessY));

			boolean hit = false;
			int finalStart = -1;
			int finalEnd = -1;

			// The first edge that matches wins, so when edges overlap, the lower index is chosen.
			for (int i = 0; i < vertexCount; i++) {
				int nextIndex = i + 1 >= vertexCount ? 0 : i + 1;

				if (isOnEdge(floatPoint, orientation, collage.getPoint(i), collage.getPoint(nextIndex))) {
					hit = true;
					finalStart = i;
					finalEnd = nextIndex;
					break;
				}
			}

			if (hit) {
				startIndex = finalStart;
				endIndex = finalEnd;
				anchor = corner;
			} else {
				startIndex = -1;
				endIndex = -1;
				anchor = null;
			}

			// Saved points are cleared on every new hit test, so a later commit() cannot restore
			// points from an earlier drag.
			savedStart = null;
			savedEnd = null;
		}

		/**
		 * Determine if the given {@link FloatPoint} is on the line segment defined
		 * by the supplied edge points.
		 *
		 * @param point    The point to test.
		 * @param orientation The orientation the edge must have to still be considered.
		 * @param edgeA    Coordinates of one edge point.
		 * @param edgeB    Coordinates of the other edge point.
		 * @return         {@code true} iff {@code point} is on the line segment.
		 */
		private boolean isOnEdge(FloatPoint point, CollageChangePoint.Orientation orientation, FloatPoint edgeA, FloatPoint edgeB) {
			// An exactly vertical edge can only take a non-vertical marker, and it is hit when the
			// x distance is within FUZZINESS.
			if (edgeA.xCoord == edgeB.xCoord) {
				if (orientation == CollageChangePoint.Orientation.vertical) return false;
				return Math.abs(point.xCoord - edgeA.xCoord) < FUZZINESS;
			} else if (edgeA.yCoord == edgeB.yCoord) {
				if (orientation == CollageChangePoint.Orientation.horizontal) return false;
				return Math.abs(point.yCoord - edgeA.yCoord) < FUZZINESS;
			} else {
				float m = (edgeA.yCoord - edgeB.yCoord) / (edgeA.xCoord - edgeB.xCoord);
				float b = edgeA.yCoord - m * edgeA.xCoord;

				if (m > 1 || m < -1) {
					//closer to vertical
					if (orientation == CollageChangePoint.Orientation.vertical) return false;
				} else {
					//closer to horizontal
					if (orientation == CollageChangePoint.Orientation.horizontal) return false;
				}
				// For a slanted edge, the vertical distance from the line is compared with
				// FUZZINESS. The test is not limited to the segment's ends, so the whole infinite
				// line counts.
				return Math.abs(m * point.xCoord + b - point.yCoord) < FUZZINESS;
			}
		}

		/**
		 * Drag an edge that has been previously selected via a {@link #hitTest(android.graphics.Point, FloatPoint, CollageChangePoint.Orientation, float, float)}.
		 *
		 * @param point    Coordinates to drag the edge to.
		 * @param roughnessX X-scaling.
		 * @param roughnessY Y-scaling.
		 * @return         {@code true} iff the drag was rejected because it would
		 *                 create outside-collage or crossed edges.
		 */
		public boolean dragEdge(Point point, float roughnessX, float roughnessY) {
			Point offsetPoint = new Point(point);

			// Nothing happens unless hitTest selected an edge, and in that case the method returns
			// false.
			if (startIndex != -1 && endIndex != -1) {

				if (anchor != null) {
					offsetPoint.offset((int) anchor.xCoord, (int) anchor.yCoord);
				}

				FloatPoint end = new FloatPoint(
					(float) (offsetPoint.x * 1d / roughnessX),
					(float) (offsetPoint.y * 1d / roughnessY));

				FloatPoint llStart = collage.getPoint(startIndex);
				FloatPoint llEnd = collage.getPoint(endIndex);

				// The edge is moved on copies, so a rejected move leaves the shared points
				// unchanged.
				FloatPoint start = new FloatPoint(llStart), stop = new FloatPoint(llEnd);

				// Index of the vertex before startIndex, wrapping from 0 to size - 1. It is the
				// far end of the edge that joins the dragged edge at its start.
				FloatPoint minus = collage.getPoint((startIndex - 1 < 0 ? collage.size() : startIndex) - 1);
				// Index of the vertex after endIndex, wrapping from the last vertex back to 0.
				FloatPoint plus = collage.getPoint(endIndex + 1 > collage.size() - 1 ? 0 : endIndex + 1);

				if (start.xCoord == stop.xCoord) { //selected edge is vertical
					if (start.yCoord == minus.yCoord) { //adjacent edge is horizontal
						start.xCoord = end.xCoord;
					} else { //adjacent edge is slanted
						//get adjacent edge coordinates
						float m = (start.yCoord - minus.yCoord) / (start.xCoord - minus.xCoord);
						float b = start.yCoord - m * start.xCoord;

						start.xCoord = end.xCoord;
						//dragged edge points are still collinear with adjacent
						//edge, by formula y=mx+b
						start.yCoord = m * start.xCoord + b;
					}
					if (stop.yCoord == plus.yCoord) { //adjacent edge is horizontal
						stop.xCoord = end.xCoord;
					} else { //adjacent edge is slanted
						float m = (stop.yCoord - plus.yCoord) / (stop.xCoord - plus.xCoord);
						float b = stop.yCoord - m * stop.xCoord;

						stop.xCoord = end.xCoord;
						//dragged edge points are still collinear with adjacent
						//edge, by formula y=mx+b
						stop.yCoord = m * stop.xCoord + b;
					}
				} else if (start.yCoord == stop.yCoord) { //selected edge is horizontal
					if (start.xCoord == minus.xCoord) { //adjacent edge is vertical
						start.yCoord = end.yCoord;
					} else { //adjacent edge is slanted
						float m = (start.yCoord - minus.yCoord) / (start.xCoord - minus.xCoord);
						float b = start.yCoord - m * start.xCoord;

						start.yCoord = end.yCoord;
						// Solves y = m*x + b for x, so the endpoint keeps to its slanted
						// neighbouring edge while only its y follows the pointer.
						start.xCoord = (start.yCoord - b) / m;
					}
					if (stop.xCoord == plus.xCoord) { //adjacent edge is vertical
						stop.yCoord = end.yCoord;
					} else { //adjacent edge is slanted
						float m = (stop.yCoord - plus.yCoord) / (stop.xCoord - plus.xCoord);
						float b = stop.yCoord - m * stop.xCoord;

						stop.yCoord = end.yCoord;
						stop.xCoord = (stop.yCoord - b) / m;
					}
				} else { //selected edge is slanted
					// The dragged edge keeps its slope m but now passes through the pointer, so
					// only its intercept b changes. Each endpoint then slides along its
					// neighbouring edge to meet that line.
					float m = (start.yCoord - stop.yCoord) / (start.xCoord - stop.xCoord), b = end.yCoord - m * end.xCoord;
					if (start.xCoord == minus.xCoord) { //adjacent edge is vertical
						start.yCoord = m * start.xCoord + b;
					} else if (start.yCoord == minus.yCoord) { //adjacent edge is horizontal
						start.xCoord = (start.yCoord - b) / m;
					} else { //adjacent edge is also slanted
						float m2 = (start.yCoord - minus.yCoord) / (start.xCoord - minus.xCoord);
						float b2 = start.yCoord - m2 * start.xCoord;
						//now calculate solution for 2 linear equasions
						//this is the x coordinate of two edges intersection
						float solution = (b - b2) / (m2 - m);

						start.yCoord = m2 * solution + b2;
						start.xCoord = solution;
					}
					if (stop.xCoord == plus.xCoord) { //adjacent edge is vertical
						stop.yCoord = m * stop.xCoord + b;
					} else if (stop.yCoord == plus.yCoord) { //adjacent edge is horizontal
						stop.xCoord = (stop.yCoord - b) / m;
					} else { //adjacent edge is also slanted
						float m2 = (stop.yCoord - plus.yCoord) / (stop.xCoord - plus.xCoord);
						float b2 = stop.yCoord - m2 * stop.xCoord;
						//now calculate solution for 2 linear equasions
						//this is the x coordinate of two edges intersection
						float solution = (b - b2) / (m2 - m);

						stop.yCoord = m2 * solution + b2;
						stop.xCoord = solution;
					}
				}

				// Both helpers return true for an invalid move, so the new points are written only
				// when neither end is rejected. The old points are kept first so that commit() can
				// restore them.
				if (!isValidMove(start, llStart, minus) && !isValidMove(stop, llEnd, plus)) {
					savedStart = new FloatPoint(llStart);
					savedEnd = new FloatPoint(llEnd);

					llStart.set(start);
					llEnd.set(stop);

					return false;
				} else {
					savedStart = null;
					savedEnd = null;
				}
				return true;
			}
			return false;
		}

		/** Restore the points saved before the last edge drag. */
		public void commit() {
			// Restores only the points saved by the last accepted drag. With nothing saved, it
			// does nothing.
			if (startIndex != -1 && endIndex != -1) {
				if (savedStart != null) {
					collage.getPoint(startIndex).set(savedStart);
				}
				if (savedEnd != null) {
					collage.getPoint(endIndex).set(savedEnd);
				}
			}
		}

		/** Clear any selected edges. */
		public void clear() {
			startIndex = -1;
			endIndex = -1;
			savedStart = null;
			savedEnd = null;
			anchor = null;
		}

		/**
		 * Check the movement being requested.
		 * @param next  The new point the user wants to move to.
		 * @param llStart  The low-level point being dragged.
		 * @param plus  The neighbouring point beyond the dragged one.
		 * @return  {@code true} iff the movement is invalid, for example when the
		 *          new point passes the neighbouring point, comes too close to it
		 *          or escapes the bounds of the collage.
		 */
		private boolean isValidMove(FloatPoint next, FloatPoint llStart, FloatPoint plus) {
			boolean invalid = next.xCoord < 0f;
			invalid |= next.xCoord > 1f;

			invalid |= next.yCoord < 0f;
			invalid |= next.yCoord > 1f;

			// Each coordinate may not come within SNAPPERSIZE / 1080 + 0.06666667 of the
			// neighbour. The move is refused only when the x gap and the y gap are both that
			// small.
			invalid |= Math.abs(next.xCoord - plus.xCoord) < CollageConfig.SNAPPERSIZE / 1080f + 0.06666667f
				&& Math.abs(next.yCoord - plus.yCoord) < CollageConfig.SNAPPERSIZE / 1080f + 0.06666667f;

			// Rejects a move that carries the point onto or past the neighbour along x, keeping
			// the side it started on. When the two x values are equal, this check never fires.
			invalid |= llStart.xCoord > plus.xCoord ? next.xCoord <= plus.xCoord :
				llStart.xCoord < plus.xCoord && next.xCoord >= plus.xCoord;
			invalid |= llStart.yCoord > plus.yCoord ? next.yCoord <= plus.yCoord :
				llStart.yCoord < plus.yCoord && next.yCoord >= plus.yCoord;

			return invalid;
		}
	}
}
