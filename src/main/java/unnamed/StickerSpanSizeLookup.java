/*
 * Gives each grid position a width in spans from the sticker list adapter's view type: type 2
 * takes half a row and type 3 a third, e.g. 3 and 2 spans with six columns, while every other type
 * takes the whole row.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;

public class StickerSpanSizeLookup extends GridLayoutManager.SpanSizeLookup{

    private StickerListAdapter adapter;
    private GridLayoutManager layoutManager;
    private int spanCount = 6;
    public StickerSpanSizeLookup(StickerListAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
        // Read once here, so a later change to the layout manager's span count is not reflected.
        spanCount = this.layoutManager.getSpanCount();
    }

    @Override
    public int getSpanSize(int position) {
        switch (adapter.getItemViewType(position)) {
            case 0:
                return spanCount;
            case 1:
                return spanCount;
            case 2:
                return spanCount / 2;
            case 3:
                return spanCount / 3;
            case 4:
                return spanCount;
            case 5:
                return spanCount;
        }
        return spanCount;
    }
}
