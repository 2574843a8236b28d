package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltazo.alter.bean.AlbumItemBean;
import com.caltazo.alter.bean.MediaBean;

import faceart.photo.editor.pro.face.camera.R;

import java.util.List;
import java.util.Locale;

public class GalleryAlbumsAdapter extends BaseRecyclerAdapter<AlbumItemBean> {

    public GalleryAlbumsAdapter(Context context, List<AlbumItemBean> albums) {
        super(context, albums);
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, AlbumItemBean album) {
        ImageView albumImg = holder.getImageView(R.id.item_gallery_albums_img);
        TextView albumName = holder.getTextView(R.id.item_gallery_albums_name);
        TextView albumCount = holder.getTextView(R.id.item_gallery_albums_count);

        MediaBean media = album.getMedia();

        if (media != null)
            Glide.with(context)
                    .load(media.mediaUri)
                    .asBitmap()
                    .placeholder(R.drawable.icon_photo_default)
                    .centerCrop()
                    .into(albumImg);

        albumName.setText(album.getDirectory());
        albumCount.setText(String.format(Locale.getDefault(), "(%d)", album.getPosition()));
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_rv_gallery_albums;
    }

}
