/*
 * Home-screen fragment that lists face-effect cards in a vertical RecyclerView and sends taps to
 * camera, gallery, parent-collection or subscription screens, reporting each action through
 * EventReporter. The view is inflated and wired once and then cached in rootView, so later
 * onCreateView calls return the same list and adapter. onResume refreshes that adapter each time
 * the fragment resumes. onVisible and onReVisible from LazyFragment each log a home-page view with
 * the stats key read during the first onCreateView and the current VIP flag.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.EventReporter;
import com.meltador.basic.LazyFragment;
import com.caltazo.cameramodule.controller.CameraYulanActivity;
import com.caltazo.facefuse.controller.ParentCollectionActivity;
import com.caltazo.galleries.controller.GalleriesActivity;
import com.caltazo.subs.page.SubsMainActivity;

import faceart.photo.editor.pro.face.camera.R;

public class MainFaceFragment extends LazyFragment implements BaseRecyclerAdapter.ItemClickListener, View.OnClickListener {

    private RecyclerView funList;
    private FaceFunAdapter adapter;
    private View rootView;
    private ImageView subsIcon;

    private String statsKey;

    public MainFaceFragment() {
    }

    /**
     * Returns a fresh instance on every call, with no arguments set.
     */
    public static MainFaceFragment tryFirstLoad() {
        return new MainFaceFragment();
    }

    @Override
    public void onReVisible() {
        super.onReVisible();
        EventReporter.showHomePage(statsKey, AppConfig.getInstance().isVipUser());
    }

    @Override
    public void onVisible() {
        super.onVisible();
        EventReporter.showHomePage(statsKey, AppConfig.getInstance().isVipUser());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the view only the first time; later calls skip inflation and the listener setup
        // in initList.
        if (rootView == null) {
            statsKey = AppConfig.getInstance().getStatsKey();
            rootView = inflater.inflate(R.layout.fragment_main_face, container, false);
            funList = rootView.findViewById(R.id.rv_main_face_fun);
            subsIcon = rootView.findViewById(R.id.img_main_face_subs);
            initList();
        }
        // Runs on every call, including when the cached view is returned.
        funList.setFocusable(false);
        return rootView;
    }

    private void initList() {
        adapter = new FaceFunAdapter(getActivity(), HotSortManager.getFuncList());
        funList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        funList.setAdapter(adapter);
        adapter.setItemClickListener(this);

        subsIcon.setOnClickListener(this);

        funList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports only when scrolling settles, so one drag or fling gives one report
                // rather than one per intermediate scroll state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventReporter.reportHotSlide();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after onCreateView has built the list.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(View v, int pos) {
        // The cast assumes every adapter item is a FaceFunctionItem.
        FaceFunctionModel.FaceFunctionItem obj = (FaceFunctionModel.FaceFunctionItem) adapter.getItem(pos);

        // A type not matched below leaves event as the empty string, and that value is still
        // passed to reportHotCard.
        String event = "";
        // Each handled type sets its event name and opens its screen; the four camera cards differ
        // only in the second argument passed to startFromWhere.
        switch (obj.type) {
            case 17:
                event = "gender_switch";
                CameraYulanActivity.startFromWhere(getActivity(), 4, false, 1);
                break;
            case 14:
                event = "exotic_blend";
                CameraYulanActivity.startFromWhere(getActivity(), 1, false, 1);
                break;
            case 16:
                event = "express_change";
                CameraYulanActivity.startFromWhere(getActivity(), 3, false, 1);
                break;
            case 12:
                event = "art_filter";
                GalleriesActivity.startArt(getActivity());
                break;
            case 13:
                event = "baby_pre";
                ParentCollectionActivity.launch(getActivity());
                break;
            case 15:
                event = "aging_pre";
                CameraYulanActivity.startFromWhere(getActivity(), 2, false, 1);
                break;
            case 10:
                event = "free_trial";
                openSubscription(2);
                break;
        }

        EventReporter.reportHotCard(event);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the subscription icon is handled here; clicks from other views do nothing.
        if (viewId == R.id.img_main_face_subs) {
            EventReporter.reportHotSub();
            openSubscription(1);
        }
    }

    /**
     * local is forwarded to SubsMainActivity: 2 when the free-trial card is tapped, 1 when the
     * header icon is tapped.
     */
    private void openSubscription(int local) {
        // VIP users only see a toast. Everyone else is sent to the subscription page, and the host
        // activity is finished, so pressing back there does not return to this screen.
        if (VipManager.getInstance().isVip()) {
            Toast.makeText(getActivity(), R.string.subs_vip, Toast.LENGTH_SHORT).show();
        } else {
            SubsMainActivity.start(getActivity(), true, local);
            // getActivity() returns null once the fragment is detached, and finish is skipped in
            // that case.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }


}
