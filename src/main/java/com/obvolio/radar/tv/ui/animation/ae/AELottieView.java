/*
 * Plays a Lottie gift effect inside an inflated frame layout. setCustomMessageInfo loads the
 * animation JSON and its images from a per-room folder under StoragePaths.aeDir. Each image is
 * decoded scaled toward the screen size, and playback starts once parsing finishes. start() plays
 * the inner view again and forwards the animator's start and end to registered AnimationListeners,
 * hiding the whole view when it ends. Detaching cancels playback and drops all listeners.
 */
package com.obvolio.radar.tv.ui.animation.ae;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.config.StoragePaths;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.ui.animation.bean.AnimationTarget;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.util.ScreenUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.Set;

/**
 * @Description：播放Lottie礼物特效的视图
 */
public class AELottieView extends FrameLayout implements AnimationTarget {

    /**
     * This is the inner Lottie player found in the inflated layout, set by initView, which every
     * constructor calls.
     */
    private LottieAnimationView lottieView;
    /**
     * Because this is a set, adding the same listener twice still notifies it only once. It is
     * cleared on detach.
     */
    private Set<AnimationListener> listeners = new HashSet<>();

    public AELottieView(Context context) {
        super(context);
        initView(context);
    }

    public AELottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AELottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setCustomMessageInfo(CustomMessageInfo customMessageInfo) {
        try {
            // The room id names the folder. A null customMessageInfo throws here and ends in the
            // outer catch with nothing changed.
            String key = customMessageInfo.getRoomId();
            File dataFile = new File(StoragePaths.aeDir, key + File.separator + "lottie_data_origin");
            File picDir = new File(StoragePaths.aeDir, key + File.separator);
            FileInputStream fileInputStream = null;
            if (dataFile.exists()) {
                try {
                    fileInputStream = new FileInputStream(dataFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // The method gives up quietly if the JSON file is missing or could not be opened, or
            // if the image folder is absent.
            if (fileInputStream == null || !picDir.exists()) {
                return;
            }
            // 设置图片解码代理
            String picFilePath = picDir.getAbsolutePath();
            lottieView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    //返回图片，需要自己解码
                    String imageFileName = asset.getFileName();
                    int index = imageFileName.lastIndexOf(".");
                    // Only the last extension is stripped before the file is looked up in the room
                    // folder: img_0.png becomes img_0, a.b.png becomes a.b, and a name with no dot
                    // is kept whole.
                    String name = imageFileName.substring(0, index == -1 ? imageFileName.length() : index);

                    //根据屏幕尺寸，进行采样率优化
                    int fullWidth = ScreenUtil.getScreenWidth(getContext());
                    int fullHeight = ScreenUtil.getScreenHeight(getContext());
                    String filePath = picFilePath + File.separator + name;
                    return decodeSampledBitmap(filePath, fullWidth, fullHeight);
                }
            });
            // No cache key is passed, so the file is read on every call. Only a result listener is
            // attached, so if parsing fails nothing here changes.
            LottieCompositionFactory.fromJsonInputStream(fileInputStream, null).addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition composition) {
                    // This runs only when parsing succeeds; it shows the inner view, sets the new
                    // composition and plays it at once.
                    lottieView.setVisibility(VISIBLE);
                    lottieView.setComposition(composition);
                    lottieView.playAnimation();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.widget_dynamic_gift_lottie, this, true);
        lottieView = view.findViewById(R.id.lottieAnimationView);
    }

    /**
     * 播放动画
     */
    @Override
    public void start() {
        // The work is posted so it runs later on the UI thread, even when start() is called from
        // another thread.
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                lottieView.addAnimatorUpdateListener((ValueAnimator.AnimatorUpdateListener) animation -> {
                });
                // Existing animator listeners are removed first, so calling start() again does not
                // stack duplicate start and end notifications.
                lottieView.removeAllAnimatorListeners();
                lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationStart(animation);
                        // This hides the whole frame, not just the inner player, before telling
                        // listeners the effect is over.
                        setVisibility(GONE);
                        for (AnimationListener r : listeners) {
                            r.onEnd();
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationEnd(animation);
                        for (AnimationListener r : listeners) {
                            r.onStart();
                        }
                    }
                });
                lottieView.playAnimation();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Playback is cancelled and animator listeners unhooked only while an animation is
        // running; the listener set is cleared either way.
        if (lottieView != null) {
            if (lottieView.isAnimating()) {
                lottieView.cancelAnimation();
                lottieView.removeAllAnimatorListeners();
            }
        }
        listeners.clear();
    }

    @Override
    public void addListener(AnimationListener animationListener) {
        listeners.add(animationListener);
    }


    /**
     * 按指定的尺寸对图片进行采样率优化
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // 调用下面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqHeight, reqWidth);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        // ARGB_4444 stores two bytes per pixel, half of ARGB_8888. decodeFile returns null when
        // the file is missing or cannot be decoded.
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The result is 1 unless the image is larger than the request in some direction. In that case
     * the size doubles while both halved sides, divided by it, stay at or above the request. For a
     * 4000×3000 image against 1920×1080 the halves are 2000×1500; size 1 passes and doubles to 2,
     * then 750 < 1080 stops the loop, so decoding yields 2000×1500.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqHeight, int reqWidth) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // 取一半尺寸除以采样率后仍不小于目标尺寸的最大2的幂
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
