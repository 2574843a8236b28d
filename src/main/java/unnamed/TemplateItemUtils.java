/*
 * Helpers for template store data and layout geometry. collectTemplates gathers template items
 * from template and banner categories, skipping package names present in an exclusion map.
 * getTemplateResult rescales a template's column values with scaleValues, builds polygon layouts
 * from them and returns the first one.
 */
package unnamed;

import com.caltazo.pasteup.bean.PolygonList;
import com.caltazo.photoframe.bean.TemplatePackageDataBean;
import com.caltazo.shopmodule.bean.BaseItemBean;
import com.caltazo.shopmodule.bean.CategoryBean;
import com.caltazo.shopmodule.bean.CategoryGroupBean;
import com.caltazo.shopmodule.bean.TemplateItemBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TemplateItemUtils {

    /**
     * 将有效的模板数据存起来后返回这个集合
     */
    public static List<TemplateItemBean> collectTemplates(Map<String, Object> excludes, CategoryGroupBean categoryGroup) {
        // A null or invalid group gives null, while a valid group with no matching items gives an
        // empty list.
        if (categoryGroup == null || !categoryGroup.isValid()) return null;//直接返回空
        List<TemplateItemBean> temp = new ArrayList<>();//保存板式item
        for (CategoryBean categoryBean : categoryGroup.items) {//遍历所有的分类
            if (categoryBean.type == CategoryBean.CategoryType.TEMPLATE       //模板分类
                    || categoryBean.type == CategoryBean.CategoryType.BANNER) {//banner(广告的那个图片)
                if (categoryBean.items != null && categoryBean.items.size() != 0) {//不等于空
                    // Only the keys of excludes are checked, its values are ignored, and a null
                    // map excludes nothing.
                    if (excludes != null) {
                        for (BaseItemBean itemBean : categoryBean.items) {//遍历这个分类里面的所有item
                            if (itemBean instanceof TemplateItemBean
                                    && !excludes.containsKey(((TemplateItemBean) itemBean).packageName)) {//如果不包含本地的包名
                                temp.add((TemplateItemBean) itemBean);//添加到临时变量中
                            }
                        }
                    } else {
                        for (BaseItemBean itemBean : categoryBean.items) {//遍历所有的内容
                            if (itemBean instanceof TemplateItemBean) {
                                temp.add((TemplateItemBean) itemBean);
                            }
                        }
                    }
                }
            }
        }
        return temp;
    }

    /**
     * 每次返回第一个
     * @param templatePackageDataBean 模板数据
     * @return 板式的集合
     */
    public static PolygonList getTemplateResult(TemplatePackageDataBean templatePackageDataBean) {
        if (templatePackageDataBean ==null ) return null;
        DimensionsSource ctg = templatePackageDataBean.template;
        // The scale value is passed to buildPolygons as the layout type.
        int tempType = ctg.getScale();//获取有多少张图片
        List<PolygonList> list = TemplateLayout.buildPolygons(
                scaleValues(ctg.getColumnWidths(), ctg.getMinValue(), ctg.getMaxValue()), tempType);
        // Only the first built layout is returned; a null or empty result gives null.
        if (list == null || list.size() == 0) return null;
        return list.get(0);
    }

    /**
     * 将传入的值缩小
     * -1 为分隔符，其后成对的值分别除以 dx、dy 的绝对值
     * @return 新的数组
     */
    public static Double[] scaleValues(Double[] values, float dx, float dy) {
        // Entries before the first -1, and an unpaired last value in a run, stay null in the
        // result.
        Double[] results = new Double[values.length];//定义对应大小的数组
        Float scanDx = Math.abs(dx);//返回float的绝对值
        Float scanDy = Math.abs(dy);//同上
        for (int i = 0; i < values.length; i++) {//遍历
            if (values[i] == -1) {
                results[i] = -1d;
                // Consumes x,y pairs after the -1 until the next -1 or until fewer than two values
                // remain. Example: [-1,10,20,-1,30,40] with dx 2 and dy -4 gives
                // [-1,5,5,-1,15,10].
                for (int j = i + 1; j < values.length && (j + 1) <= (values.length - 1); j++) {//增加
                    if (values[j] == -1) {
                        // Sets i so the outer i++ lands on this -1 and starts the next run.
                        i = j - 1;
                        break;
                    }
                    Double dx1 = values[j];
                    Double dy1 = values[j + 1];
                    results[j] = dx1 / scanDx;
                    results[j + 1] = dy1 / scanDy;
                    // Skips the y value just written; with the loop step the index advances by two
                    // per pair.
                    j++;
                    if (j > (values.length - 1)) {
                        break;
                    }
                }
            }
        }
        return results;
    }
}
