/*
 * Describes one share target: a package, an activity name that may be empty, and the icon and
 * label loaded through the package manager. One factory builds it from a resolved activity and
 * takes that activity's name. The other builds it from an installed package, leaves the activity
 * empty, and fills it only for packages matching SocialShare's constants.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable

class ShareBean(val pkgName: String, var activityName: String, val icon: Drawable, val label: String) {
    val packageName: String get() = pkgName

    companion object {
        /**
         * Package name, activity class name, icon and label all come straight from the resolved
         * activity.
         */
        fun fromResolveInfo(context: Context, info: ResolveInfo): ShareBean {
            val packageName = info.activityInfo.packageName
            val activityName = info.activityInfo.name
            val icon = info.loadIcon(context.packageManager)
            val label = info.loadLabel(context.packageManager).toString()
            return ShareBean(packageName, activityName, icon, label)
        }

        fun fromPackageInfo(context: Context, packageInfo: PackageInfo): ShareBean {
            val packageName = packageInfo.packageName
            val activityName = ""
            // applicationInfo is nullable in the platform API, so the !! throws if a package has
            // none.
            val icon = packageInfo.applicationInfo!!.loadIcon(context.packageManager)
            val label = packageInfo.applicationInfo!!.loadLabel(context.packageManager).toString()

            val shareBean = ShareBean(packageName, activityName, icon, label)
            // Some known packages need a specific target activity to share into
            if (shareBean.pkgName.contains(SocialShare.facebookPackage))
                shareBean.activityName = SocialShare.facebookShareAlias

            else if (shareBean.pkgName.contains(SocialShare.instagramPackage))
                shareBean.activityName = SocialShare.instagramShareActivity

            return shareBean
        }
    }


    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is ShareBean)
            return false

        // The icon comparison relies on Drawable's own equals.
        return this.pkgName == other.pkgName && this.activityName == other.activityName && this.icon == other.icon && this.label == other.label
    }

    override fun hashCode(): Int {
        var result = pkgName.hashCode()
        // Hashes the same four fields that equals compares, so equal beans get equal hash codes.
        result = 31 * result + activityName.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + label.hashCode()
        return result
    }

    override fun toString(): String {
        return "ShareBean(pkgName=${this.pkgName}, activityName=${this.activityName}, icon=${this.icon}, label=${this.label})"
    }
}
