package cn.fenranix.library.image.preview;

/**
 * Told by ImagePagerFragment which page (zero-based) of how many shows.
 */
public interface ImagePagerCallback {
    void onPageSelected(int pointer, int total);
}
