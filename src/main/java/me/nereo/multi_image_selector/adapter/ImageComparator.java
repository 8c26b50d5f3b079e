package me.nereo.multi_image_selector.adapter;

import java.util.Comparator;

import me.nereo.multi_image_selector.bean.Image;

/**
 * Newest first, so pictures and videos of the gallery mix by the time they were added.
 */
public class ImageComparator implements Comparator<Image> {
    @Override
    public int compare(Image a, Image b) {
        return Long.compare(b.time, a.time);
    }
}
