package unnamed;

/** A listener AppLifecycleDispatcher keeps (it calls nothing on it). */
public interface ItemListener {
}
