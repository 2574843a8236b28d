package unnamed;

/** A listener LifecycleDispatcher2 keeps (it calls nothing on it). */
public interface ItemListener {
}
