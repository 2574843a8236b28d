package unnamed;

public interface CheckStrategy {
    CacheKind decode(EventData data);
}
