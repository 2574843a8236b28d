/*
 * A rating prompt with five star views, a rate button, a feedback button and a close icon, all
 * handled by one onClick. A star tap fills the stars up to the one tapped, stops the hand
 * animation and makes the dialog cancellable. It also switches the text and buttons between the
 * low-score state and the five-star state. The rate button opens this app's store page and marks
 * review success; the feedback button opens the feedback screen. show(rateFrom) starts the
 * animation and sets the shared showing flag; dismiss undoes both, records a refusal unless review
 * succeeded, and notifies the callback returned for the last star tapped.
 */
package com.caltazo.score

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.utils.sdk.AppLinkLauncher
import faceart.photo.editor.pro.face.camera.R
import unnamed.EventBuilder
import unnamed.FeedbackLauncher

class GpRateDialog(private val activity: Activity) : Dialog(activity, R.style.TransparentDialog),
    View.OnClickListener {

    private lateinit var rateButton: Button
    private lateinit var feedbackButton: Button
    private lateinit var star1: View
    private lateinit var star2: View
    private lateinit var star3: View
    private lateinit var star4: View
    private lateinit var star5: View
    /**
     * Created in init and started only by show(rateFrom); the first star tap or dismiss cancels
     * it.
     */
    private lateinit var handAnimator: ObjectAnimator
    private lateinit var handView: View
    private lateinit var closeButton: View
    private lateinit var descText: TextView
    /**
     * Review success and refusal are read and written only through markReviewSucceeded,
     * isReviewSucceeded and recordRefused on this state object.
     */
    private lateinit var dataManager: GpRateState
    private var dismissCallback: EventBuilder? = null
    private var rateBean: RateBean? = null

    /**
     * The dialog cannot be cancelled until a star is tapped, and the rate button stays hidden
     * until five stars are chosen.
     */
    init {
        // The layout is set in the constructor, so every findViewById below resolves before the
        // dialog is ever shown.
        setContentView(R.layout.dialog_gp_rate)
        // Full width with height from the content, unlike BaseDialog's full-screen window.
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        rateButton = findViewById(R.id.btn_rate)
        rateButton.isSelected = true
        feedbackButton = findViewById(R.id.btn_feedback)
        star1 = findViewById(R.id.star1)
        star2 = findViewById(R.id.star2)
        star3 = findViewById(R.id.star3)
        star4 = findViewById(R.id.star4)
        star5 = findViewById(R.id.star5)
        rateButton.setOnClickListener(this)
        feedbackButton.setOnClickListener(this)
        star1.setOnClickListener(this)
        star2.setOnClickListener(this)
        star3.setOnClickListener(this)
        star4.setOnClickListener(this)
        star5.setOnClickListener(this)
        handView = findViewById(R.id.hand)
        closeButton = findViewById(R.id.img_close)
        closeButton.setOnClickListener(this)
        descText = findViewById(R.id.dialog_desc)
        dataManager = GpRateState.getInstance()
        // The hand bobs up 21 px and back every 800 ms, forever, until a star is tapped or the
        // dialog is dismissed.
        handAnimator = ObjectAnimator.ofFloat(handView, "translationY", -21f, 0f, -21f).apply {
            duration = 800
            repeatCount = ValueAnimator.INFINITE
        }
        rateButton.visibility = View.GONE
        setCancelable(false)
    }

    override fun onClick(v: View) {
        when {
            v === rateButton -> {
                // The rate button only acts with five stars selected; it is hidden otherwise.
                if (star5.isSelected) {
                    // The URI is built from the activity's own package name, so it points at
                    // whichever app id this build runs under.
                    AppLinkLauncher.openAppOrFallback(activity, "market://details?id=${activity.packageName}", true)
                    // Success must be marked before dismiss, because dismiss records a refusal
                    // whenever review has not succeeded.
                    dataManager.markReviewSucceeded()
                    RateReporter.reportGp()
                    dismiss()
                }
            }

            // All five stars share one branch; v is compared by identity with each star field.
            v === star1 || v === star2 || v === star3 || v === star4 || v === star5 -> {
                updateStars(v)
                // After any star tap, back or outside touch may close the dialog, and that close
                // counts as a refusal.
                setCancelable(true)
                // Stars one to four give the low-score state: feedback is highlighted and the rate
                // button hidden. Clearing the tag lets a later five-star tap show the rate button
                // again. Example: taps on 5, then 3, then 5 show the rate button, hide it, then
                // show it again.
                if(v!==star5){
                    descText.setText(R.string.gp_rate_dialog_text)
                    rateButton.visibility = View.GONE
                    rateButton.tag = null
                    feedbackButton.isSelected = true
                } else {
                    // The tag is set after a five-star tap and cleared by a lower star, so the rate
                    // button, text and feedback state change only on the first of repeated five-star taps.
                    if(rateButton.tag==null) {
                        rateButton.visibility = View.VISIBLE
                        descText.setText(R.string.gp_rate_5_stars_text)
                        feedbackButton.isSelected = false
                    }
                    rateButton.tag = ""
                }
                // Maps the tapped view to its score, e.g. star3 gives 3; the else arm is never
                // reached, because this branch runs only for the five stars.
                val star = when(v){
                    star1->1
                    star2->2
                    star3->3
                    star4->4
                    star5->5
                    else->0
                }

                // Only the last star tapped is kept; its callback is notified once on dismiss and
                // then cleared.
                dismissCallback = RateReporter.reportStar(star)
            }

            v === closeButton -> {
                dismiss()
            }

            // The feedback screen opens before dismiss, and dismiss still records a refusal,
            // because feedback never marks review success.
            v === feedbackButton -> {
                FeedbackLauncher.start(activity, "");
                RateReporter.reportContact()
                dismiss()
            }
        }
    }

    /**
     * Selects every star up to and including v and deselects the rest; e.g. star3 selects stars 1
     * to 3 and clears 4 and 5. Any other view changes no star but still hides the hand.
     */
    private fun updateStars(v: View) {
        // The hint is no longer needed once the user has picked a star.
        handView.visibility = View.INVISIBLE
        handAnimator.cancel()
        when (v) {
            star1 -> {
                star1.isSelected = true
                star2.isSelected = false
                star3.isSelected = false
                star4.isSelected = false
                star5.isSelected = false
            }

            star2 -> {
                star1.isSelected = true
                star2.isSelected = true
                star3.isSelected = false
                star4.isSelected = false
                star5.isSelected = false
            }

            star3 -> {
                star1.isSelected = true
                star2.isSelected = true
                star3.isSelected = true
                star4.isSelected = false
                star5.isSelected = false
            }

            star4 -> {
                star1.isSelected = true
                star2.isSelected = true
                star3.isSelected = true
                star4.isSelected = true
                star5.isSelected = false
            }

            star5 -> {
                star1.isSelected = true
                star2.isSelected = true
                star3.isSelected = true
                star4.isSelected = true
                star5.isSelected = true
            }
        }
    }

    fun setRateBean(bean: RateBean) {
        rateBean = bean
    }

    /**
     * Marks the handler as showing only if the dialog was actually shown, so a finishing activity
     * leaves the flag untouched.
     */
    fun show(rateFrom: String) {
        if (!activity.isFinishing) {
            super.show()
            // The hand moves only once the window is up; the no-argument show() inherited from
            // Dialog skips this, the report and the showing flag.
            handAnimator.start()
            RateReporter.reportShow(rateFrom)
            RateDialogHelper.getHandler().setShowing(true)
        }
    }

    override fun dismiss() {
        // Every way out (close, feedback, rate, cancel) passes here, so refusal recording and the
        // showing flag reset happen once per close.
        super.dismiss()
        // The check guards the cancel, because a star tap may already have cancelled the animator.
        if (handAnimator.isRunning)
            handAnimator.cancel()
        if (!dataManager.isReviewSucceeded()) {
            dataManager.recordRefused()
        }
        // Null when no star was tapped before closing; clearing it afterwards means a second
        // dismiss does not notify again.
        dismissCallback?.notifyDismissed()
        dismissCallback = null
        RateDialogHelper.getHandler().setShowing(false);

    }
}
