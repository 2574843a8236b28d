package unnamed;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.meltador.appliances.FileUtils;
import com.library.gpuimage.GPUImageFilter;
import com.library.gpuimage.IPluginFilter;
import com.caltazo.alter.utils.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerFilterLoader extends PluginResources implements Countable {

    private int iconResId;
    private GPUImageFilter filter;
    private StickerConfig stickerConfig;

    private String configFile;

    public StickerFilterLoader(String aPackageName) {
        super(aPackageName);

        configFile = aPackageName;

        loadResources2();
    }

    @Override
    protected void loadResources2() {
        super.loadResources2();

        if (!super.isValid()) return;

        Resources rs = getResources();
        if (rs == null) return;

        AssetManager manager = getAssets();
        if (manager == null) return;

        try {
            iconResId = ResourceUtils.getResourceId(rs, "icon", "drawable", getPackageName());
            stickerConfig = loadConfig(manager, "config.json");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The filter class is named by a plugin resource; only IPluginFilter instances are kept.
        Object object;
        try {
            final String className = ResourceUtils.getStringResource(rs, "sticker_addition_filter_class_name", getPackageName());
            final Class<?> cls = Class.forName("filters." + className);
            final Class[] classAttr = new Class[]{Resources.class, String.class};
            final Constructor constructor = cls.getConstructor(classAttr);
            object = (GPUImageFilter) constructor.newInstance(getResources(), getPackageName());
            if (object instanceof IPluginFilter) {
                filter = (GPUImageFilter) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isValid() {
        return (super.isValid()
                && iconResId != 0
                && stickerConfig != null
                && stickerConfig.items != null
                && stickerConfig.items.size() > 0);
    }

    @Override
    public int loadResources() {
        return iconResId;
    }

    @Override
    public String getIconPath() {
        return getPath();
    }

    /** The sticker's effect filter, or null when the package names none. */
    public GPUImageFilter getFilter() {
        return filter;
    }

    private static StickerConfig loadConfig(AssetManager am, String path)
            throws IOException, JSONException {

        InputStream is = am.open(path);
        return parseConfig(is);
    }

    public static StickerConfig parseConfig(InputStream is) throws IOException, JSONException {

        String config = FileUtils.readStream(is);

        JSONObject jsonObject = new JSONObject(config);

        StickerConfig stickerConfig = new StickerConfig();

        if (stickerConfig.items == null) {
            stickerConfig.items = new ArrayList<>();
        }

        stickerConfig.beautyLevel = jsonObject.optInt("beautyLevel", 0);

        JSONArray list = jsonObject.getJSONArray("stickerList");

        for (int i = 0; i < list.length(); i++) {

            JSONObject itemObj = list.getJSONObject(i);
            StickerItem item = new StickerItem();

            JSONArray indexArray = itemObj.getJSONArray("centerIndexList");
            item.centerIndexList = new int[indexArray.length()];
            for (int j = 0; j < indexArray.length(); j++) {
                item.centerIndexList[j] = indexArray.getInt(j);
            }

            item.offsetX = (float) itemObj.getDouble("offsetX");
            item.offsetY = (float) itemObj.getDouble("offsetY");
            item.baseScale = (float) itemObj.getDouble("baseScale");
            item.startIndex = itemObj.getInt("startIndex");
            item.endIndex = itemObj.getInt("endIndex");
            item.width = itemObj.getInt("width");
            item.height = itemObj.getInt("height");
            item.frames = itemObj.getInt("frames");
            item.action = itemObj.getInt("action");
            item.stickerName = itemObj.getString("stickerName");
            item.duration = itemObj.getInt("duration");
            item.stickerLooping = itemObj.getInt("stickerLooping") == 1;
            item.audioPath = itemObj.optString("audioPath");
            item.audioLooping = itemObj.optInt("audioLooping", 0) == 1;
            item.maxCount = itemObj.optInt("maxFaceCount", 5);
            item.mirrorTexture = itemObj.optBoolean("mirrorTexture", false);

            stickerConfig.items.add(item);
        }

        return stickerConfig;
    }

}
