package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import faceart.photo.editor.pro.face.camera.R

/**
 * Utils for sharing photos to the most popular SNS applications.
 */

object SocialShare {

    val instagramPackage = "com.instagram.android"
    val facebookPackage = "com.facebook.katana"
    private val twitterPackage = "com.twitter.android"
    private val messengerPackage = "com.facebook.orca"
    private val whatsappPackage = "com.whatsapp"
    private val snapchatPackage = "com.snapchat.android"
    private val gmailPackage = "com.google.android.gm"
    private val tumblrPackage = "com.tumblr"
    private val wechatPackage = "com.tencent.mm"

    val moreLabel = "more"

    /**
     * Holds the nine package constants above in declaration order.
     */
    val allPackages = arrayOf(instagramPackage, facebookPackage, twitterPackage, messengerPackage, whatsappPackage, snapchatPackage, gmailPackage, tumblrPackage, wechatPackage)

    val facebookShareAlias = "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias"
    val instagramShareActivity = "com.instagram.android.activity.ShareHandlerActivity"


    /**
     * The title defaults to the share_desc string resource. If startActivity fails, for example
     * because no activity handles the intent, the failure is ignored.
     */
    fun shareImage(context: Context, uri: Uri, title: String = context.getString(R.string.share_desc)) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "image/*"
        share.putExtra(Intent.EXTRA_STREAM, uri)
        try {
            context.startActivity(Intent.createChooser(share, title))
        } catch (ignored: Exception) {
        }
    }


    fun shareToApp(context: Context, pkgName: String, appName: String, uri: Uri) {

        val share = Intent(Intent.ACTION_SEND)
        // An empty appName sets only the package, so the system picks a matching activity inside
        // that app. Otherwise the exact component is targeted, and a wrong activity name throws
        // and leads to the fallback below.
        if (TextUtils.isEmpty(appName)) {
            share.`package` = pkgName
        } else
            share.component = ComponentName(pkgName, appName)
        share.type = "image/*"
        share.putExtra(Intent.EXTRA_STREAM, uri)
        try {
            context.startActivity(share)
        } catch (ignored: Exception) {
            val resInfo = queryShareActivities(context)
            // Only the first entry whose package matches is tried. The loop breaks after it
            // whether or not that launch succeeds, and a package with no entry results in no
            // launch.
            for (info in resInfo) {
                if (info.activityInfo.packageName == pkgName) {
                    share.component = ComponentName(info.activityInfo.packageName, info.activityInfo.name)
                    try {
                        context.startActivity(share)
                    } catch (ignored: Exception) {
                    }

                    break
                }
            }
        }

    }

    fun queryShareActivities(context: Context): List<ResolveInfo> {
        var intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        // CATEGORY_DEFAULT together with MATCH_DEFAULT_ONLY limits the results to activities that
        // an implicit startActivity could launch.
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        return context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
    }
}
