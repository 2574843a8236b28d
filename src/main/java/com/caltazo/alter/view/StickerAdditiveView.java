/*
 * Image view with stickers on top that tracks whether the picture has changed from its source
 * bitmap. Stickers come from a pager's item clicks and go to the inherited stickerHelper. While a
 * compare is held it shows the source bitmap, and on release it restores the current one. Overlay
 * callbacks send tracking events, and the added stickers can be listed by name.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caltazo.alter.adapter.StickerPackagePagerAdapter;
import com.caltazo.alter.bean.StickerItem;
import com.caltazo.alter.bean.StickerResourceInfo;
import com.caltazo.attach.view.AdditiveView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseOverlayItem;
import unnamed.EventTracker;
import unnamed.FloatRect;

public class StickerAdditiveView extends AdditiveView implements StickerPackagePagerAdapter.ItemClickListener, ContrastView.OnCompareListener {

    private Bitmap srcBitmap;
    private Bitmap displayBitmap;
    /**
     * Set when a bitmap other than the source is shown; hasStickers reports it.
     */
    private boolean hasChanges;
    private OnTouchListener touchListener;
    private String staticsEventName = "stcikerbox_c";
    public StickerAdditiveView(@NonNull Context context) {
        super(context);
    }

    public StickerAdditiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerAdditiveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFucStaticsEventName(String name) {
        this.staticsEventName = name;
    }

    /**
     * The stored listener sees each event after normal dispatch, but its return value is ignored,
     * so it cannot consume events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = super.dispatchTouchEvent(event);
        if (touchListener != null) {
            touchListener.onTouch(this, event);
        }
        return ret;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.displayBitmap = bm;
        // Nothing is marked before a source exists, and re-showing the source itself marks
        // nothing.
        if (srcBitmap != null && bm != srcBitmap) {
            hasChanges = true;
        }
    }

    /**
     * srcBitmap is assigned before setImageBitmap so the override sees bm equal to the source and
     * leaves hasChanges unset.
     */
    public void setSrcBitmap(Bitmap bm) {
        this.srcBitmap = bm;
        this.displayBitmap = bm;
        setImageBitmap(bm);
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    /**
     * Does nothing without a sticker helper; otherwise decodes the resource named by the data's
     * resources and version fields.
     */
    @Override
    public void onItemClick(View view, int position, StickerResourceInfo data) {
        if (stickerHelper == null) return;

        Bitmap bmp = BitmapFactory.decodeResource(data.resources, data.version);
        StickerItem sticker = new StickerItem(bmp, data.label, data.height);
        // Last value is the data's width relative to this view's width, e.g. 200 px in a 1000 px
        // view gives 0.2.
        FloatRect rect = new FloatRect(0.5f, 0.5f, 0f, (float) data.width / getWidth());
        stickerHelper.addSticker(sticker, rect);
    }

    @Override
    public void onContrastStart() {
        // displayBitmap is not changed here, so onContrastEnd can put the current picture back.
        setImageBitmapWithoutResetMatrix(srcBitmap);
        setShowOriginOnly(true);
        EventTracker.event("sticker_compare_c").send();
    }

    @Override
    public void onContrastEnd() {
        setImageBitmapWithoutResetMatrix(displayBitmap);
        setShowOriginOnly(false);

    }

    @Override
    public void onMatrixChanged(RectF rect) {
        super.onMatrixChanged(rect);
    }

    @Override
    public void onLoadSucceeded(BaseOverlayItem item) {
        super.onLoadSucceeded(item);
        if (item instanceof StickerItem) {
            // eb_key2 is the sticker name and category joined by '#', e.g. "star#basic".
            EventTracker.event(staticsEventName).put("eb_key1", "rotate_scale")
                    .put("eb_key2", ((StickerItem) item).getName() + "#" + ((StickerItem) item).getCategory()).send();
        }
    }

    @Override
    public void onAdd(BaseOverlayItem item) {
        super.onAdd(item);
        if (item instanceof StickerItem) {
            EventTracker.event(staticsEventName).put("eb_key1", "transparency")
                    .put("eb_key2", ((StickerItem) item).getName() + "#" + ((StickerItem) item).getCategory()).send();
        }
    }

    @Override
    public void onUpdate(BaseOverlayItem item) {
        super.onUpdate(item);
        if (item instanceof StickerItem) {
            EventTracker.event(staticsEventName).put("eb_key1", "delete")
                    .put("eb_key2", ((StickerItem) item).getName() + "#" + ((StickerItem) item).getCategory()).send();
        }
    }

    @Override
    public void onLoadStarted(BaseOverlayItem item) {
        super.onLoadStarted(item);
        if (item instanceof StickerItem) {
            EventTracker.event(staticsEventName).put("eb_key1", "flip")
                    .put("eb_key2", ((StickerItem) item).getName() + "#" + ((StickerItem) item).getCategory()).send();
        }
    }

    public String getAllAddedStickerString() {
        // Comma-separated distinct sticker names, each cut to the part after its last dot
        StringBuilder builder = new StringBuilder();
        if (stickerHelper != null) {
            final List<BaseOverlayItem> items = stickerHelper.getStickers();
            final List<String> groupList = new ArrayList<>();
            for (BaseOverlayItem item : items) {
                if (item instanceof StickerItem) {
                    String name = ((StickerItem) item).getName();
                    if (name != null) {
                        int lastDot = name.lastIndexOf(".");
                        // Cuts only when at least two characters follow the last dot: "pack.star"
                        // becomes "star", while "a.b" stays whole.
                        if (lastDot != -1 && lastDot < name.length() - 2) {
                            name = name.substring(lastDot + 1);
                        }
                        // Duplicates are judged after trimming, so "p1.star" and "p2.star" appear
                        // once as "star".
                        if (!groupList.contains(name)) {
                            if (builder.toString().length() > 0) {
                                builder.append(",");
                            }
                            groupList.add(name);
                            builder.append(name);
                        }
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * True if the picture was changed or at least one sticker is present.
     */
    public boolean hasStickers() {
        return hasChanges || (stickerHelper != null && stickerHelper.getStickers().size() > 0);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        this.touchListener = l;
    }

    @Override
    public String getStatisticsName() {
        return "sticker";
    }
}
