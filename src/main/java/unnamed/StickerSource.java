/*
 * Loads a plugin package's sticker resources by name: an icon drawable, drawables named in a
 * string array, and edit and show sizes. The constructor runs the loading right after the
 * superclass is set up. isValid then requires every value to be present and positive, and the
 * interface getters return the loaded values.
 */
package unnamed;

import android.content.res.Resources;

import com.caltazo.alter.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerSource extends PluginResources implements IndexedInfo {

    private int editWidth, editHeight, showWidth, showHeight;
    private int iconResId;
    private List<Integer> iconResIds;

    public StickerSource(String pluginPackName) {
        super(pluginPackName);
        loadResources4();
    }

    @Override
    protected void loadResources4() {
        super.loadResources4();
        Resources resources = getResources();
        // With no resources, every field stays 0 or null, and isValid reports false.
        if (resources == null) {
            return;
        }
        // Any exception is swallowed: values read before it keep what was read, later ones stay at
        // their defaults, and isValid returns false.
        try {
            iconResId = ResourceUtils.getResourceId(resources, "icon", "drawable", getPluginPackName());
            String[] strings = ResourceUtils.getStringArrayResource(resources, "res_arr", getPluginPackName());
            iconResIds = new ArrayList<>();
            for (String name : strings) {
                int id = ResourceUtils.getResourceId(resources, name, "drawable", getPluginPackName());
                // Only positive ids are kept, so names that resolve to 0 or less drop out and the
                // list can be shorter than the array.
                if (id > 0) {
                    iconResIds.add(id);
                }
            }
            // The cast drops any fraction, so 48.7 becomes 48.
            editWidth = (int) ResourceUtils.getDimensionResource(resources, "item_edit_size_width", getPluginPackName());
            editHeight = (int) ResourceUtils.getDimensionResource(resources, "item_edit_size_height", getPluginPackName());
            showWidth = (int) ResourceUtils.getDimensionResource(resources, "item_show_size_width", getPluginPackName());
            showHeight = (int) ResourceUtils.getDimensionResource(resources, "item_show_size_height", getPluginPackName());
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean isValid() {
        return super.isValid()
                && iconResId > 0
                && iconResIds != null
                && iconResIds.size() > 0
                && showWidth > 0
                && showHeight > 0
                && editWidth > 0
                && editHeight > 0;
    }

    @Override
    public int getColumns() {
        return iconResId;
    }

    @Override
    public List<Integer> getIndexes() {
        // Returns the field itself, so a caller's changes to the list show up here.
        return iconResIds;
    }

    @Override
    public int getLimit() {
        // getLimit and loadResources answer with the edit width and height.
        return editWidth;
    }

    @Override
    public int loadResources() {
        return editHeight;
    }
}
