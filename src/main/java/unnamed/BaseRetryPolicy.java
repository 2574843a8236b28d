package unnamed;

class BaseRetryPolicy extends RetryPolicyBase {
}
