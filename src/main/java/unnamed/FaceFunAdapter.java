package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltador.framevisuaview.FrameVideoView;
import com.meltador.framevisuaview.FrameVideoViewListener;
import com.caltazo.core.view.GradualTextView;
import com.caltazo.core.view.ShadowLayout;

import faceart.photo.editor.pro.face.camera.R;

import java.util.List;

public class FaceFunAdapter extends BaseRecyclerAdapter<FaceFunctionModel.FaceFunctionItem> {

    private FrameVideoView videoView;
    private List<String> videoUrls;

    public FaceFunAdapter(Context context, List<FaceFunctionModel.FaceFunctionItem> objects) {
        super(context, objects);
        videoUrls = HotSortManager.getSubsVideoList(context);
    }

    @Override
    public void convert(final ItemViewHolder holder, final int position, FaceFunctionModel.FaceFunctionItem item) {
        ShadowLayout shadowLayout = (ShadowLayout)holder.getView(R.id.layout_shadow);
        shadowLayout.setmShadowColor(context.getResources().getColor(item.shadowColorRes));
        holder.getImageView(R.id.main_func_bg).setBackground(context.getResources().getDrawable(item.backgroundRes));
        TextView textView = (TextView) holder.getView(R.id.main_func_txt);
        textView.setText(item.text);
        GradualTextView trialText = (GradualTextView) holder.getView(R.id.main_func_trial);
        ImageView icon = holder.getImageView(R.id.main_func_img);
        if(item.iconRes == 0) {
            icon.setVisibility(View.INVISIBLE);
            icon.setImageResource(R.drawable.icon_crown);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(item.iconRes);
        }

        // The video view of the first trial item plays the videos of the list one after another.
        final FrameVideoView ve = (FrameVideoView) holder.getView(R.id.video_subs);
        if (item.trial) {
            textView.setVisibility(View.GONE);
            ve.setVisibility(View.VISIBLE);
            trialText.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            ve.setVisibility(View.GONE);
            trialText.setVisibility(View.GONE);
        }

        if (videoView == null && position == 0 && item.trial) {
            videoView = ve;
            videoView.setFrameVideoViewListener(new FrameVideoViewListener() {
                @Override
                public void mediaPlayerPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
                @Override
                public void mediaPlayerPrepareFailed(MediaPlayer mediaPlayer, String tipsText) {
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (videoView.getTag() == null) {
                        videoView.setTag(0);
                    }
                    int index = (int) videoView.getTag();
                    index++;
                    if (index >= videoUrls.size()) {
                        index = 0;
                    }
                    videoView.setup(Uri.parse(videoUrls.get(index)));
                    videoView.setTag(index);
                }
            });

            videoView.setup(Uri.parse(videoUrls.get(0)));
        }

    }

    public void removeTrialItem() {
        if (!AppController.getInstance().getSettingsManager().isTrialRemoveEnabled()) {
            return;
        }
        if (data == null || !data.contains(HotSortManager.freeFunc)) {
            return;
        }
        data.remove(HotSortManager.freeFunc);
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_rv_main_fun_face;
    }
}
