package cn.fenranix.library.image;

import java.util.List;

/**
 * GridAdapter
 */
public class ImageGridAdapter {

    private List<ImageInfo> images;
    /**
     * The original size of the single image. ImageGrid copies it in setAdapter and uses it only
     * when both values are positive.
     */
    private int width;
    private int height;

    private List<String> thumbnailUrls;

    public void setImages(List<ImageInfo> images) {
        this.images = images;
    }

    public List<ImageInfo> getImages() {
        return images;
    }

    public List<String> getThumbnailUrls() {
        return thumbnailUrls;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setThumbnailUrls(List<String> thumbnailUrls) {
        this.thumbnailUrls = thumbnailUrls;
    }
}
