package com.belrolin.gdpr;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.subone.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private View.OnClickListener yesListener;
    private View.OnClickListener noListener;
    private Button yesButton;
    private Button noButton;
    private TextView descText;

    public ConfirmDialog(Activity context, int layout) {
        super(context, R.style.TransparentDialog);
        activity = context;
        setContentView(layout);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        descText = (TextView) findViewById(R.id.dialog_desc);
        yesButton = (Button) findViewById(R.id.btn_yes);
        noButton = (Button) findViewById(R.id.btn_no);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    public void setDescription(int resID) {
        if (resID > 0) {
            descText.setText(resID);
        }
    }

    public void setYesButton(int resID, View.OnClickListener listener) {
        if (resID > 0) {
            yesButton.setText(resID);
        }
        yesListener = listener;
    }

    public void setNoButton(int resID, View.OnClickListener listener) {
        if (resID > 0) {
            noButton.setText(resID);
        }
        noListener = listener;
    }

    @Override
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_yes) {
            if (yesListener != null) {
                yesListener.onClick(v);
            }
            dismiss();
        } else if (v.getId() == R.id.btn_no) {
            if (noListener != null) {
                noListener.onClick(v);
            }
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {

    }
}
