/*
 * Turns an installed sticker record into a ready bean. load looks the record up by id, and
 * fromSticker copies the package name and title. It then wraps the record's resolver in a Source
 * whose methods call the resolver each time they are used. A record without a valid resolver gives
 * null.
 */
package unnamed;

import android.content.res.Resources;

import com.caltazo.alter.bean.StickerPackageDataBean;
import com.caltazo.dbmodule.Sticker;
import com.caltazo.shopmodule.LocalResManager;

import java.util.Collections;
import java.util.List;

/**
 * Builds the sticker bar's package beans from installed sticker packages.
 */
public class StickerPackageLoader {

    /**
     * The installed package with this id (its package name), or null when it is not installed.
     */
    public static StickerPackageDataBean load(String packageId) {
        Sticker sticker = LocalResManager.getInstance().getSticker(packageId);
        return sticker == null ? null : fromSticker(sticker);
    }

    static StickerPackageDataBean fromSticker(Sticker sticker) {
        final StickerSource source = sticker.getResolver();
        // Without a usable resolver no bean is built, so callers get null for broken packages as
        // well as missing ones.
        if (source == null || !source.isValid()) {
            return null;
        }
        StickerPackageDataBean bean = new StickerPackageDataBean();
        bean.type = StickerPackageDataBean.TYPE.READY;
        bean.packageId = sticker.getPackageName();
        // The package name fills both the id and the summary.
        bean.summary = sticker.getPackageName();
        bean.name = source.getTitle();
        bean.iconResId = source.getColumns();
        bean.source = new StickerPackageDataBean.Source() {
            public Resources getResources() {
                return source.getResources();
            }

            public Iterable<Integer> getVersions() {
                List<Integer> ids = source.getIndexes();
                // A null id list becomes an empty one, so callers can iterate without a null
                // check.
                return ids == null ? Collections.<Integer>emptyList() : ids;
            }

            public int getWidth() {
                return source.getLimit();
            }

            public int getSize() {
                return source.loadResources();
            }

            public String getLabel() {
                return source.getPluginPackName();
            }

            public int getIconResId() {
                return source.getColumns();
            }
        };
        return bean;
    }
}
