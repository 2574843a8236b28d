/*
 * Lets the user pick one gender and one ethnicity for a face bitmap handed over through
 * setFaceBitmap, then sends both choices on to GrowUpActivity. launch puts the face mode and
 * origin code into the intent. onCreate reads them plus an optional MergeBean and leaves at once
 * when no bitmap was set. Otherwise it binds the views before the setup methods that use them and
 * starts a delayed entrance animation. Each list allows a single selection, and a pick in one list
 * enables the confirm button only when the other already has one; onClick checks both again before
 * writing the names into the MergeBean.
 */
package com.caltazo.facefuse.controller;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.EventReporter;
import com.meltador.appliances.AppExecutors;
import com.meltador.appliances.DensityUtil;
import com.meltador.appliances.FileUtils;
import com.meltador.basic.BasisActivity;
import com.caltazo.alter.view.EditTopBarView;
import com.caltazo.facefuse.adapter.EthnicityListAdapter;
import com.caltazo.facefuse.adapter.GridSpacingDecoration;
import com.caltazo.facefuse.bean.EthnicityBean;
import com.caltazo.facefuse.bean.MergeBean;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtils;
import unnamed.EventTracker;
import unnamed.FaceDetectManager;
import unnamed.StorageDirs;

// 人种选择界面
public class ChooseRaceActivity extends BasisActivity implements View.OnClickListener {

    /**
     * Handed in through setFaceBitmap before launch rather than as an intent extra; onCreate
     * finishes at once if it is still null, and onDestroy clears it unless the screen is recreated.
     */
    private static Bitmap faceBitmap;

    private CardView topCard, innerCard;
    private LinearLayout itemLayout;
    private RecyclerView genderRecycler, ethnicityRecycler;
    private Button confirmButton;
    private ImageView faceImageView;
    private EditTopBarView topBar;

    /**
     * Origin code from the launching screen, 0 when the intent carries none; it is only passed to
     * event reporting and to GrowUpActivity.
     */
    private int fromWhere;
    /**
     * Face mode, 2 both here and when the intent carries none; like fromWhere it is only forwarded
     * to event reporting and GrowUpActivity.
     */
    private int faceMode = 2;
    /**
     * Receives the chosen gender and ethnicity names in onClick. launch never puts a key_merge
     * extra, so a screen opened through it always starts from a new empty MergeBean.
     */
    private MergeBean mergeBean;
    private EthnicityListAdapter genderAdapter, ethnicityAdapter;


    /**
     * Carries only the face mode and origin code; setFaceBitmap has to be called before this, or
     * onCreate finishes immediately.
     */
    public static void launch(Context context, int faceMode, int fromWhere) {
        Intent intent = new Intent(context, ChooseRaceActivity.class);
        intent.putExtra("KEY_FACE_MODE", faceMode);
        intent.putExtra("key_is_from_where", fromWhere);
        context.startActivity(intent);
    }

    public static void setFaceBitmap(Bitmap bitmap) {
        faceBitmap = bitmap;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_ethnicity);

        if (getIntent() != null) {
            mergeBean = getIntent().getParcelableExtra("key_merge");
            fromWhere = getIntent().getIntExtra("key_is_from_where", 0);
            faceMode = getIntent().getIntExtra("KEY_FACE_MODE", 2);
        }
        // Sent before the bitmap check, so the page event is reported even when the screen then
        // finishes without showing anything.
        EventReporter.reportFacePage(faceMode, fromWhere);
        if (mergeBean == null) {
            mergeBean = new MergeBean();
        }
        if (faceBitmap == null) {
            finish();
            return;
        }
        //绑定控件，获取组件实例
        onUnlockRequested();
        // 设置top bar
        setupTopBar();
        // 设置性别列表
        setupGenderList();
        // 设置人种列表
        setupEthnicityList();
        // 播放动画
        playEntranceAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the bitmap does not outlive this screen; a later launch
        // needs a new setFaceBitmap call. A screen recreated for a configuration change keeps it.
        if (!isChangingConfigurations()) faceBitmap = null;
    }

    /**
     * Fills every view field; onCreate calls it first because the setup methods and the animation
     * all dereference these fields.
     */
    private void onUnlockRequested() {
        topBar = (EditTopBarView) findViewById(R.id.choose_top_bar);
        genderRecycler = (RecyclerView) findViewById(R.id.choose_eth_gender_rv);
        ethnicityRecycler = (RecyclerView) findViewById(R.id.choose_eth_rv);
        faceImageView = (ImageView) findViewById(R.id.choose_face_view);
        confirmButton = (Button) findViewById(R.id.choose_eth_confirm_btn);
        topCard = (CardView) findViewById(R.id.choose_top_card);
        innerCard = (CardView) findViewById(R.id.choose_inner_card);
        itemLayout = (LinearLayout) findViewById(R.id.choose_item_layout);
    }

    /**
     * Besides the top bar, this also clears the storage root, turns off item change animations,
     * wires the confirm button and shows the cropped face.
     */
    private void setupTopBar() {
        // 在后台删除目录
        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteDirectory(StorageDirs.rootDir);
            }
        });

        topBar.setTitle(R.string.func_face_title);
        topBar.setSaveViewisShow(false);
        topBar.setOnEditTopBarClickListener(new EditTopBarView.OnTopBarClickListener() {
            @Override
            public void onTopBarItemClick(View view, int pos) {
                // Only position 0 is handled; any other item of the bar does nothing here.
                if (pos == 0) { // 返回
                    EventTracker.trackEvent("back_c")
                            .addParam("eb_key1", "face template")
                            .send();
                    ChooseRaceActivity.this.finish();
                }
            }
        });
        // 取消局部刷新闪烁
        ((SimpleItemAnimator) genderRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) ethnicityRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        // Confirm taps go to onClick, which tells views apart by id.
        confirmButton.setOnClickListener(this);

        // 设置源图
        Bitmap sourceBitmap = FaceDetectManager.getInstance().cropFace(FaceDetectManager.getInstance().getFaceInfo(), faceBitmap, 0);
        // cropFace works from the face info FaceDetectManager already holds; when it returns null
        // the view keeps whatever the layout set, and the uncropped faceBitmap is still what gets
        // forwarded on confirm.
        if (sourceBitmap != null)
            faceImageView.setImageBitmap(sourceBitmap);
    }

    /**
     * Builds the two-item gender list, with female at position 0 and male at 1, side by side in a
     * two-column grid.
     */
    private void setupGenderList() {
        EthnicityBean female = new EthnicityBean("female", false,
                R.drawable.eth_female, R.string.char_female);
        EthnicityBean male = new EthnicityBean("male", false,
                R.drawable.eth_male, R.string.char_male);
        List<EthnicityBean> list = new ArrayList<>();
        list.add(female);
        list.add(male);
        genderAdapter = new EthnicityListAdapter(list);
        genderRecycler.setAdapter(genderAdapter);
        genderRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        // 设置item之间的间隔
        GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(2,
                DisplayUtils.dp(9.0F), false);
        genderRecycler.addItemDecoration(gridSpacingDecoration);

        // Each tap rewrites every item through setData so that only the tapped one is selected;
        // for example, tapping position 1 leaves female unselected and male selected.
        genderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventTracker.trackEvent("face_template_gender_c")
                        .send();
                List<EthnicityBean> genderList = genderAdapter.getData();
                for (int i = 0; i < genderList.size(); i++) {
                    EthnicityBean e = genderList.get(i);
                    e.setSelected(i == position);
                    genderAdapter.setData(i, e);
                }
                // A selection can move but never be cleared, so once both lists have one the
                // button stays enabled; a first tap here enables it only if an ethnicity was
                // already picked.
                EthnicityBean nowEthnicityBean = findSelected(ethnicityAdapter.getData());
                if (nowEthnicityBean != null)
                    confirmButton.setEnabled(true);
            }
        });
    }

    /**
     * Builds four ethnicity items in a two-column grid, so they fill two rows; their name strings
     * are what end up in the MergeBean and in the confirm event.
     */
    private void setupEthnicityList() {
        EthnicityBean white = new EthnicityBean("white", false,
                R.drawable.eth_white, R.string.nation_white);
        EthnicityBean black = new EthnicityBean("black", false,
                R.drawable.eth_black, R.string.nation_black);
        EthnicityBean yellow = new EthnicityBean("yellow", false,
                R.drawable.eth_yellow, R.string.nation_yellow);
        EthnicityBean australoid = new EthnicityBean("australoid", false,
                R.drawable.eth_australoid, R.string.nation_australoid);
        List<EthnicityBean> list = new ArrayList<>();
        list.add(white);
        list.add(black);
        list.add(yellow);
        list.add(australoid);
        ethnicityAdapter = new EthnicityListAdapter(list);
        ethnicityRecycler.setAdapter(ethnicityAdapter);
        ethnicityRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        // 设置item之间的间隔
        GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(2,
                DisplayUtils.dp(15.0F), DisplayUtils.dp(7.0F), 4, false);
        ethnicityRecycler.addItemDecoration(gridSpacingDecoration);

        // Same single-selection rule as the gender list, mirrored: after the selection moves,
        // confirm is enabled only if a gender is already chosen.
        ethnicityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventTracker.trackEvent("face_template_ethnicity_c")
                        .send();
                List<EthnicityBean> ethnicityList = ethnicityAdapter.getData();
                for (int i = 0; i < ethnicityList.size(); i++) {
                    EthnicityBean e = ethnicityList.get(i);
                    e.setSelected(i == position);
                    ethnicityAdapter.setData(i, e);
                }
                EthnicityBean nowGenderBean = findSelected(genderAdapter.getData());
                if (nowGenderBean != null)
                    confirmButton.setEnabled(true);
            }
        });
    }

    /**
     * After a 600 ms delay posted on topCard, three 1000 ms animators run together. The top card
     * shrinks from 258dp to 92dp square while its top margin falls from 120dp to 24dp. The inner
     * card shrinks from 248dp to 88dp, so the size gap between the cards narrows from 10dp to 4dp.
     */
    private void playEntranceAnimation() {
        topCard.postDelayed(new Runnable() {
            @Override
            public void run() {
                ValueAnimator firstAnim = ValueAnimator.ofInt(DensityUtil.dpToPx(ChooseRaceActivity.this, 258.0F),
                        DensityUtil.dpToPx(ChooseRaceActivity.this, 92.0F));
                firstAnim.setDuration(1000);
                firstAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int sizeValue = (Integer) animation.getAnimatedValue();

                        topCard.getLayoutParams().height = sizeValue;
                        topCard.getLayoutParams().width = sizeValue;
                        topCard.requestLayout();
                        // Half the side as radius keeps the card a circle; integer division drops
                        // an odd pixel, so a side of 241 px gives a radius of 120.
                        topCard.setRadius(sizeValue / 2);
                    }
                });

                ValueAnimator secondAnim = ValueAnimator.ofInt(DensityUtil.dpToPx(ChooseRaceActivity.this, 120.0F),
                        DensityUtil.dpToPx(ChooseRaceActivity.this, 24.0F));
                secondAnim.setDuration(1000);
                secondAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int sizeValue = (Integer) animation.getAnimatedValue();

                        // The cast requires topCard's parent to be a LinearLayout; with any other
                        // parent the first animation frame throws ClassCastException.
                        LinearLayout.LayoutParams layoutParams =
                                (LinearLayout.LayoutParams) topCard.getLayoutParams();
                        layoutParams.setMargins(0, sizeValue, 0, 0);
                        topCard.requestLayout();
                    }
                });

                ValueAnimator thirdAnim = ValueAnimator.ofInt(DensityUtil.dpToPx(ChooseRaceActivity.this, 248.0F),
                        DensityUtil.dpToPx(ChooseRaceActivity.this, 88.0F));
                thirdAnim.setDuration(1000);
                thirdAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int sizeValue = (Integer) animation.getAnimatedValue();

                        innerCard.getLayoutParams().height = sizeValue;
                        innerCard.getLayoutParams().width = sizeValue;
                        innerCard.requestLayout();
                        innerCard.setRadius(sizeValue / 2);
                    }
                });

                // All three are started back to back with the same duration, so they shrink over
                // the same second.
                firstAnim.start();
                secondAnim.start();
                thirdAnim.start();

                // The item layout is revealed as the animations start, not when they end.
                itemLayout.setVisibility(View.VISIBLE);
            }
        }, 600);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.choose_eth_confirm_btn) {
            List<EthnicityBean> genderList = genderAdapter.getData();
            List<EthnicityBean> ethnicityList = ethnicityAdapter.getData();
            EthnicityBean selectedGenderBean = findSelected(genderList);
            EthnicityBean selectedEthnicityBean = findSelected(ethnicityList);

            // Gender is checked first, so when neither list has a selection only the gender hint
            // appears.
            if (selectedGenderBean == null) {
                Toast.makeText(this, R.string.hint_no_gender, Toast.LENGTH_SHORT).show();
                return;
            }
            if (selectedEthnicityBean == null) {
                Toast.makeText(this, R.string.hint_no_ethnicity, Toast.LENGTH_SHORT).show();
                return;
            }
            mergeBean.setGender(selectedGenderBean.getName());
            mergeBean.setEthnicity(selectedEthnicityBean.getName());
            // The parameter joins both names with an underscore; male and yellow give male_yellow.
            EventTracker.trackEvent("face_template_c")
                    .addParam("eb_key1", selectedGenderBean.getName() + "_" + selectedEthnicityBean.getName())
                    .send();
            // The same static bitmap is handed to GrowUpActivity, and this screen is not finished,
            // so going back returns here with the choices still set.
            GrowUpActivity.setSourceBitmap(faceBitmap);
            GrowUpActivity.start(ChooseRaceActivity.this, mergeBean, faceMode, fromWhere);
        }
    }

    /**
     * Returns the first selected item, or null when none is selected or the list is empty; the
     * click handlers keep at most one item selected per list.
     */
    public EthnicityBean findSelected(List<EthnicityBean> list) {
        for (int i = 0; i < list.size(); i++) {
            EthnicityBean e = list.get(i);
            if (e.isSelected())
                return e;
        }
        return null;
    }
}
