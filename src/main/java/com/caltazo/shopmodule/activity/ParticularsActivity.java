/*
 * Subclasses supply only the package type, how to open a package path and which picture to show;
 * onCreate does the rest. The two static start methods fill different extras. onCreate picks its
 * branch by whether the item extra is present, so a catalogue item takes precedence over a path.
 */
package com.caltazo.shopmodule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.bean.ItemBean;
import com.caltazo.shopmodule.view.StoreDownloadButton;
import com.meltador.basic.BasisActivity;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.PluginResources;

/**
 * The detail screen of one package: a catalogue entry (picture from the store, download/apply
 * button) or an installed package given by its path (its own picture; the apply button only when
 * editable). The button applies as from a detail page (apply position 1).
 */
public abstract class ParticularsActivity extends BasisActivity {
    private static final String EXTRA_ITEM = "item";
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_EDITABLE = "editable";
    private static final String EXTRA_SOURCE = "entry_source";

    protected abstract LocalResManager.ResType getResType();

    protected abstract PluginResources openPackage(String path);

    /** The drawable (in the package) that pictures an installed package. */
    protected abstract int getPictureRes(PluginResources source);

    /**
     * The sticker screen overrides this to prefer its first preview.
     */
    protected String getPictureUrl(ItemBean item) {
        return item.storeImageUrl;
    }

    static void start(Context context, Class<? extends ParticularsActivity> type, ItemBean item, String entrySource) {
        context.startActivity(new Intent(context, type).putExtra(EXTRA_ITEM, item).putExtra(EXTRA_SOURCE, entrySource));
    }

    static void start(Context context, Class<? extends ParticularsActivity> type, String path, boolean editable) {
        context.startActivity(new Intent(context, type).putExtra(EXTRA_PATH, path).putExtra(EXTRA_EDITABLE, editable));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particulars);
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.particulars_title);
        ImageView picture = findViewById(R.id.preview_img);
        StoreDownloadButton button = findViewById(R.id.download_btn);
        button.setApplyFromListener(1, null);
        // Path launches carry no entry source, so the page name is null for them.
        button.setStaticsPageName(getIntent().getStringExtra(EXTRA_SOURCE));
        ItemBean item = (ItemBean) getIntent().getSerializableExtra(EXTRA_ITEM);
        if (item != null) {
            title.setText(item.title);
            Glide.with(this).load(getPictureUrl(item)).placeholder(R.drawable.icon_photo_default).into(picture);
            // The button gets the download address, package name and version, which it needs to
            // download or apply the package.
            button.bindResource(getResType(), item.downloadUrl, item.packageName, item.pluginVersion);
            button.setVipInfo(item.needReward, item.storeImageUrl);
        } else {
            PluginResources source = openPackage(getIntent().getStringExtra(EXTRA_PATH));
            // An unreadable package closes the screen before any view is filled; the return keeps
            // the rest of onCreate from using it.
            if (!source.isValid()) {
                finish();
                return;
            }
            title.setText(source.getTitle());
            // getPictureRes gives an id inside the package's own Resources, so it is resolved
            // there and not against this app's resources.
            picture.setImageDrawable(source.getResources().getDrawable(getPictureRes(source)));
            button.bindItem(getResType(), source);
            // Hidden unless the caller passed editable true, whereas catalogue items always show
            // the button.
            button.setVisibility(getIntent().getBooleanExtra(EXTRA_EDITABLE, false) ? View.VISIBLE : View.GONE);
        }
    }
}
