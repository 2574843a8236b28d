/*
 * Builds the rotate tool bar: a one-row grid of four buttons that rotate the attached RotationView
 * left or right or flip it, and a ruler whose value changes rotate it to any angle.
 * onFinishInflate wires up both the buttons and the ruler. setRotationView must be called before
 * either can fire, because both paths call the view without a null check. Reset sets the ruler
 * back to zero and raises a flag that mutes the ruler callback and button clicks for 500 ms.
 * hasRotated records that the ruler rotated the view, so hideGuide reports it once.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.caltazo.alter.adapter.SelectableListAdapter;
import com.caltazo.alter.view.base.BaseBarView;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.BaseRecyclerAdapter;
import unnamed.StatTracker;

public class RotateBarView extends BaseBarView implements BaseRecyclerAdapter.ItemClickListener {
    public RotateBarView(Context context) {
        super(context);
    }

    public RotateBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getBarTitle() {
        return getResources().getString(R.string.rotate_label);
    }

    @Override
    public int[] getTransitionExcludeId() {
        return new int[]{R.id.rotate_rv};
    } private RotationView rotationView;
    public void setRotationView(RotationView rotationView) {
        this.rotationView = rotationView;
    }

    private RotateRuleView ruleView;

    private SelectableListAdapter.SelectableItem[] rotateOptions = new SelectableListAdapter.SelectableItem[]{
            new SelectableListAdapter.SelectableItem(0, R.drawable.icon_rotate_90l, 0),
            new SelectableListAdapter.SelectableItem(1, R.drawable.icon_rotate_90r, 0),
            new SelectableListAdapter.SelectableItem(2, R.drawable.icon_rotate_symetry_ud, 0),
            new SelectableListAdapter.SelectableItem(3, R.drawable.icon_rotate_symetry_lr, 0),
    };
    private SelectableListAdapter itemAdapter;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView rv = (RecyclerView) findViewById(R.id.rotate_rv);
        // The span count equals the number of options, so all four buttons share one row.
        rv.setLayoutManager(new GridLayoutManager(getContext(), rotateOptions.length));
        itemAdapter = new SelectableListAdapter<>(getContext(), R.layout.item_rv_rotate_bar,
                new ArrayList<SelectableListAdapter.SelectableItem>(Arrays.asList(rotateOptions)));
        itemAdapter.setItemClickListener(this);
        rv.setAdapter(itemAdapter);
        // ruler view
        ruleView = (RotateRuleView) findViewById(R.id.rule_view);
        ruleView.setOnValueChangedListener(new RotateRuleView.OnValueChangedListener() {
            @Override
            public void onValueChanged(float angle) {
                // Value changes are ignored while the flag is set, so any change caused by
                // setCurrentValue(0) in resetToDefault neither rotates the view nor sets
                // hasRotated.
                if (suppressRuleCallback) return;
                rotationView.rotateTo(angle);
                // Only the ruler sets this flag; button rotations and flips do not.
                hasRotated = true;
            }
        });
    }

    private boolean suppressRuleCallback;
    @Override
    public void resetToDefault() {
        suppressRuleCallback = true;
        ruleView.setCurrentValue(0);
        // The flag is cleared 500 ms later on the ruler's message queue; until then, onItemClick
        // also ignores button taps.
        ruleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                suppressRuleCallback = false;
            }
        }, 500);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (itemAdapter == null) return;
        if (suppressRuleCallback) return;
        // Item ids 0 to 3 rotate left, rotate right, flip vertically and flip horizontally, and
        // each action logs its direction name. Any other id does nothing.
        switch (itemAdapter.getItemAt(position).itemId) {
            case 0:
                rotationView.rotateLeft();
                StatTracker.openRotate("left");
                break;

            case 1:
                rotationView.rotateRight();
                StatTracker.openRotate("right");
                break;

            case 2:
                rotationView.flipVertical();
                StatTracker.openRotate("vertical");
                break;

            case 3:
                rotationView.flipHorizontal();
                StatTracker.openRotate("horizontal");
                break;
        }
    }

    @Override
    protected int getEditFun() {
        // Returns this bar's own view id.
        return R.id.rotate_bar;
    } private boolean hasRotated;

    @Override
    protected void hideGuide() {
        super.hideGuide();
        // The selection event is sent at most once per ruler use, because the flag is cleared
        // right after it is sent.
        if (hasRotated) {
            StatTracker.openRotateSelect();
            hasRotated = false;
        }
    }
}
