package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface ViewTransitionHandler<R> {
    boolean animateView(R item, ViewDrawableHolder holder);

    public interface ViewDrawableHolder {
        View getView();

        void setDrawable(Drawable drawable);

        Drawable getDrawable();
    }
}
