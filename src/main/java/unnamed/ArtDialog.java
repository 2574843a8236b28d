package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.EventReporter;
import com.caltazo.art.view.ArtImageView;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 艺术滤镜弹窗：自动轮播示例图，点击条目切换选中项，关闭时上报停留时长。
 */

public class ArtDialog extends Dialog implements BaseRecyclerAdapter.ItemClickListener, DialogInterface.OnDismissListener, View.OnClickListener {

    private static final int[] artResIds = {R.drawable.art1, R.drawable.art2, R.drawable.art3, R.drawable.art4};
    private long showTime;
    private int selectedIndex;
    private boolean stopped;

    private ImageView appreciateImage;
    private RecyclerView recyclerView;
    private Button tryButton;
    private Handler handler;
    private View contentView;
    private List<ArtItem> artItems;
    private ArtAdapter adapter;
    private AutoSwitchTask autoSwitchTask;

    public ArtDialog(Context context) {
        this(context, R.style.TransparentDialog);
    }

    public ArtDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    private void initViews(Context context) {
        contentView = View.inflate(context, R.layout.dialog_art, null);
        appreciateImage = (ImageView) contentView.findViewById(R.id.img_appreciate);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_art);
        tryButton = (Button) contentView.findViewById(R.id.btn_try);
        handler = new Handler();
        initData();
    }

    private void initData() {
        artItems = new ArrayList<>();
        artItems.add(new ArtItem(R.drawable.a01, "A1", false));
        artItems.add(new ArtItem(R.drawable.a02, "A2", false));
        artItems.add(new ArtItem(R.drawable.a03, "A3", false));
        artItems.add(new ArtItem(R.drawable.a04, "A4", false));
        adapter = new ArtAdapter(getContext(), artItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter.setOnItemClickListener(this);
        tryButton.setOnClickListener(this);
        setOnDismissListener(this);
        autoSwitchTask = new AutoSwitchTask();
        autoSwitchTask.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
    }

    @Override
    public void show() {
        super.show();
        EventReporter.showArtIntro();
        showTime = System.currentTimeMillis();
        WindowManager.LayoutParams params = getWindow().getAttributes();  //获取window相关属性。
        params.gravity = Gravity.CENTER; //设置gravity属性。
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);//设定属性。
    }

    @Override
    public void onItemClick(View itemView, int position) {
        if (selectedIndex != position) {
            handler.removeCallbacks(autoSwitchTask);
            selectedIndex = position;
            updateSelection();
            handler.postDelayed(autoSwitchTask, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_try) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        int duration = (int) ((System.currentTimeMillis() - showTime) / 1000);
        EventReporter.reportArtDuration(artItems.get(selectedIndex), duration);
        if (handler != null && autoSwitchTask != null) {
            stopped = true;
            handler.removeCallbacks(autoSwitchTask);
        }
    }

    private void updateSelection() {
        for (int i = 0; i < artItems.size(); i++) {
            if (i == selectedIndex) {
                artItems.get(i).isSelected = true;
            } else {
                artItems.get(i).isSelected = false;
            }
        }
        adapter.notifyDataSetChanged();
        appreciateImage.setImageResource(artResIds[selectedIndex]);
    }

    class AutoSwitchTask implements Runnable {

        @Override
        public void run() {
            // Advances first, so selectedIndex stays the item on screen (onDismiss reports it).
            selectedIndex++;
            if (selectedIndex >= 4) {
                selectedIndex = 0;
            }
            updateSelection();
            if (!stopped) {
                handler.postDelayed(this, 2000);
            }
        }

        public void start() {
            if (handler == null) {
                handler = new Handler();
            }
            handler.removeCallbacks(null);
            stopped = false;
            updateSelection();
            handler.postDelayed(this, 2000);
        }

    }

    public static class ArtAdapter extends BaseRecyclerAdapter<ArtItem> {

        public ArtAdapter(Context context, List<ArtItem> data) {
            super(context, data);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.item_rv_dialog_art;
        }

        @Override
        public void convert(ItemViewHolder holder, int position, ArtItem item) {
            ArtImageView completeImage = (ArtImageView) holder.getView(R.id.img_complete);
            ImageView coverImage = holder.getImageView(R.id.img_art);
            TextView artName = holder.getTextView(R.id.tv_art_name);

            coverImage.setImageResource(item.trackId);
            artName.setText(item.trackName);
            completeImage.bindBean(item, position, false);
        }
    }
}
