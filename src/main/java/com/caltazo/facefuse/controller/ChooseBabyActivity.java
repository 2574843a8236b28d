/*
 * Lets the user pick a gender and an ethnicity for two parent photos, then opens the prediction
 * screen. Callers must hand both bitmaps to setImages before start. onCreate wires the views,
 * builds two single-choice grids and registers with EventBus. Each grid click selects one bean,
 * records its name and enables confirm once the other grid also has a choice. onDestroy
 * unregisters and drops the static bitmaps.
 */
package com.caltazo.facefuse.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.EventReporter;
import com.meltador.basic.BasisActivity;
import com.caltazo.alter.view.EditTopBarView;
import com.caltazo.facefuse.adapter.EthnicityListAdapter;
import com.caltazo.facefuse.adapter.GridSpacingDecoration;
import com.caltazo.facefuse.bean.ClassNamesEvent;
import com.caltazo.facefuse.bean.EthnicityBean;
import com.caltazo.facefuse.bean.MergeBean;
import com.caltazo.facefuse.view.CircleImageView;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.DensityUtil;

public class ChooseBabyActivity extends BasisActivity implements View.OnClickListener {

    private EditTopBarView topBar;
    private CircleImageView fatherImage;
    private CircleImageView motherImage;

    private LinearLayout itemLayout;

    private RecyclerView genderList;
    private RecyclerView ethnicityList;

    private Button confirmButton;

    /**
     * Static so setImages can supply them before the activity exists. They are shared by every
     * instance and cleared in onDestroy, so a new instance sees null until setImages runs again.
     */
    private static Bitmap fatherBitmap = null;
    private static Bitmap motherBitmap = null;

    private EthnicityListAdapter genderAdapter;
    private EthnicityListAdapter ethnicityAdapter;

    /**
     * Collects the choices: created in onUnlockRequested, filled by both click handlers and
     * rewritten in onClick before being handed on.
     */
    private MergeBean result;
    /**
     * Set once the instance is reused through onNewIntent and passed to every reporting call and
     * to the result screen; nothing here resets it.
     */
    private boolean newIntent;

    public static void setImages(Bitmap father, Bitmap mother) {
        ChooseBabyActivity.fatherBitmap = father;
        ChooseBabyActivity.motherBitmap = mother;
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing instance in the task forward and closes the
     * activities above it. That instance then receives onNewIntent instead of a new one being
     * created.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, ChooseBabyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        newIntent = true;
        EventReporter.showBabyExpect(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventReporter.showBabyExpect(false);
        setContentView(R.layout.activity_choose_baby);
        // finish only schedules the close, so the setup below still runs and puts null bitmaps on
        // the image views.
        if (fatherBitmap == null || motherBitmap == null) {
            finish();
        }
        // Must precede setupViews, which uses the views this looks up and the result it creates.
        onUnlockRequested();
        setupViews();
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        fatherBitmap = null;
        motherBitmap = null;
    }

    private void onUnlockRequested() {
        this.topBar = findViewById(R.id.choose_top_bar);
        this.fatherImage = findViewById(R.id.img_father);
        this.motherImage = findViewById(R.id.img_mother);
        this.itemLayout = findViewById(R.id.choose_item_layout);
        this.genderList = findViewById(R.id.choose_eth_gender_rv);
        this.ethnicityList = findViewById(R.id.choose_eth_rv);
        this.confirmButton = findViewById(R.id.choose_eth_confirm_btn);

        result = new MergeBean();

        fatherImage.setImageBitmap(fatherBitmap);
        motherImage.setImageBitmap(motherBitmap);

        confirmButton.setOnClickListener(this);
    }

    private void setupViews() {
        topBar.setTitle(R.string.baby_choice_title);
        topBar.setSaveViewisShow(false);
        topBar.setOnEditTopBarClickListener(new EditTopBarView.OnTopBarClickListener() {
            @Override
            public void onTopBarItemClick(View view, int position) {
                // Position 0 is taken as the back item: it reports the current result and closes
                // without going on.
                if (position == 0) {
                    EventReporter.reportBabyExpectBack(result, newIntent);
                    finish();
                }

            }
        });
        ((SimpleItemAnimator) genderList.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) ethnicityList.getItemAnimator()).setSupportsChangeAnimations(false);
        setupGenderList();
        setupEthnicityList();

    }

    /**
     * Female and male beans, unselected at first; their names become the gender string in result.
     */
    private void setupGenderList() {
        EthnicityBean female = new EthnicityBean("female", false,
                R.drawable.eth_female, R.string.char_female);
        EthnicityBean male = new EthnicityBean("male", false,
                R.drawable.eth_male, R.string.char_male);
        List<EthnicityBean> genderBeans = new ArrayList<>();
        genderBeans.add(female);
        genderBeans.add(male);
        genderAdapter = new EthnicityListAdapter(genderBeans);
        genderList.setAdapter(genderAdapter);
        genderList.setLayoutManager(new GridLayoutManager(this, 2));
        // Nine-dp bottom spacing with edgeSpacing left at 0, so the side gap is derived: for 27px
        // spacing, (27*1.5+0.5)/2 gives 20.
        genderList.addItemDecoration(new GridSpacingDecoration(2, DensityUtil.dp2px(9.0F), false));
        genderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventReporter.reportBabyExpectGender(newIntent);
                List<EthnicityBean> data = ChooseBabyActivity.this.genderAdapter.getData();
                // Rewrites every bean so only the clicked one is selected. setData(i, bean) puts
                // each bean back at its own index, and with change animations off the row redraws
                // in place.
                for(int i = 0; i < data.size(); i++) {
                    EthnicityBean bean = data.get(i);
                    bean.setSelected(i == position);
                    ChooseBabyActivity.this.genderAdapter.setData(i, bean);
                }
                result.setGender(data.get(position).getName());
                // Confirm is enabled only once the ethnicity grid already has a choice, so picking
                // in either order works.
                EthnicityBean selected = ChooseBabyActivity.this.findSelected(ethnicityAdapter.getData());
                if (selected != null) {
                    ChooseBabyActivity.this.confirmButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Four ethnicity options, built and wired like the gender grid, with the two lists swapping
     * roles in the handler.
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
        List<EthnicityBean> ethnicityBeans = new ArrayList<>();
        ethnicityBeans.add(white);
        ethnicityBeans.add(black);
        ethnicityBeans.add(yellow);
        ethnicityBeans.add(australoid);
        ethnicityAdapter = new EthnicityListAdapter(ethnicityBeans);
        ethnicityList.setAdapter(ethnicityAdapter);
        ethnicityList.setLayoutManager(new GridLayoutManager(this, 2));
        // Fifteen-dp bottom spacing, with a fixed 7dp side gap taken from edgeSpacing instead of
        // the derived one.
        ethnicityList.addItemDecoration(new GridSpacingDecoration(2, DensityUtil.dp2px(15.0F),
                DensityUtil.dp2px(7.0F), 4, false));
        ethnicityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventReporter.reportBabyExpectEthnicity(newIntent);
                List<EthnicityBean> data = ChooseBabyActivity.this.ethnicityAdapter.getData();
                for(int i = 0; i < data.size(); i++) {
                    EthnicityBean bean = data.get(i);
                    bean.setSelected(i == position);
                    ChooseBabyActivity.this.ethnicityAdapter.setData(i, bean);
                }
                result.setEthnicity(data.get(position).getName());
                EthnicityBean selected = ChooseBabyActivity.this.findSelected(genderAdapter.getData());
                if (selected != null) {
                    ChooseBabyActivity.this.confirmButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_eth_confirm_btn:
                List<EthnicityBean> genders = genderAdapter.getData();
                List<EthnicityBean> ethnicitys = ethnicityAdapter.getData();
                EthnicityBean selectedGender = findSelected(genders);
                EthnicityBean selectedEthnicity = findSelected(ethnicitys);
                // Gender is checked first, so with neither chosen only the gender hint appears and
                // nothing is started.
                if (selectedGender == null) {
                    Toast.makeText(this, R.string.hint_no_gender, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (selectedEthnicity == null) {
                    Toast.makeText(this, R.string.hint_no_ethnicity, Toast.LENGTH_SHORT).show();
                    return;
                }
                result.setGender(selectedGender.getName());
                result.setEthnicity(selectedEthnicity.getName());
                EventReporter.reportBabyExpectOk(result, newIntent);
                // 传递参数，跳转预测页
                BabyPredictionResultActivity.setBitmaps(motherBitmap, fatherBitmap);
                // This activity is not finished, so it stays beneath the next screen, where a
                // later start with CLEAR_TOP can return to it.
                BabyPredictionResultActivity.start(this, result, newIntent);
                break;
        }
    }

    /**
     * Linear scan that returns the first selected bean, or null for an empty list or no selection;
     * the handlers keep at most one selected per list.
     */
    public EthnicityBean findSelected(List<EthnicityBean> ethnicityBeans) {
        EthnicityBean result = null;
        for (int i = 0; i < ethnicityBeans.size(); i++) {
            EthnicityBean ethnicityBean = ethnicityBeans.get(i);
            if (ethnicityBean.isSelected()) {
                result = ethnicityBean;
                break;
            }
        }
        return result;
    }

    /**
     * Any poster of ClassNamesEvent can close this screen by listing its simple name; a null event
     * or list is ignored.
     */
    @Subscribe
    public void onEvent(ClassNamesEvent event) {
        if (event == null || event.classNames == null) {
            return;
        }
        //关闭Activity
        if (event.classNames.contains(ChooseBabyActivity.class.getSimpleName())) {
            finish();
        }
    }
}
