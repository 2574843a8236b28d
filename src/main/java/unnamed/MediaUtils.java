package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.caltazo.alter.bean.AlbumItemBean;
import com.caltazo.alter.bean.MediaBean;
import com.caltazo.alter.utils.MimeTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MediaUtils {

    /**
     * Queries all the images in a desired directory, or all images if no directory is given.
     *
     * @param context        The context.
     * @param directoryPath  The path of the directory.
     * @return               The list of images for the given directory, or null if none were found.
     */
    public static ArrayList<MediaBean> queryImages(Context context, String directoryPath) {

        ArrayList<MediaBean> imageList = null;
        final Cursor mCursor;
        try {
            mCursor = !TextUtils.isEmpty(directoryPath) ?
                    context.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{
                                    MediaStore.Images.Media._ID,
                                    MediaStore.Images.Media.ORIENTATION,
                                    MediaStore.Images.Media.DATE_TAKEN,
                                    MediaStore.Images.Media.WIDTH,
                                    MediaStore.Images.Media.HEIGHT,
                                    MediaStore.Images.Media.DATA
                            },
                            MediaStore.MediaColumns.DATA + " like ? ",
                            new String[]{directoryPath + File.separator + "%"},
                            MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC") :
                    context.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{
                                    MediaStore.Images.Media._ID,
                                    MediaStore.Images.Media.ORIENTATION,
                                    MediaStore.Images.Media.DATE_TAKEN,
                                    MediaStore.Images.Media.WIDTH,
                                    MediaStore.Images.Media.HEIGHT,
                                    MediaStore.Images.Media.DATA
                            },
                            null,
                            null,
                            MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
            try {
                if (mCursor != null && mCursor.moveToFirst()) {
                    imageList = new ArrayList<>();
                    int columnId = mCursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int columnOrientation = mCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                    int columnDate = mCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                    int columnWidth = mCursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                    int columnHeight = mCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                    int columnData = mCursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    MediaBean mediaBean;
                    do {
                        mediaBean = new MediaBean();
                        mediaBean.rotationDegree = mCursor.getInt(columnOrientation) % 360;
                        mediaBean.mediaId = mCursor.getInt(columnId);
                        mediaBean.mediaUri = ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaBean.mediaId);
                        mediaBean.dateTaken = mCursor.getLong(columnDate);
                        mediaBean.width = mCursor.getInt(columnWidth);
                        mediaBean.height = mCursor.getInt(columnHeight);
                        mediaBean.filePath = mCursor.getString(columnData);
                        if (MimeTypes.isGif(mediaBean.filePath)) {
                            mediaBean.mediaType = 1;
                        } else if (MimeTypes.isJpeg(mediaBean.filePath)) {
                            mediaBean.mediaType = 3;
                        } else if (MimeTypes.isPng(mediaBean.filePath)) {
                            mediaBean.mediaType = 2;
                        } else {
                            mediaBean.mediaType = 0;
                        }
                        imageList.add(mediaBean);
                    } while (mCursor.moveToNext());
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return imageList;
    }

    public static ArrayList<AlbumItemBean> queryAlbums(Context context) {
        ArrayList<AlbumItemBean> albumItems = null;
        final Cursor mCursor;
        try {
            mCursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            "count(" + MediaStore.Images.Media.BUCKET_ID + ") as count",
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.DATE_TAKEN,
                            MediaStore.Images.Media.ORIENTATION,
                            MediaStore.Images.Media.BUCKET_ID
                    },
                    "1=1) group by (bucket_id) having datetaken=" + "max(datetaken",
                    null,
                    "max(datetaken) DESC");

            try {
                albumItems = new ArrayList<>(mCursor != null ? mCursor.getCount() : 0);
                if (mCursor != null && mCursor.moveToFirst()) {
                    int columnId = mCursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int columnData = mCursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    int columnDate = mCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                    int columnOrientation = mCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                    int columnBucketName = mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int columnBucketCount = mCursor.getColumnIndex("count");
                    int columnBuchetId = mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                    do {
                        AlbumItemBean item = new AlbumItemBean();
                        item.setPosition(mCursor.getInt(columnBucketCount));
                        String albumName  = mCursor.getString(columnBucketName);
                        MediaBean mediaBean = new MediaBean();
                        mediaBean.dateTaken = mCursor.getLong(columnDate);
                        mediaBean.rotationDegree = mCursor.getInt(columnOrientation);
                        mediaBean.filePath = mCursor.getString(columnData);
                        if (MimeTypes.isGif(mediaBean.filePath)) {
                            mediaBean.mediaType = 1;
                        } else if (MimeTypes.isJpeg(mediaBean.filePath)) {
                            mediaBean.mediaType = 3;
                        } else if (MimeTypes.isPng(mediaBean.filePath)) {
                            mediaBean.mediaType = 2;
                        } else {
                            mediaBean.mediaType = 0;
                        }
                        mediaBean.mediaUri = ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mCursor.getInt(columnId)
                        );
                        String path = mediaBean.filePath.substring(0, mediaBean.filePath.lastIndexOf(File.separator));
                        if (albumName != null) {
                            item.setPath(path);
                            item.setDirectory(albumName);
                        } else {
                            item.setPathAndDirectory(path);
                        }
                        item.setTitle(mCursor.getString(columnBuchetId));
                        item.setMedia(mediaBean);
                        albumItems.add(item);
                    } while (mCursor.moveToNext());
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return albumItems;
    }

    public static ArrayList<MediaBean> queryImagesInBucket(Context context, String bucketId) {

        ArrayList<MediaBean> mImageList = null;
        final Cursor mCursor;
        try {
            final ContentResolver contentResolver = context.getContentResolver();
            mImageList = new ArrayList<>();
            mCursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.DATE_TAKEN,
                            MediaStore.Images.Media.ORIENTATION
                    },
                    MediaStore.Images.Media.BUCKET_ID + " = ? ",
                    new String[]{bucketId},
                    MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
            try {
                if (mCursor != null && mCursor.moveToFirst()) {
                    int columnId = mCursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int columnData = mCursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    int columnDate = mCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                    int columnOrientation = mCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                    MediaBean mediaBean;
                    do {
                        mediaBean = new MediaBean();
                        mediaBean.mediaUri = ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mCursor.getInt(columnId));
                        mediaBean.filePath = mCursor.getString(columnData);
                        mediaBean.dateTaken = mCursor.getLong(columnDate);
                        mediaBean.rotationDegree = mCursor.getInt(columnOrientation);
                        if (MimeTypes.isGif(mediaBean.filePath)) {
                            mediaBean.mediaType = 1;
                        } else if (MimeTypes.isJpeg(mediaBean.filePath)) {
                            mediaBean.mediaType = 3;
                        } else if (MimeTypes.isPng(mediaBean.filePath)) {
                            mediaBean.mediaType = 2;
                        } else {
                            mediaBean.mediaType = 0;
                        }
                        mImageList.add(mediaBean);
                    } while (mCursor.moveToNext());
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return mImageList;
    }

    /**
     * Deletes a media file given by a file:// uri.
     *
     * @param context  The context.
     * @param itemUri  The item that will be deleted.
     * @return         False if the deletion was not completed.
     */
    private static boolean deleteMediaFile(Context context, Uri itemUri) {
        if (!isFileUri(itemUri)) {
            return false;
        }
        final String path = itemUri.getPath();
        if (path == null) {
            return false;
        }
        final File file = new File(path);
        final MimeTypes.MimeType mimeType = MimeTypes.getEntry(path);
        if (mimeType == null) {
            return false;
        }
        if (file.delete()) {
            final ContentResolver contentResolver = context.getContentResolver();
            if (MimeTypes.isImageType(mimeType.type)) {
                contentResolver.delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.MediaColumns.DATA + " = ? ",
                        new String[]{path});
            } else {
                contentResolver.delete(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.MediaColumns.DATA + " = ? ",
                        new String[]{path});
            }
            return true;
        }
        return false;
    }

    /**
     * Deletes the given media item.
     *
     * @param context   The context.
     * @param itemUri   The media uri.
     * @param filePath  The file path to delete.
     * @return          False if the the file could not be deleted.
     */
    public static boolean deleteMedia(Context context, Uri itemUri, String filePath) {
        if (itemUri == null) {
            return false;
        }
        boolean deleted = false;
        if (isFileUri(itemUri)) {
            // Item has file:// uri, perform default deletion steps
            deleted = deleteMediaFile(context, itemUri);
        } else {
            // Item has no file:// uri, first delete the original file...
            File file = new File(filePath);
            if (file.delete()) {
                final ContentResolver contentResolver = context.getContentResolver();
                int rowsDeleted = contentResolver.delete(itemUri, null, null);
                deleted = rowsDeleted != -1;
            }
        }
        return deleted;
    }

    /**
     * Deletes the media file.
     */
    public static boolean deleteMediaBean(Context context, MediaBean mediaBean) {
        if (mediaBean == null) {
            return false;
        }
        return deleteMedia(context, mediaBean.mediaUri, mediaBean.filePath);
    }

    /**
     * Returns <code>true</code> if a given URI is a "file://" URI.
     */
    private static boolean isFileUri(Uri uri) {
        return uri.toString().toLowerCase(Locale.getDefault()).startsWith("file://");
    }
}
