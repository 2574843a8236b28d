/*
 * Shows a four-choice feedback screen and acts on the user's pick. Tapping any reason row stores a
 * fixed reason string, clears the selected state of all four rows, then selects the tapped row's
 * layout, text and icon and highlights the submit control. Submitting after a pick reports the
 * reason, shows a thank-you toast, starts one of two core activities chosen by a runtime switch
 * and finishes the host activity. Submitting without a pick only shows a hint toast. If no reason
 * was ever picked, a close is reported when the fragment is destroyed.
 */
package com.caltazo.subs.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.EventReporter;
import com.meltador.basic.LazyFragment;
import com.caltazo.core.controller.CoreActivity;
import com.caltazo.core.controller.CoreNewActivity;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.CoreSwitch;

public class FeedbackFragment extends LazyFragment implements View.OnClickListener {

    private View rootView;

    private RelativeLayout reasonLayout1;
    private RelativeLayout reasonLayout2;
    private RelativeLayout reasonLayout3;
    private RelativeLayout reasonLayout4;

    private TextView reasonText1;
    private TextView reasonText2;
    private TextView reasonText3;
    private TextView reasonText4;

    private ImageView reasonIcon1;
    private ImageView reasonIcon2;
    private ImageView reasonIcon3;
    private ImageView reasonIcon4;

    private RelativeLayout submitLayout;
    private Button submitButton;

    /**
     * Fixed string for the last tapped row, sent with the send report; it stays null until a row
     * is tapped.
     */
    private String reason;
    /**
     * Set true by the first tap on any row and never cleared, so it gates both submission and the
     * close report in onDestroy.
     */
    private boolean hasReason;

    /**
     * Only constructs a plain instance with no arguments bundle, so the fragment takes no state
     * from the caller.
     */
    public static FeedbackFragment tryFirstLoad() {

        FeedbackFragment feedbackFragment = new FeedbackFragment();
        return feedbackFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflation, view lookup, listener wiring and the show report run only for the first view
        // created on this instance; later calls hand back the same cached view.
        if (null == rootView) {
            EventReporter.showFeedback();
            rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
            reasonLayout1 = rootView.findViewById(R.id.layout_feedback_reason1);
            reasonLayout2 = rootView.findViewById(R.id.layout_feedback_reason2);
            reasonLayout3 = rootView.findViewById(R.id.layout_feedback_reason3);
            reasonLayout4 = rootView.findViewById(R.id.layout_feedback_reason4);

            reasonText1 = rootView.findViewById(R.id.tv_feedback_reason1);
            reasonText2 = rootView.findViewById(R.id.tv_feedback_reason2);
            reasonText3 = rootView.findViewById(R.id.tv_feedback_reason3);
            reasonText4 = rootView.findViewById(R.id.tv_feedback_reason4);

            reasonIcon1 = rootView.findViewById(R.id.img_feedback_reason1);
            reasonIcon2 = rootView.findViewById(R.id.img_feedback_reason2);
            reasonIcon3 = rootView.findViewById(R.id.img_feedback_reason3);
            reasonIcon4 = rootView.findViewById(R.id.img_feedback_reason4);
            submitLayout = rootView.findViewById(R.id.layout_submit);
            submitButton = rootView.findViewById(R.id.btn_submit);

            // Submit starts unselected and becomes selected only in selectReason, so its selected
            // state tracks whether a reason was picked.
            submitButton.setSelected(false);

            reasonLayout1.setOnClickListener(this);
            reasonLayout2.setOnClickListener(this);
            reasonLayout3.setOnClickListener(this);
            reasonLayout4.setOnClickListener(this);
            submitLayout.setOnClickListener(this);
            submitButton.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A tap on a reason row is enough to suppress the close report, even if the user never
        // submits.
        if (!hasReason) {
            EventReporter.reportFeedbackClose();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_feedback_reason1:
                reason = "expensive";
                // Clearing before selecting keeps exactly one row selected; e.g. tapping row 2
                // after row 1 deselects row 1's layout, text and icon, then selects row 2's.
                clearSelection();
                selectReason(reasonLayout1, reasonText1, reasonIcon1);
                break;
            case R.id.layout_feedback_reason2:
                reason = "card";
                clearSelection();
                selectReason(reasonLayout2, reasonText2, reasonIcon2);
                break;
            case R.id.layout_feedback_reason3:
                reason = "slow";
                clearSelection();
                selectReason(reasonLayout3, reasonText3, reasonIcon3);
                break;
            case R.id.layout_feedback_reason4:
                reason = "wrong place";
                clearSelection();
                selectReason(reasonLayout4, reasonText4, reasonIcon4);
                break;
            // The button and its surrounding layout are both wired to this listener and share this
            // branch, so a tap on either one submits.
            case R.id.btn_submit:
            case R.id.layout_submit:
                if (hasReason) {
                    EventReporter.reportFeedbackSend(reason);
                    // The switch is read on every submit, so the target can differ between
                    // submits: CoreNewActivity when the new core is enabled, otherwise
                    // CoreActivity.
                    Intent intent = CoreSwitch.getInstance().isNewCoreEnabled() ?
                            new Intent(getActivity(), CoreNewActivity.class) :
                            new Intent(getActivity(), CoreActivity.class);

                    Toast.makeText(this.getActivity(), this.getResources().getString(R.string.feedback_thank), Toast.LENGTH_SHORT).show();
                    this.getActivity().startActivity(intent);
                    // Finishing the host activity takes the feedback screen off the back stack,
                    // leaving the started core activity on top.
                    getActivity().finish();

                } else {
                    Toast.makeText(this.getActivity(), this.getResources().getString(R.string.feedback_hint), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void clearSelection() {
        // This is where hasReason becomes true, since every reason case calls this method before
        // selectReason.
        hasReason = true;
        reasonLayout1.setSelected(false);
        reasonLayout2.setSelected(false);
        reasonLayout3.setSelected(false);
        reasonLayout4.setSelected(false);
        reasonText1.setSelected(false);
        reasonText2.setSelected(false);
        reasonText3.setSelected(false);
        reasonText4.setSelected(false);
        reasonIcon1.setSelected(false);
        reasonIcon2.setSelected(false);
        reasonIcon3.setSelected(false);
        reasonIcon4.setSelected(false);
    }

    private void selectReason(RelativeLayout reasonLayout, TextView reasonText, ImageView reasonIcon) {
        reasonLayout.setSelected(true);
        reasonText.setSelected(true);
        reasonIcon.setSelected(true);
        // Submit's selected state and background are set only here and never reverted, so after
        // the first pick they stay highlighted.
        submitButton.setSelected(true);
        submitLayout.setBackground(getResources().getDrawable(R.drawable.btn_shadow_subs));
    }
}
