/*
 * Holds fixed relative folder paths for status media in a singleton; each Path value is its Dir
 * value plus a trailing slash.
 */
package app.util;

public final class StatusPaths {

    public static final StatusPaths INSTANCE = new StatusPaths();
    public static String statusImagesDir = "/NotiSaver/StatusImages";
    /**
     * Computed once at class load, so a later assignment to statusImagesDir does not change this
     * path.
     */
    public static String statusImagesPath = statusImagesDir + "/";
    public static String statusVideosDir = "/NotiSaver/StatusVideos";
    public static String statusVideosPath = statusVideosDir + "/";
    private StatusPaths(){}

    public final int getSlotCount() {
        return 6;
    }

    public final String getStatusImagesDir() {
        return "/NotiSaver/StatusImages";
    }

    public final String getStatusImagesPath() {
        return statusImagesPath;
    }

    public final String getStatusVideosDir() {
        return statusVideosDir;
    }

    public final String getStatusVideosPath() {
        return statusVideosPath;
    }

    public final String getWhatsAppStatusPath() {
        // A relative path with leading and trailing slashes, so callers must prefix a storage
        // root.
        return "/WhatsApp/Media/.Statuses/";
    }

}
