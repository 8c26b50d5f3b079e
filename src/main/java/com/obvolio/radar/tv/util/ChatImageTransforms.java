/*
 * Builds, once per process, three reusable Glide transformation chains for chat images: one for
 * images in other users' bubbles, one for the user's own bubbles, and one for circular images.
 * Each chain center-crops first and then applies a shape, either a MaskTransformation built from a
 * bubble drawable or a CircleTransformation. Callers fetch the shared chains through getInstance
 * and the getters and pass them to Glide loads of GifBitmapWrapper resources, which cover both
 * still images and GIFs.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.image.CircleTransformation;
import com.obvolio.radar.tv.ui.image.MaskTransformation;

/**
 *消息转换
 */

public class ChatImageTransforms {

    /**
     * Chain for bubbles of other senders, masked with message_other_bg.
     */
    private com.bumptech.glide.load.MultiTransformation<com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper> otherBubbleTransforms;
    /**
     * Chain for the user's own bubbles, masked with message_self_bg.
     */
    private com.bumptech.glide.load.MultiTransformation<com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper> selfBubbleTransforms;
    /**
     * Chain that center-crops and then applies CircleTransformation.
     */
    private com.bumptech.glide.load.MultiTransformation<com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper> circleTransforms;
    private static ChatImageTransforms instance;

    /**
     * Every chain wraps each bitmap transformation in GifBitmapWrapperTransformation with Glide's
     * shared bitmap pool, so the transformations accept the wrapper type Glide produces here.
     */
    private ChatImageTransforms(Context _context) {
        MaskTransformation otherBubbleMask = new MaskTransformation(_context, R.drawable.message_other_bg);
        MaskTransformation selfBubbleMask = new MaskTransformation(_context, R.drawable.message_self_bg);
        // Order matters because MultiTransformation applies its entries in array order: the image
        // is cropped to the target size before the mask is applied.
        com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperTransformation[] otherBubbleArray = {
                new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperTransformation(
                        com.bumptech.glide.Glide.get(_context).getBitmapPool(),
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(_context)
                ),
                new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperTransformation(
                        com.bumptech.glide.Glide.get(_context).getBitmapPool(),
                        otherBubbleMask
                )
        };
        otherBubbleTransforms = new com.bumptech.glide.load.MultiTransformation<>(otherBubbleArray);
        com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperTransformation[] selfBubbleArray = {
                new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperTransformation(
                        com.bumptech.glide.Glide.get(_context).getBitmapPool(),
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(_context)
                ),
                new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperTransformation(
                        com.bumptech.glide.Glide.get(_context).getBitmapPool(),
                        selfBubbleMask
                )
        };
        selfBubbleTransforms = new com.bumptech.glide.load.MultiTransformation<>(selfBubbleArray);

        com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperTransformation[] circleArray = {
                new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperTransformation(
                        com.bumptech.glide.Glide.get(_context).getBitmapPool(),
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(_context)
                ),
                new com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperTransformation(
                        com.bumptech.glide.Glide.get(_context).getBitmapPool(),
                        new CircleTransformation(_context)
                )
        };
        circleTransforms = new com.bumptech.glide.load.MultiTransformation<>(circleArray);
    }

    /**
     * Built lazily from the context of the first call, and any context passed later is ignored.
     */
    public static ChatImageTransforms getInstance(Context _context) {
        if (instance == null) {
            instance = new ChatImageTransforms(_context);
        }
        return instance;
    }

    public com.bumptech.glide.load.MultiTransformation<com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper> getOtherBubbleTransforms() {
        return otherBubbleTransforms;
    }

    public com.bumptech.glide.load.MultiTransformation<com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper> getSelfBubbleTransforms() {
        return selfBubbleTransforms;
    }

    public com.bumptech.glide.load.MultiTransformation<com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper> getCircleTransforms() {
        return circleTransforms;
    }
}
