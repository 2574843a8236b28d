package unnamed;

public final class FixedBackoffPolicy extends BaseRetryPolicy {
}
