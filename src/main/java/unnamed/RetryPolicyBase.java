package unnamed;

/** Base of the retry policies. */
class RetryPolicyBase {
}
