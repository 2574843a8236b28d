package unnamed;

public interface ItemFilter {
    boolean matches(EventData data);
}
