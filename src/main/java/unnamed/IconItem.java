/*
 * Contract for an item with a title and drawable resources for normal and selected icons.
 */
package unnamed;

import android.support.annotation.DrawableRes;

public interface IconItem {
    String getTitle();

    @DrawableRes
    int getIconRes();

    @DrawableRes
    int getIconSelectedRes();

}
