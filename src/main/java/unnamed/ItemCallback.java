package unnamed;

public interface ItemCallback {
    void onResult(TaskCallback callback);
}
