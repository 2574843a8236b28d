package unnamed;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * 点列表工具类
 */
public class PointList {
    private List<PointF> points = new ArrayList<>();

    /**
     * 添加点
     * @param point 要添加的点
     */
    public void add(PointF point) {
        points.add(point);
    }

    /**
     * 获取点列表大小
     * @return 点的数量
     */
    public int size() {
        return points.size();
    }

    /**
     * 根据索引获取点
     * @param index 点的索引
     * @return 对应索引的点，如果索引无效返回(0,0)
     */
    public PointF get(int index) {
        return index < points.size() && index >= 0 ? points.get(index) : new PointF(0, 0);
    }

    /**
     * 清空所有点
     */
    public void clear() {
        points.clear();
    }
}
