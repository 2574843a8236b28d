package unnamed;

public interface FocusListener {

    void onFocusStart(int x, int y);

    void onFocusSuccess();

    void onFocusFail();

}
