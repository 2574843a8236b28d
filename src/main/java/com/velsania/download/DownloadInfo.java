/*
 * Holds one download's url, file name, save path, md5 and enabled flag as read-only values. They
 * are set once, either through the public constructor or through the nested Builder, and read back
 * through plain getters.
 */
package com.velsania.download;

public class DownloadInfo {
    private String url;         // 下载路径
    private String fileName;    // 下载文件名
    private String savePath;    // 下载文件保存路径
    private String md5;
    private boolean enabled;

    private DownloadInfo() {

    }

    public DownloadInfo(String url, String fileName, String savePath, String md5, boolean enabled) {
        this.url = url;
        this.fileName = fileName;
        this.savePath = savePath;
        this.md5 = md5;
        this.enabled = enabled;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Collects the fields through chained setters that each return the same Builder. The enabled
     * flag starts as true and no setter here changes it, so every object built this way is
     * enabled.
     */
    public static class Builder {
        private String url;
        private String fileName;
        private String savePath;
        private String md5;
        private boolean enabled = true;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        /**
         * Nothing is checked, so any field not set stays null in the result. Each call makes a new
         * DownloadInfo from the Builder's current values, so one Builder can produce several
         * objects.
         */
        public DownloadInfo build() {
            return new DownloadInfo(url, fileName, savePath, md5, enabled);
        }
    }
}
