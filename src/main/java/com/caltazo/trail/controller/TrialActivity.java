/*
 * Shows a trial page with a pager of feature cards and a try button; at present the pager holds
 * one card, for the age feature. Pressing try hides the button and shows a single reused
 * TrailAgeFragment through showFragment. The views must be looked up before the pager and the
 * listener are set up. Back leaves only once the fragment is added, and then it goes to the
 * subscription page.
 */
package com.caltazo.trail.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.EventReporter;
import com.meltador.basic.BasisActivity;
import com.caltazo.subs.page.SubsMainActivity;
import com.caltazo.trail.view.TrailCardView;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CardBean;

public class TrialActivity extends BasisActivity implements View.OnClickListener {

    private ViewPager viewPager;

    private List<TrailCardView> cards;
    private TrailAgeFragment ageFragment;
    private TrailPagerAdapter pagerAdapter;
    private TextView tryButton;

    public static void startTrial(Activity activity) {
        Intent intent = new Intent(activity, TrialActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial);
        EventReporter.showTryPlay();
        // Only finds the pager and the button; it must run before initPager, which uses both.
        onUnlockRequested();
        initCards();
        initPager();
    }

    private void onUnlockRequested() {
        viewPager = findViewById(R.id.vp_trail);
        tryButton = findViewById(R.id.btn_try);
    }

    private void initCards() {
        cards = new ArrayList<>();
        TrailCardView ageCard = new TrailCardView(this);
        String title = getResources().getString(R.string.trail_age_title);
        // The card image is an android.resource URI built from the package name and a numeric
        // resource id.
        ageCard.setCardBean(new CardBean(title, "android.resource://" + getPackageName() + "/2131623950"));
        cards.add(ageCard);
    }

    private void initPager() {
        pagerAdapter = new TrailPagerAdapter(cards);
        viewPager.setAdapter(pagerAdapter);
        tryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_try) {
            EventReporter.reportTryPlayEnter("old");
            // The fragment is created once and reused on later taps.
            if (ageFragment == null) {
                ageFragment = new TrailAgeFragment();
            }
            tryButton.setVisibility(View.GONE);
            showFragment(this, ageFragment, "age");
        }
    }

    /**
     * Hides every fragment, then shows the one found by tag, or else the given fragment if it is
     * already added, or else adds it under the tag. For example, the first try tap finds no "age"
     * fragment and adds it, and later taps show it again. Each commit runs immediately and is
     * allowed after state is saved.
     */
    public void showFragment(final FragmentActivity activity, final Fragment fragment, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        List<Fragment> fragments = fm.getFragments();
        for (Fragment f : fragments) {
            transaction.hide(f);
        }
        Fragment target = fm.findFragmentByTag(tag);
        if (!TextUtils.isEmpty(tag) && target != null) {
            transaction.show(target).commitNowAllowingStateLoss();
        } else if (fragment.isAdded()) {
            transaction.show(fragment).commitNowAllowingStateLoss();
        } else {
            transaction.add(android.support.design.R.id.container, fragment, tag).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // While only the pager is showing, Back is consumed without leaving because super is never
        // called.
        if (ageFragment != null && ageFragment.isAdded()) {
            SubsMainActivity.start(this, true, 3);
            finish();
        }
    }

    @Override
    public String getPageName() {
        return null;
    }

    private class TrailPagerAdapter extends PagerAdapter {

        private List<TrailCardView> cardList;

        public TrailPagerAdapter(List<TrailCardView> list) {
            cardList = list;
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager.
            return cardList == null ? 0 : cardList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each page object is the card view itself.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The card view is attached directly; destroyItem removes it, so it has no parent when
            // it is added again.
            View view = cardList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


}
