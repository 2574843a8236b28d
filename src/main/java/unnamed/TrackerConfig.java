package unnamed;

/** Settings of a lifecycle tracker (none so far). */
public class TrackerConfig {
}
