package cn.fenranix.library.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载接口
 */
public interface ImageLoader {

    /**
     * 加载图片
     *
     * @param context
     * @param imageView
     * @param info
     */
    void load(Context context, ImageView imageView, ImageInfo info);

}
