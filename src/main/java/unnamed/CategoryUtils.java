package unnamed;

import com.caltazo.shopmodule.activity.ShopDataParser;
import com.caltazo.shopmodule.bean.CategoryBean;
import com.caltazo.shopmodule.bean.CategoryGroupBean;

import java.util.Iterator;
import java.util.List;

public class CategoryUtils {

    public static void loadCategories(List<CategoryGroupBean> list,
                                      TreeNode node) {
        ShopDataParser.parseTabs(list, node);
    }

    public static CategoryBean removeBanner(CategoryGroupBean tab) {
        if (tab == null || !tab.isValid()) {
            return null;
        }
        Iterator<CategoryBean> it = tab.items.iterator();
        while (it.hasNext()) {
            CategoryBean item = it.next();
            if (item.type == CategoryBean.CategoryType.BANNER) {
                it.remove();
                return item;
            }
        }
        return null;
    }

}
