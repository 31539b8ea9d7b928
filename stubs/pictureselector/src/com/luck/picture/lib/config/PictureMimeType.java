// Stand-in for PictureSelector 2.x's PictureMimeType: media kinds and mime type checks.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private static final String JPEG = "image/jpeg";

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    public static int ofVideo() {
        return PictureConfig.TYPE_VIDEO;
    }

    public static String ofJPEG() {
        return JPEG;
    }

    /** The mime type of a file the camera makes for the given kind. */
    public static String getMimeType(int chooseMode) {
        return chooseMode == PictureConfig.TYPE_VIDEO ? "video/mp4" : JPEG;
    }

    public static boolean isContent(String path) {
        return path != null && path.startsWith("content://");
    }

    public static boolean isHasImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isHasVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    private PictureMimeType() {
    }
}
