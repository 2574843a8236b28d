/*
 * Produces lists of polygon layouts. buildPolygons parses a flat number array from template data,
 * and collageLayouts builds up to three grid arrangements in 0..1 coordinates through grid.
 */
package unnamed;

import com.caltazo.pasteup.bean.CropPolygon;
import com.caltazo.pasteup.bean.FloatPoint;
import com.caltazo.pasteup.bean.PolygonList;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds collage layouts: from a template's point data, or the built-in grids for a photo count.
 */
public class TemplateLayout {

    /**
     * Each -1 starts a polygon whose x,y pairs follow (null entries are skipped); the polygons are
     * grouped, in order, into layouts of count polygons. An incomplete last group is dropped.
     */
    public static List<PolygonList> buildPolygons(Double[] values, int count) {
        List<CropPolygon> shapes = new ArrayList<>();
        // Values before the first -1 are ignored, and an x with no y after it is dropped.
        for (int i = 0; values != null && i < values.length; i++) {
            if (values[i] != null && values[i] == -1) {
                shapes.add(new CropPolygon());
            } else if (!shapes.isEmpty() && values[i] != null && i + 1 < values.length && values[i + 1] != null) {
                // The pre-increment consumes the y, so a y of -1 is read as a coordinate, not as
                // the start of a new polygon.
                shapes.get(shapes.size() - 1).addPoint(new FloatPoint(values[i].floatValue(), values[++i].floatValue()));
            }
        }
        List<PolygonList> layouts = new ArrayList<>();
        // Three polygons with count 2 give one layout; a count of 0 or less gives none.
        for (int i = 0; count > 0 && i + count <= shapes.size(); i += count) {
            PolygonList layout = new PolygonList();
            for (CropPolygon shape : shapes.subList(i, i + count)) {
                layout.addShape(shape);
            }
            layouts.add(layout);
        }
        return layouts;
    }

    /**
     * The free collage's layouts for count photos: a two-column grid, rows, and one row of columns
     * (repeats left out, so 1 photo has 1 layout, 2 photos have 2, more have 3).
     */
    public static List<PolygonList> collageLayouts(int count) {
        List<PolygonList> layouts = new ArrayList<>();
        List<Integer> done = new ArrayList<>();
        // The done list removes repeats: for 2 photos, the third choice of 2 columns has already
        // been built.
        for (int columns : new int[]{2, 1, count}) {
            if (columns <= count && !done.contains(columns)) {
                done.add(columns);
                layouts.add(grid(count, columns));
            }
        }
        return layouts;
    }

    /** count cells in rows of columns cells; the last row holds the rest, each row spread across. */
    private static PolygonList grid(int count, int columns) {
        PolygonList layout = new PolygonList();
        // Rounds up: 5 cells in rows of 2 need 3 rows.
        int rows = (count + columns - 1) / columns;
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            // The last row may be short, and its cells widen to fill it. For 5 cells in rows of 2,
            // cell 4 spans 0 to 1 across and 2/3 to 1 down.
            int cells = Math.min(columns, count - row * columns);
            int cell = i % columns;
            float l = (float) cell / cells, r = (float) (cell + 1) / cells;
            float t = (float) row / rows, b = (float) (row + 1) / rows;
            layout.addShape(new CropPolygon(new FloatPoint(l, t), new FloatPoint(r, t), new FloatPoint(r, b), new FloatPoint(l, b)));
        }
        return layout;
    }
}
