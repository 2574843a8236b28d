/*
 * Shows a saved image with a one-row grid of share targets and sends the image to whichever target
 * is tapped. Callers launch it through start, which packs the media bean and an entrance flag into
 * the intent. parseIntent reads them back and sets shareCount from the number of resolvable share
 * activities, capped at six; initViews then builds the grid from buildShareItems, whose item count
 * equals the column count, and loads the picture with Glide. The entrance flag is read throughout:
 * it changes the back button, the analytics sent in shareTo, the page name and where back
 * navigation goes.
 */
package com.caltazo.sharemodule.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.common.EventReporter
import com.meltador.basic.BasisActivity
import com.caltazo.alter.bean.MediaBean
import com.caltazo.core.controller.CoreActivity
import com.caltazo.core.controller.CoreNewActivity
import com.caltazo.galleries.controller.GalleriesActivity
import com.caltazo.score.RateDialogHelper
import com.utils.sdk.PackageUtils
import faceart.photo.editor.pro.face.camera.R
import unnamed.AppModuleManager
import unnamed.BaseRecyclerAdapter
import unnamed.EventTracker
import unnamed.ShareAdapter
import unnamed.ShareBean
import unnamed.SocialShare

class PartakeActivity : BasisActivity(), View.OnClickListener {
    /**
     * 1 marks the edit entrance (see isEditEntrance); 0, 2, 3 and 4 each pick a different
     * analytics call in shareTo, and 2 and 3 also change initViews.
     */
    private var entranceFlag = 0
    private var adSaveShowSuccess = false
    private var mediaBean: MediaBean? = null

    private lateinit var backView: ImageView
    private lateinit var homeView: View
    private lateinit var pictureView: ImageView
    private lateinit var shareRecyclerView: RecyclerView
    private lateinit var adapter: ShareAdapter

    private val maxShareCount = 6
    /**
     * Starts at the cap, but parseIntent always overwrites it before onCreate reads it.
     */
    private var shareCount = maxShareCount
    private var editFrom: Int = IntentFrom.NORMAL.ordinal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parseIntent(intent)
        setContentView(R.layout.activity_share)
        // Zero means either no media bean arrived or no share activity resolved; finishing here
        // keeps initViews, which dereferences mediaBean with !!, from running.
        if (shareCount == 0) {
            finish()
            return
        }
        initViews()
    }

    private fun parseIntent(intent: Intent?) {
        if (intent != null) {
            intent.getParcelableExtra<MediaBean>(EXTRA_MEDIA_BEAN)?.let {
                this.mediaBean = it
                this.entranceFlag = intent.getIntExtra(EXTRA_ENTRANCE_FLAG, 0)
                this.adSaveShowSuccess = intent.getBooleanExtra(EXTRA_AD_SAVE_SHOW_SUCCESS, false)
                // The edit source is only read for the edit entrance; other entrances keep NORMAL.
                if (isEditEntrance()) {
                    this.editFrom = intent.getIntExtra(EXTRA_ENTRANCE_EDIT_FROM, IntentFrom.NORMAL.ordinal)
                }
                // Runs only when a media bean is present; without one shareCount is 0 and onCreate
                // closes the screen.
                onUnlockRequested()
                return
            }
        }
        shareCount = 0
    }

    private fun onUnlockRequested() {
        val activities = SocialShare.queryShareActivities(this)
        // Takes the smaller of the cap and the resolved count, e.g. 9 targets give 6, 4 give 4,
        // and 0 gives 0, which makes onCreate finish.
        shareCount = if (maxShareCount < activities.size) maxShareCount else activities.size
    }

    private fun initViews() {
        backView = findViewById(R.id.share_back)
        if (isEditEntrance()) {
            backView.setImageDrawable(resources.getDrawable(R.drawable.icon_share_edit))
        } else {
            backView.post(Runnable { RateDialogHelper.showRateDelayed(this, "photo", 500) }
            )
        }
        // Entrance 2 clears the back icon and disables the button, so only the home button and
        // system back remain.
        if (entranceFlag == 2) {
            backView.setImageBitmap(null)
            backView.isEnabled = false
        }
        if (entranceFlag == 3) {
            EventReporter.showArtShare()
        }
        homeView = findViewById(R.id.share_home)
        pictureView = findViewById<View>(R.id.share_picture) as ImageView
        shareRecyclerView = findViewById<View>(R.id.share_rv) as RecyclerView
        backView.setOnClickListener(this)
        homeView.setOnClickListener(this)
        // One row whose column count equals shareCount, matching the number of items
        // buildShareItems returns.
        shareRecyclerView.layoutManager = GridLayoutManager(this, shareCount)
        adapter = ShareAdapter(this, buildShareItems())
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.ItemClickListener {
            override fun onItemClick(view: View, i: Int) {
                shareTo(adapter.getItem(i))
            }
        })
        shareRecyclerView.adapter = adapter
        Glide.with(this).load(mediaBean!!.uri).asBitmap().placeholder(R.drawable.icon_photo_default).into(pictureView)
    }

    private fun buildShareItems(): List<ShareBean> {
        val activities = SocialShare.queryShareActivities(this)
        // One slot is reserved for the trailing "more" item, so the app items number shareCount -
        // 1.
        val i = shareCount - 1
        val arrayList = ArrayList<ShareBean>()
        // Preferred apps come first, the remaining slots are filled from the resolved share targets
        for ((index, str) in SocialShare.allPackages.withIndex()) {
            // The limit is on the position in allPackages, so only the first i preferred packages
            // are considered, and those not installed are skipped.
            if (index < i && PackageUtils.isPackageInstalled(this, str)) {
                arrayList.add(ShareBean.fromPackageInfo(this, PackageUtils.getPackageInfo2(this, str)))
            }
        }
        // The first loop adds at most i items, so this tops the list up to exactly i from the
        // front of the resolved activities; with shareCount 6 and 3 preferred apps installed,
        // activities 0 and 1 are added, then "more" makes 6. Since shareCount never exceeds the
        // resolved count, these indices stay in range.
        if (arrayList.size <= i) {
            for (index in 0 until i - arrayList.size) {
                arrayList.add(ShareBean.fromResolveInfo(this, activities[index]))
            }
        }
        // The "more" item uses SocialShare.moreLabel as its package name; shareTo matches on
        // that to open the general share instead of a single app.
        arrayList.add(ShareBean(SocialShare.moreLabel, "", resources.getDrawable(R.drawable.icon_share_more), getString(R.string.share_item_more)))
        return arrayList
    }

    private fun shareTo(shareBean: ShareBean?) {
        if (shareBean == null) return
        // Nothing is shared or reported when the media bean or its uri is null.
        mediaBean?.uri?.let {
            if (shareBean.packageName == SocialShare.moreLabel) {
                SocialShare.shareImage(this, it)
            } else {
                SocialShare.shareToApp(this, shareBean.packageName, shareBean.activityName, it)
            }
            // Entrance 1 and any other unlisted value fall to the generic share_c event; entrance
            // 2 reports to two trackers.
            when (entranceFlag) {
                0 -> EventTracker.create("camera_share_c").put("eb_key1", shareBean.packageName).send()
                2 -> {
                    EventReporter.reportFaceShareWeChat(shareBean.packageName)
                    EventTracker.create("face_share_c").put("eb_key1", shareBean.packageName).send()
                }
                3 -> EventReporter.reportArtShare(shareBean.packageName)
                4 -> EventReporter.reportBabyShareWeChat(shareBean.packageName)
                else -> EventTracker.create("share_c").put("eb_key1", shareBean.packageName).send()
            }
        }
    }

    private fun isEditEntrance(): Boolean {
        return entranceFlag == 1
    }

    override fun onClick(view: View) {
        // In the edit entrance, back opens the gallery without finishing this screen; otherwise it
        // simply closes.
        if (view === backView) {
            if (isEditEntrance()) {
                GalleriesActivity.start(this, false)
                return
            }
            finish()
        } else if (view === homeView) {
            if (AppModuleManager.getInstance().isCoreNewEnabled) {
                CoreNewActivity.start(this)
            } else {
                CoreActivity.start(this)
            }
        }
    }

    override fun onBackPressed() {
        // Back from the edit entrance goes to whichever core screen AppModuleManager enables and
        // closes this one, instead of returning to the previous activity.
        if (isEditEntrance()) {
            if (AppModuleManager.getInstance().isCoreNewEnabled) {
                CoreNewActivity.start(this)
            } else {
                CoreActivity.start(this)
            }
            finish()
            return
        }
        super.onBackPressed()
    }

    override fun getPageName(): String {
        // Entrances 1, 3 and 4 all report as edit_share.
        return when (entranceFlag) {
            0 -> "camera_share"
            2 -> "face_share"
            else -> "edit_share"
        }
    }

    companion object {
        private const val EXTRA_MEDIA_BEAN = "extra_media_bean"
        private const val EXTRA_ENTRANCE_EDIT_FROM = "extra_entrance_edit_from"
        private const val EXTRA_ENTRANCE_FLAG = "extra_entrance_flag"
        private const val EXTRA_AD_SAVE_SHOW_SUCCESS = "extra_ad_save_show_success"

        fun start(context: Activity, mediaBean: MediaBean, entranceFlag: Int, from: IntentFrom?) {
            start(context, mediaBean, entranceFlag, from, false)
        }

        /**
         * When finish is true, the calling activity is closed right after this screen is launched.
         */
        fun start(
            context: Activity,
            mediaBean: MediaBean,
            entranceFlag: Int,
            from: IntentFrom?,
            finish: Boolean
        ) {
            val intent = Intent(context, PartakeActivity::class.java)
            intent.putExtra(EXTRA_AD_SAVE_SHOW_SUCCESS, false)
            intent.putExtra(EXTRA_MEDIA_BEAN, mediaBean)
            intent.putExtra(EXTRA_ENTRANCE_FLAG, entranceFlag)
            intent.putExtra(EXTRA_ENTRANCE_EDIT_FROM, from?.ordinal)
            // The check runs after the extras are set but before startActivity, so an edit
            // entrance without a source throws and nothing is launched.
            if (entranceFlag == 1 && null == from) {
                throw java.lang.IllegalArgumentException("Edit entrance,the intentFrom is necessary")
            }
            context.startActivity(intent)
            if (finish) {
                context.finish()
            }
        }
    }
}
