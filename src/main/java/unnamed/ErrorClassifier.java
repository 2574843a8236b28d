package unnamed;

import com.collect.Strings;

import java.util.HashSet;

/**
 * 错误分类管理
 */
public class ErrorClassifier implements CheckStrategy {
    HashSet<Integer> fatalCodes = new HashSet<>(); // 致命错误的错误码
    HashSet<Integer> retryCodes = new HashSet<>(); // 可以通过重试解决的错误码
    HashSet<Integer> conditionalCodes = new HashSet<>(); // 受条件影响的错误码

    public ErrorClassifier() {
        // 致命错误
        fatalCodes.add(0x000000d8);
        fatalCodes.add(0x000000d9);
        fatalCodes.add(0x000000da);
        fatalCodes.add(0x000001ff);
        fatalCodes.add(0x00000201);

        // 可重试的错误
        retryCodes.add(0x00000070);
        retryCodes.add(0x00000071);
        // 待定的错误
        conditionalCodes.add(0x00000200);
    }

    /**
     * 获得这个错误的处理方式
     * @param event 事件
     */
    @Override
    public CacheKind decode(EventData event) {
        CacheKind ret = CacheKind.FULL; // 错误码未记录，默认为全缓存
        if (event == null)
            return CacheKind.NONE; // 没有event，不走缓存

        if (fatalCodes.contains(event.getCode()))
            return CacheKind.FULL; // 不可恢复的错误，走全缓存
        if (retryCodes.contains(event.getCode()))
            return CacheKind.LIMITED; // 可以通过重试恢复的错误，走受限缓存
        if (conditionalCodes.contains(event.getCode())) {
            if (event.getParams().getInt(Strings.decode(""), 2) <= 1)
                // 参数值小于等于1，走全缓存
                ret = CacheKind.FULL;
            else
                // 参数值大于1，不走缓存
                ret = CacheKind.NONE;
        }

        return ret;
    }
}
