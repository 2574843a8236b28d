/*
 * Static model of the home screen's function cards. Each item has a route type, a title string, an
 * icon and a background; grid cards also carry a two-color gradient. Nine shared items are built
 * once and put into two static arrays that hold the same objects in different orders. Because the
 * items are shared, changing a field on one changes the card in both arrays.
 */
package unnamed;

import faceart.photo.editor.pro.face.camera.R;

/**
 * The home's function cards: the hot list's face cards (HotSortManager) and the old home's grid.
 * A card's type is its route: 1 camera, 2 edit, 3 filter, 4 beauty, 6 template, 7 store, 9 trial,
 * 10 subscription, 11 collage, 12 art, 13 baby, 14 exotic, 15 age, 16 expression, 17 gender.
 */
public class FaceFunctionModel {

    public static class FaceFunctionItem {
        public int type;
        /** The title (a string resource); 0 shows the icon alone. */
        public int text;
        public int iconRes;
        public int backgroundRes;
        public int shadowColorRes;
        public boolean trial;
        /** Two colour resources of the grid card's gradient. */
        public int[] gradientColor;
        public boolean showRedDot;
        public boolean showSubs;

        public FaceFunctionItem(int type, int text, int iconRes, int backgroundRes, int shadowColorRes, boolean trial) {
            this.type = type;
            this.text = text;
            this.iconRes = iconRes;
            this.backgroundRes = backgroundRes;
            this.shadowColorRes = shadowColorRes;
            this.trial = trial;
        }

        FaceFunctionItem(int type, int text, int iconRes, int startColor, int endColor) {
            // Grid cards always use main_func_card_bg as background, reuse the gradient's end
            // color as shadow, and are never marked as trial.
            this(type, text, iconRes, R.drawable.main_func_card_bg, endColor, false);
            // Stored as start color then end color.
            gradientColor = new int[]{startColor, endColor};
        }

        public boolean isIconOnly() {
            // A card whose text is 0 is shown as an icon with no title.
            return text == 0;
        }
    }

    /**
     * Every card in this list uses the five-argument grid constructor, so each one has a gradient.
     */
    private static final FaceFunctionItem edit = new FaceFunctionItem(2, R.string.main_func_edit, R.drawable.icon_main_edit, R.color.main_func_edit_start, R.color.main_func_edit_end);
    private static final FaceFunctionItem camera = new FaceFunctionItem(1, R.string.main_func_camera, R.drawable.icon_main_camera, R.color.main_func_camera_start, R.color.main_func_camera_end);
    private static final FaceFunctionItem filter = new FaceFunctionItem(3, R.string.main_func_filter, R.drawable.icon_main_filter, R.color.main_func_filter_start, R.color.main_func_filter_end);
    private static final FaceFunctionItem beauty = new FaceFunctionItem(4, R.string.main_func_beauty, R.drawable.icon_main_beauty, R.color.main_func_beauty_start, R.color.main_func_beauty_end);
    private static final FaceFunctionItem template = new FaceFunctionItem(6, R.string.main_func_template, R.drawable.icon_main_template, R.color.main_func_template_start, R.color.main_func_template_end);
    private static final FaceFunctionItem collage = new FaceFunctionItem(11, R.string.main_func_collage, R.drawable.icon_collage_template, R.color.main_func_collage_start, R.color.main_func_collage_end);
    private static final FaceFunctionItem art = new FaceFunctionItem(12, R.string.main_func_face_art, R.drawable.icon_art_filter, R.color.main_func_art_start, R.color.main_func_art_end);
    private static final FaceFunctionItem trial = new FaceFunctionItem(9, R.string.main_func_trial, R.drawable.icon_age_prediction, R.color.main_func_trial_start, R.color.main_func_trial_end);
    private static final FaceFunctionItem store = new FaceFunctionItem(7, R.string.main_func_store, R.drawable.icon_main_store, R.color.main_func_store_start, R.color.main_func_store_end);

    static {
        // Runs after store is built and before the arrays are filled; the same object is in both
        // arrays, so both show the red dot.
        store.showRedDot = true;
    }

    /**
     * Two-column order: edit, camera, filter, beauty, template, collage, art, trial, store.
     */
    public static FaceFunctionItem[] twoColumnItems = {edit, camera, filter, beauty, template, collage, art, trial, store};
    /**
     * Same nine items, with art moved up to third place.
     */
    public static FaceFunctionItem[] threeColumnItems = {edit, camera, art, filter, beauty, template, collage, trial, store};
}
