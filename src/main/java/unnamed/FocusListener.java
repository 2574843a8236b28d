package unnamed;

public interface FocusListener {

    void onStart();

    void onProgress(int current, int max);

    void onFinish();

}
