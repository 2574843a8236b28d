/*
 * Shows template packages in a horizontal list and turns a tap into either a download dialog or a
 * selection. loadTemplates and setEnterFuncData both fetch packages from TemplatePackageLoader for
 * a scale and pass them to bindTemplates. bindTemplates swaps in a new adapter and at once handles
 * the package matching the given id. A package that is not yet READY opens a RewardDownloadDialog
 * held in downloadDialog, which is dismissed on a new tap, on new entry data and on detachment. A
 * READY package is marked selected and reported to the OnTemplateSelectedListener.
 */
package com.caltazo.photoframe.view;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.caltazo.alter.view.base.BaseBarView;
import com.caltazo.dbmodule.Template;
import com.caltazo.photoframe.bean.TemplatePackageDataBean;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.view.RewardDownloadDialog;

import faceart.photo.editor.pro.face.camera.R;

import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.TemplateBarAdapter;
import unnamed.TemplateInfo;
import unnamed.TemplatePackageLoader;

public class TemplateChooseBarView extends BaseBarView implements BaseRecyclerAdapter.ItemClickListener {

    private RecyclerView recyclerView;
    private TemplateBarAdapter templateAdapter;

    private List<TemplatePackageDataBean> templates;
    private RewardDownloadDialog downloadDialog;

    private OnTemplateSelectedListener selectedListener;

    public TemplateChooseBarView(Context context) {
        super(context);
    }

    public TemplateChooseBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateChooseBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The recycler view exists only after inflation, so the layout manager is set here and any
        // binding must come later.
        initController();
    }

    private void initController() {

        recyclerView = (RecyclerView) findViewById(R.id.template_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }



    /**
     * The true flag goes to the loader unchanged, and scale must be at least 1.
     */
    public void loadTemplates(@IntRange(from = 1) int scale, String templateId) {

        bindTemplates(TemplatePackageLoader.getInstance().loadPackages(scale, true), templateId);

    }

    private void bindTemplates(List<TemplatePackageDataBean> templatePackageDataBeanList, String templateId) {

        templates = templatePackageDataBeanList;
        templateAdapter = new TemplateBarAdapter(getContext(), templates);
        templateAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(templateAdapter);

        // Falls back to position 0 when templateId is empty or matches no packageId. For ids P1,
        // P2, P3 and templateId P2, the loop stops at 1.
        int templatePosi = 0;
        if (templateAdapter.getItemCount() > 0) {


            if (!TextUtils.isEmpty(templateId)) {
                for (int i = 0; i < templates.size(); i++) {
                    final TemplatePackageDataBean data = templates.get(i);
                    if (TextUtils.equals(data.packageId, templateId)) {
                        templatePosi = i;
                        break;
                    }
                }
            }

            final TemplatePackageDataBean data = (TemplatePackageDataBean) templateAdapter.getItem(templatePosi);
            // The first pick goes through the same path as a tap, so a first package that is not
            // downloaded opens the download dialog right away.
            handleTemplateClick(data, templatePosi);
        }
    }


    @Override
    public void setEnterFuncData(String data) {
        super.setEnterFuncData(data);

        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }

        // Any open dialog is dismissed first, even when data is null and nothing is rebound.
        if (data == null) return;

        Template template = LocalResManager.getInstance().getTemplate(data);

        if (null != template) {
            // The stored template's path is parsed for a scale and a package name. An invalid path
            // or an unknown id leaves the current list as it is.
            TemplateInfo info = new TemplateInfo(template.getPath());
            if (info.isValid()) {
                bindTemplates(TemplatePackageLoader.getInstance().loadPackages(info.getScale(), true), info.getPackageName());
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        // Cleared after dismissing, so later checks see no dialog.
        downloadDialog = null;
    }




    @Override
    public void onItemClick(View view, int position) {
        final TemplatePackageDataBean data = templates.get(position);

        // Closes the dialog from an earlier tap, so only the latest one is shown.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        handleTemplateClick(data, position);

    }

    public void handleTemplateClick(TemplatePackageDataBean data, int position) {
        if (data == null) return;


        // The two not-ready branches build the same dialog, except that only NO_READY sets the
        // apply button text.
        if (data.type == TemplatePackageDataBean.TYPE.NO_READY) { // 未下载
            downloadDialog = new RewardDownloadDialog.Builder()
                    .setTips("Edit")
                    .setImageUrl(data.downloadUrl)
                    .setRewardMode(data.premium)
                    .setApplyStr(getResources().getString(R.string.store_download_btn_4))
                    .setDownloadInfo(
                            LocalResManager.ResType.TEMPLATE,
                            data.thumbnailUrl,
                            data.packageId,
                            data.fileSize
                    )
                    .build(getContext(), 3, 2);
            downloadDialog.show();

        } else if (data.type == TemplatePackageDataBean.TYPE.DOWNLOADING) { // 正在下载
            downloadDialog = new RewardDownloadDialog.Builder()
                    .setTips("Edit")
                    .setImageUrl(data.downloadUrl)
                    .setRewardMode(data.premium)
                    .setDownloadInfo(
                            LocalResManager.ResType.TEMPLATE,
                            data.thumbnailUrl,
                            data.packageId,
                            data.fileSize
                    )
                    .build(getContext(), 3, 2);
            downloadDialog.show();

        } else { // 已经下载完成
            // The selection moves only for READY packages, so tapping one that is not downloaded
            // keeps the previous highlight.
            templateAdapter.setSelectedPosition(position);

            if (selectedListener != null) {
                selectedListener.onTemplateSelected(data);
            }
        }
    }

    public void setOnTemplateSelectedListener(OnTemplateSelectedListener listener) {
        selectedListener = listener;
    }

    public interface OnTemplateSelectedListener {
        void onTemplateSelected(TemplatePackageDataBean data);
    }
}
