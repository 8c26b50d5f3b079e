package cn.fenranix.library.image;

import java.io.Serializable;

/**
 * One picture of a grid: its thumbnail and full-size URLs and the original size (0 when unknown).
 */
public class ImageInfo implements Serializable {
    public String thumbnailUrl;
    public String bigImageUrl;
    public int imageWidth;
    public int imageHeight;
    /** A drawable shown instead of a URL (0 when the picture is a URL). */
    public int resourceId;

    /**
     * Takes over all fields of another picture.
     */
    public void copy(ImageInfo other) {
        thumbnailUrl = other.thumbnailUrl;
        bigImageUrl = other.bigImageUrl;
        imageWidth = other.imageWidth;
        imageHeight = other.imageHeight;
        resourceId = other.resourceId;
    }
}
