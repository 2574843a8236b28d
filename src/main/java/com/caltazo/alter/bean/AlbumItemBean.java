/*
 * Holds one album row: its bucket key, folder path and display name, picture count and cover
 * picture. setPathAndDirectory keeps the path and the name in step, while the separate setters can
 * set them independently.
 */
package com.caltazo.alter.bean;

import java.io.File;

/** An album (a bucket of the media store): its id, folder, name, picture count and cover picture. */
public class AlbumItemBean {
    /** The bucket id. */
    private String title;
    private String path;
    private String directory;
    /** The number of pictures. */
    private int position;
    private MediaBean media;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    /** The folder's path, named by its last part. */
    public void setPathAndDirectory(String path) {
        this.path = path;
        // File.getName gives the last path part, so "/sdcard/DCIM/Camera" gives "Camera".
        this.directory = new File(path).getName();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public MediaBean getMedia() {
        return media;
    }

    public void setMedia(MediaBean media) {
        this.media = media;
    }
}
