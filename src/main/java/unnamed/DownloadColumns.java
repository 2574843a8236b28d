/*
 * Download table columns, with BaseColumns' _id and DownloadProvider's content URI.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

import com.velsania.download.provider.DownloadProvider;

public interface DownloadColumns extends BaseColumns {

    Uri CONTENT_URI = DownloadProvider.contentUri;

}
