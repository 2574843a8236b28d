/*
 * Builds a full-width transparent message dialog with an optional title, a description that may
 * hold clickable spans, and up to two buttons. The setters take string resource ids and treat zero
 * or negative ids as a no-op for text, or as hide for buttons. Each button click dismisses the
 * dialog before it calls the given callback. On show, immersive mode is reapplied whenever system
 * UI visibility changes, and any failure to show becomes a dismiss.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.utils.sdk.ImmersiveUtils
import faceart.photo.editor.pro.face.camera.R

class MessageDialog @JvmOverloads constructor(context: Context, layoutId: Int = R.layout.dialog_normal) : Dialog(context, R.style.TransparentDialog) {

    private lateinit var titleView: TextView
    private lateinit var descView: TextView
    private lateinit var leftButton: Button
    private lateinit var rightButton: Button

    init {
        setContentView(layoutId)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleView = findViewById(R.id.dialog_title)
        descView = findViewById(R.id.dialog_desc)
        leftButton = findViewById(R.id.dialog_btn_left)
        rightButton = findViewById(R.id.dialog_btn_right)
        // LinkMovementMethod lets ClickableSpans inside a SpannableStringBuilder passed to
        // setDescText respond to taps.
        descView.movementMethod = LinkMovementMethod.getInstance()
        ImmersiveUtils.applyImmersive(window)
    }


    private var backDisabled = false


    private val decorView: View
        get() = window!!.decorView

    fun setTitleText(textRes: Int) {
        // Only positive ids are treated as resources. The title is made visible only here, so it
        // keeps its layout visibility until a valid id arrives.
        if (textRes > 0) {
            titleView.visibility = View.VISIBLE
            titleView.setText(textRes)
        }
    }


    fun setDescText(textRes: Int) {
        if (textRes > 0) {
            descView.setText(textRes)
        }
    }

    /**
     * Unlike the resource overload, this one always replaces the text, with no check on the
     * content.
     */
    fun setDescText(ssBuilder: SpannableStringBuilder) {
        descView.text = ssBuilder
    }

    /**
     * A non-positive textRes hides the button instead of clearing its text. A null onClick still
     * installs a listener that dismisses the dialog.
     */
    fun setLeftButton(textRes: Int, onClick: ClickCallback<in View, Unit>?) {
        if (textRes > 0) {
            leftButton.setText(textRes)
            leftButton.setOnClickListener {
                // Dismiss is requested before the callback runs, so a callback that shows another
                // dialog does so after this one starts closing.
                dismiss()
                onClick?.invoke(leftButton)
            }
        } else {
            leftButton.visibility = View.GONE
        }
    }

    /**
     * True hides the button with GONE, and false shows it again.
     */
    fun setLeftButtonVisible(hidden: Boolean) {
        if (hidden) {
            leftButton.visibility = View.GONE
        } else {
            leftButton.visibility = View.VISIBLE
        }
    }

    fun setRightButton(textRes: Int, onClick: ClickCallback<in View, Unit>?) {
        if (textRes > 0) {
            rightButton.setText(textRes)
            rightButton.setOnClickListener {
                dismiss()
                onClick?.invoke(rightButton)
            }
        } else {
            rightButton.visibility = View.GONE
        }
    }

    override fun show() {
        try {

            if (leftButton.visibility != rightButton.visibility) {
                var button: Button = leftButton
                if (leftButton.visibility == View.VISIBLE) {
                    button = leftButton
                } else {
                    button = rightButton
                }
                var styleParams = button.layoutParams as ConstraintLayout.LayoutParams
                button.layoutParams = styleParams

            }


            // The listener reapplies immersive mode each time the system bars change visibility,
            // for example after they reappear on a touch.
            decorView.setOnSystemUiVisibilityChangeListener {
                ImmersiveUtils.applyImmersive(
                    window
                )
            }
            super.show()
        } catch (e: Exception) {
            dismiss()
        }
    }

    override fun onBackPressed() {
        if (backDisabled) {
            return
        }
        super.onBackPressed()
    }
}
