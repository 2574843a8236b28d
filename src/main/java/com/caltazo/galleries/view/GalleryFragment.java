/*
 * Lists either every image or, in the albums tab, the album list and then one album's images,
 * building a new adapter on every load. newInstance stores the tab type in the arguments. bucketId
 * is the only navigation state: an album tap sets it and closeAlbum clears it. Photo taps and
 * selection counts go through the hosting GalleriesActivity, each guarded by an instanceof check.
 */
package com.caltazo.galleries.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltazo.alter.bean.AlbumItemBean;
import com.caltazo.alter.bean.MediaBean;
import com.caltazo.galleries.controller.GalleriesActivity;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.GalleryAlbumsAdapter;
import unnamed.GalleryPhotoAdapter;
import unnamed.MediaUtils;

/**
 * One tab of the gallery: all photos (tab type 0) or the albums (tab type 1), where an album opens
 * its photos. A photo tapped goes to the gallery screen; an empty list shows the empty view.
 */
public class GalleryFragment extends Fragment {
    private static final String ARG_TAB_TYPE = "tab_type";
    private int tabType;
    /** The album shown in the albums tab, null for the album list. */
    private String bucketId;
    private RecyclerView list;
    private View emptyView;
    private GalleryPhotoAdapter photoAdapter;

    public static GalleryFragment newInstance(int tabType) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TAB_TYPE, tabType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Missing arguments fall back to tab type 0, the photo grid.
        tabType = getArguments() != null ? getArguments().getInt(ARG_TAB_TYPE) : 0;
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);
        list = root.findViewById(R.id.gallery_rv);
        emptyView = root.findViewById(R.id.gallery_empty_view);
        // The media store is queried directly in this call, while the view is being created.
        load();
        return root;
    }

    /** Reads the media store again. */
    public void notifyChanged() {
        // Before onCreateView there is no list to fill, so the call does nothing; the first load
        // happens when the view is created.
        if (list != null) {
            load();
        }
    }

    /** The selection of a picture changed: its count on the grid is redrawn. */
    public void onMediaChanged(MediaBean bean) {
        if (photoAdapter != null) {
            // Only the photo grid shows counts. While the album list is shown photoAdapter is
            // null, so nothing is redrawn.
            photoAdapter.refreshItem(bean);
        }
    }

    /** The pictures picked so far (a picture may be picked more than once). */
    public List<MediaBean> getSelectedMedia() {
        return getActivity() instanceof GalleriesActivity ? ((GalleriesActivity) getActivity()).getSelectedMedia() : null;
    }

    /** Leaves an open album for the album list; false when there was none. */
    public boolean closeAlbum() {
        // Returning false lets the activity handle back itself.
        if (bucketId == null) {
            return false;
        }
        bucketId = null;
        load();
        return true;
    }

    private void load() {
        BaseRecyclerAdapter<?> adapter;
        // The album list appears only in tab 1 with no album open; every other case is a photo
        // grid.
        if (tabType == 1 && bucketId == null) {
            final List<AlbumItemBean> albums = orEmpty(MediaUtils.queryAlbums(getContext()));
            // Cleared so that onMediaChanged does nothing while albums are listed.
            photoAdapter = null;
            adapter = new GalleryAlbumsAdapter(getContext(), albums);
            adapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The tapped album's title becomes bucketId, which the next load passes to
                    // queryImagesInBucket.
                    bucketId = albums.get(position).getTitle();
                    load();
                }
            });
            list.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            List<MediaBean> photos = orEmpty(bucketId == null ? MediaUtils.queryImages(getContext(), null)
                    : MediaUtils.queryImagesInBucket(getContext(), bucketId));
            photoAdapter = new GalleryPhotoAdapter(this, getContext(), photos);
            photoAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The adapter is looked up on each tap, so a tap after a reload goes to the
                    // current grid's item.
                    if (getActivity() instanceof GalleriesActivity) {
                        ((GalleriesActivity) getActivity()).onMediaPicked(photoAdapter.getItem(position));
                    }
                }
            });
            adapter = photoAdapter;
            // Photos are laid out four to a row.
            list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        }
        list.setAdapter(adapter);
        // The empty view follows the new adapter's count; for example, an album with 0 images
        // shows it.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private static <T> List<T> orEmpty(List<T> items) {
        // Null query results become an empty list, so the adapters and the count check never see
        // null.
        return items != null ? items : new ArrayList<T>();
    }
}
