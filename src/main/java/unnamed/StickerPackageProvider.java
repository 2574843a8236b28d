/*
 * Walks the installed sticker records in the order the resource manager returns them. It keeps
 * each record that converts to a bean and drops those without a valid resolver. With none
 * installed, the list is empty.
 */
package unnamed;

import com.caltazo.alter.bean.StickerPackageDataBean;
import com.caltazo.dbmodule.Sticker;
import com.caltazo.shopmodule.LocalResManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker bar's packages: the installed ones, in their stored order.
 */
public class StickerPackageProvider {

    public List<StickerPackageDataBean> loadPackages() {
        List<StickerPackageDataBean> packages = new ArrayList<>();
        for (Sticker sticker : LocalResManager.getInstance().getStickers()) {
            StickerPackageDataBean bean = StickerPackageLoader.fromSticker(sticker);
            if (bean != null) {
                packages.add(bean);
            }
        }
        return packages;
    }
}
