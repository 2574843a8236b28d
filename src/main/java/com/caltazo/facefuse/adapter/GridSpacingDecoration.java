/*
 * Gives grid items side and bottom offsets. An item whose position is a multiple of spanCount gets
 * its gap on the right, and every other item gets it on the left; all items get spacing below.
 */
package com.caltazo.facefuse.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private int lastPosition = -1;
    private int edgeSpacing;

    public GridSpacingDecoration(int spanCount, int spacing, int spacingV, int scale, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.edgeSpacing = spacingV;
    }

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // The remainder picks the branch: with spanCount 2, positions 0 and 2 go to the first
        // branch. NO_POSITION (-1) gives -1 and takes the else branch.
        int position = parent.getChildAdapterPosition(view); // item position
        if ((position % spanCount) == 0) { //如果是每行第一个
            outRect.bottom = spacing;
            // A nonzero edgeSpacing, set only by the five-argument constructor, is used as the
            // side gap. Otherwise the gap is (spacing*1.5+0.5)/2 truncated: spacing 18 gives
            // 27.5/2=13.75, so 13.
            if (edgeSpacing != 0)
                outRect.right = edgeSpacing;
            else
                outRect.right = (int) ((spacing * 1.5f + 0.5f) / 2);
        } else {
            outRect.bottom = spacing;
            if (edgeSpacing != 0) {
                outRect.left = edgeSpacing;
            } else
                outRect.left = (int) ((spacing * 1.5f + 0.5f) / 2);
        }
    }


}
