package unnamed;

import android.text.TextUtils;

import com.common.MyApplication;
import com.meltador.appliances.FileUtils;

import faceart.photo.editor.pro.face.camera.R;

public class PresetResList {
    public static final int[] emptyIds = new int[0];
    public static final String[] emptyNames = new String[0];
    public static final String[] emptyPaths = new String[0];
    public static final String stickerDir = FileUtils.getExternalCachePath(MyApplication.getContext(), ".sticker");
    public static final String[] values = new String[]{
    };
    public static final String[] keys = new String[]{
    };
    public static final String[] emptyTags = new String[0];
    public static final int[] stickerIconIds = {
            R.drawable.icon_sticker_eyes,
            R.drawable.icon_sticker_abs_female_s,
            R.drawable.icon_sticker_abs_male_s,
            R.drawable.icon_sticker_beard_s,
            R.drawable.icon_sticker_tatto,
    };

    public static boolean isPresetMatch(String key, String value) {
        int index = -1;
        for (int i = 0; i < keys.length; i++) {
            if (TextUtils.equals(key, keys[i])) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return false;
        }
        return TextUtils.equals(value, values[index]);
    }

    public static String getPresetUrl(String key) {
        for (int i = 0; i < keys.length; i++) {
            if (TextUtils.equals(key, keys[i])) {
                return values[i];
            }
        }
        return null;
    }
}
