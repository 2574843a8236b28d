/*
 * Shows a full-width transparent dialog around a Lottie animation view and closes itself when that
 * animation ends, because the dialog registers itself as the view's animator listener. Immersive
 * mode is applied at construction and again on each system UI visibility change once the dialog is
 * shown, and disableCancel blocks both the back key and outside touches.
 */
package unnamed

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.utils.sdk.ImmersiveUtils
import faceart.photo.editor.pro.face.camera.R

class LoadingDialog @JvmOverloads constructor(context: Context, layoutId: Int = R.layout.dialog_save_loading) : Dialog(context, R.style.TransparentDialog), Animator.AnimatorListener {

    private lateinit var animationView: LottieAnimationView

    init {
        setContentView(layoutId)
        // The window size is set after setContentView, so the dialog spans the full width while
        // its height follows the layout.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        animationView = findViewById(R.id.dialog_loading_view)
        // With this registration, onAnimationEnd dismisses the dialog whenever the animation
        // finishes.
        animationView.addAnimatorListener(this)
        ImmersiveUtils.applyImmersive(window)
    }

    /**
     * Set only by disableCancel; when true, onBackPressed returns before the default cancel.
     */
    private var cancelBlocked = false

    private val decorView
        get() = window!!.decorView


    fun disableCancel() {
        setCanceledOnTouchOutside(false)
        cancelBlocked = true
    }

    override fun show() {
        // Any exception thrown while showing is caught and turned into a dismiss, so the caller
        // never sees the failure.
        try {
            decorView.setOnSystemUiVisibilityChangeListener {
                ImmersiveUtils.applyImmersive(window)
            }
            super.show()
        } catch (e: Exception) {
            dismiss()
        }
    }

    override fun onBackPressed() {
        if (cancelBlocked) {
            return
        }
        super.onBackPressed()
    }

    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        dismiss()
    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationStart(animation: Animator?) {

    }
}
