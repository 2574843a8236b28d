package unnamed;

/**
 * 状态监听器
 */
public interface StateListener {
    public abstract void onLoadStarted(BaseOverlayItem item);

    public abstract void onLoadFailed(BaseOverlayItem item);

    public abstract void onLoadSucceeded(BaseOverlayItem item);

    public abstract void onCancel();

    public abstract void onRemoveItem(BaseOverlayItem item);

    public abstract void onUpdate(BaseOverlayItem item);

    public abstract void onReset();

    public abstract void onAdd(BaseOverlayItem item);

}
