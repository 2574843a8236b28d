/*
 * Builds a three-page pager from the local resource lists, one page per package type, with a tab
 * row above it. The editable flag passes from the intent to the page adapter. The ordinal of the
 * requested type picks the page shown first.
 */
package com.caltazo.shopmodule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.bean.NamedItemListBean;
import com.caltazo.shopmodule.view.TabPageIndicator;
import com.meltador.basic.BasisActivity;

import faceart.photo.editor.pro.face.camera.R;

import java.util.Arrays;

import unnamed.LocalPageAdapter;

/**
 * The installed packages, a page per type (stickers, filters, templates): a row opens the
 * package's detail screen (which can apply it when editable), its delete button removes it.
 */
public class LocalResourceManagerActivity extends BasisActivity {
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_EDITABLE = "editable";

    /** type: the page shown first (null: stickers). */
    public static void start(Context context, LocalResManager.ResType type, boolean editable) {
        context.startActivity(new Intent(context, LocalResourceManagerActivity.class)
                .putExtra(EXTRA_TYPE, type).putExtra(EXTRA_EDITABLE, editable));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_res);
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LocalResManager manager = LocalResManager.getInstance();
        // A missing extra reads as false, so packages open without the apply button unless the
        // caller asked for it.
        LocalPageAdapter adapter = new LocalPageAdapter(getIntent().getBooleanExtra(EXTRA_EDITABLE, false));
        // The page order must follow ResType's constant order, because the ordinal of the
        // requested type is used directly as a page index.
        adapter.setItems(Arrays.asList(
                new NamedItemListBean(getString(R.string.stickers_label), manager.getStickers()),
                new NamedItemListBean(getString(R.string.filter_label), manager.getFilters()),
                new NamedItemListBean(getString(R.string.edit_bar_template), manager.getTemplates())));
        // The current page is set before the tab row is attached, so the row highlights the right
        // tab as soon as it is built.
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        LocalResManager.ResType type = (LocalResManager.ResType) getIntent().getSerializableExtra(EXTRA_TYPE);
        // A null type, or an ordinal beyond the page count, leaves page 0; e.g. an ordinal of 2
        // with three pages opens the third page.
        if (type != null && type.ordinal() < adapter.getCount()) {
            viewPager.setCurrentItem(type.ordinal());
        }
        ((TabPageIndicator) findViewById(R.id.page_indicator)).setViewPager(viewPager);
    }
}
