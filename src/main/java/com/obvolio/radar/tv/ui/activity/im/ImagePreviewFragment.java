/*
 * Shows the image attached to a chat message passed in through newInstance, and lets the user save
 * it. onViewCreated picks a display URL, preferring the local path over the remote URL. It first
 * loads the thumbnail with Glide, then the full image into imageView. A tap finishes the host
 * activity. A long press opens a one-item dialog whose choice calls saveImage. saveImage downloads
 * imageUrl through Glide, copies the file to external storage with an extension taken from the
 * detected image type, then shows a toast and requests a media scan.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.textutil.ActivityUtils;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.fragment.BaseFragment;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.FileUtil;
import com.obvolio.radar.tv.util.ImageUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.IOException;

import rx.functions.Func1;

/**
 * Must be created with newInstance, because onViewCreated reads the message from the "obj"
 * argument and has no fallback when it is absent.
 */
public class ImagePreviewFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_image_pre, container, false);
    }

    private ImageView imageView;
    /**
     * Set once in onViewCreated and shared by the display load and saveImage, so both use the same
     * source.
     */
    private String imageUrl;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.image_view);

        // The key must match the one written in newInstance, and the cast assumes the message
        // carries an ImageAttachment.
        IMMessage message = (IMMessage) getArguments().getSerializable("obj");
        final ImageAttachment attachment = (ImageAttachment) message.getAttachment();

        if (!TextUtils.isEmpty(attachment.getPath())) {
            imageUrl = "file://" + attachment.getPath();
        } else {
            imageUrl = attachment.getUrl();
        }

        // load the thumbnail first, then the full image
        com.bumptech.glide.DrawableTypeRequest<String> thumbRequest = Glide.with(getActivity()).load(attachment.getThumbPath());
        thumbRequest.fitCenter();
        thumbRequest.placeholder(R.color.black);
        thumbRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        // Receives the thumbnail as a drawable instead of showing it directly, so that it can
        // become the placeholder of the full-size request.
        thumbRequest.into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                        DrawableRequestBuilder requestBuilder = Glide.with(ImagePreviewFragment.this.getActivity()).load(imageUrl);
                        // Using the thumbnail as the placeholder keeps it on screen until the full
                        // image arrives, instead of going back to the black placeholder.
                        requestBuilder.placeholder(resource);
                        requestBuilder.fitCenter();
                        requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                        requestBuilder.into(imageView);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);

                        DrawableRequestBuilder requestBuilder = Glide.with(ImagePreviewFragment.this.getActivity()).load(imageUrl);
                        requestBuilder.fitCenter();
                        requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                        requestBuilder.into(imageView);
                    }
                });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog has a single entry, so any choice reaches saveImage without checking
                // which.
                DialogUtil.showChoiceDialog(getActivity(), null,
                        new String[]{getString(R.string.save_image)},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                saveImage();
                            }
                        }
                );
                // Returning true consumes the long press, so the click listener does not also fire
                // and finish the activity.
                return true;
            }
        });
    }

    private void saveImage() {
        RxHelper.fromSupplier(new RxHelper.Supplier<File>() {
            @Override
            public File get() throws Exception {
                // In Glide 3, Integer.MIN_VALUE for both sizes requests the original dimensions.
                // get() blocks until the file is available, which is why the call sits inside the
                // supplier.
                return Glide.with(ImagePreviewFragment.this.getActivity()).load(imageUrl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            }
        }).map(new Func1<File, File>() {
            @Override
            public File call(File file) {
                // Falls back to "png" when reading the image type throws an IOException.
                String ext = "png";

                try {
                    ext = ImageUtil.getImageType(file).getValue();
                } catch (IOException e) {
                    // keep the default extension
                }

                // The target is a new file under "orbitcast/image" in external storage, named by
                // ImageUtil.buildFileName from the extension.
                File saveFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/orbitcast/image", ImageUtil.buildFileName(ext));
                FileUtil.copyFile(file, saveFile);

                return saveFile;
            }
        }).compose(SchedulerTransformer.create())
          .subscribe(new DefaultSubscriber<File>() {
              @Override
              public void onNext(File saveFile) {
                  Toast.makeText(getActivity(), "Image saved to " + saveFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                  // A media scan makes the copied file visible to gallery-style apps without
                  // waiting for a rescan.
                  ActivityUtils.scanMediaFile(getActivity(), saveFile.getAbsolutePath());
              }

              @Override
              public void onError(Throwable e) {
                  // Error handling is left entirely to DefaultSubscriber, so no toast is shown
                  // here on failure.
                  super.onError(e);
              }
          });
    }

    /**
     * Stores the message as a serializable argument under "obj", which onViewCreated reads back.
     */
    public static ImagePreviewFragment newInstance(IMMessage message) {
        Bundle args = new Bundle();
        args.putSerializable("obj", message);
        ImagePreviewFragment f = new ImagePreviewFragment();
        f.setArguments(args);
        return f;
    }
}
