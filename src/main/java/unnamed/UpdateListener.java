package unnamed;

public interface UpdateListener {
    void onStart(EventBuilder request);

    void onFinish(EventBuilder request);
}
