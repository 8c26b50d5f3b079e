/*
 * Shows one post's images full screen, with a header for the post's author and time, a follow
 * button and a link to the post itself. newInstance packs the post, the starting image index and
 * the indicator flag into arguments, and onViewCreated unpacks them and shows the image at
 * position. Taps on the big image move position within the post's images, and pass control to the
 * host activity (ImagePreviewHost) when they go past the first or last image. Follow state is
 * fetched when the view is created and again each time the page becomes visible. A long press
 * leads through SaveImageLongClickListener and SaveImageDialogClickListener to saveWithPermission,
 * which copies the current image to external storage.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.piasy.biv.view.BigImageView;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.textutil.ActivityUtils;
import com.obvolio.radar.tv.flow.PostDetailActivity;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.convert.FlowPostUtil;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.im.group.HashImagePreIndView;
import com.obvolio.radar.tv.ui.fragment.BaseFragment;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.util.FileUtil;
import com.obvolio.radar.tv.util.ImageUtil;
import com.obvolio.radar.tv.util.TimeUtils;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.im.Relationship;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import rx.functions.Func1;

public class HashGroupImagePreFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These view fields are assigned by HashGroupImagePreFragment_ViewBinding when
     * ButterKnife.bind runs in onCreateView, and set back to null by unbind in onDestroyView, so
     * they are only usable between those two calls.
     */
    ImageView ivAvatar;
    ImageView ivFollow;
    HashImagePreIndView pidn;
    BigImageView biv;
    ProgressBar progressBar;
    TextView tvName;
    ImageView ivVerify;
    TextView tvTime;
    ImageView ivToFlow;
    Unbinder unbinder;


    /**
     * Index into imageUrls of the image on screen. It starts from the "image_position" argument
     * and is changed by taps and by resetPosition.
     */
    private int position;
    private Handler handler;
    private List<String> imageUrls;
    private FlowPost flowPost;
    private FlowApiManager flowApiManager;

    /**
     * A state of 1 means the user already follows the author, or the post is their own; the button
     * is then hidden. Any other value shows the unfollow icon so the user can tap to follow.
     */
    private void setFollowState(int state) {
        if (state == 1) {
            ivFollow.setImageResource(R.drawable.follow);
            ivFollow.setVisibility(View.GONE);
        } else {
            ivFollow.setImageResource(R.drawable.unfollow);
            ivFollow.setVisibility(View.VISIBLE);
        }
    }

    private void showImage(int index) {
        // The views may already be unbound once the fragment is detached, so nothing is drawn
        // then.
        if (isDetached()) {
            return;
        }

        // An index outside the list is ignored, so nothing changes on screen.
        if (index < imageUrls.size() && index >= 0) {
            String url = imageUrls.get(index);
            String minUrl = "";
            // The thumbnail address inserts "/min" after every "uploads", so ".../uploads/a.jpg"
            // becomes ".../uploads/min/a.jpg". Without that segment minUrl stays empty.
            if (url.contains("uploads")) {
                minUrl = url.replace("uploads", "uploads/min");
            }
            Uri minUri = Uri.parse(minUrl);
            Uri originalUri = Uri.parse(url);
            biv.showImage(minUri, originalUri);
            // The progress bar is hidden again by the onFinish callback set in setupBigImageView.
            progressBar.setVisibility(View.VISIBLE);
            pidn.setSelectIndex(index);
        }
    }

    public int getPosition() {
        return position;
    }

    public void loadRelation() {
        // For the user's own post no request is made. Otherwise relation codes 1 and 4 count as
        // following. An unsuccessful response or a failure leaves the button as it was.
        if (flowPost.getUid().equals(App.getUid())) {
            setFollowState(1);
        } else {
            ObvoLioApi.ApiClient.getService().getRelation("getRelation", flowPost.getUid())
                    .compose(SchedulerTransformer.create())
                    .subscribe(new ErrorHandlingSubscriber<RelationResponse>(this) {
                        @Override
                        public void onNext(RelationResponse relationResponse) {
                            if (relationResponse.isSuccessful()) {
                                if (relationResponse.getData().getRelation() == 4 || relationResponse.getData().getRelation() == 1) {
                                    setFollowState(1);
                                } else {
                                    setFollowState(0);
                                }
                            }
                        }

                        @Override
                        protected void onFail(Throwable e, String message) {
                        }
                    });
        }
    }

    public boolean isFirst() {
        return position == 0;
    }

    public boolean isLast() {
        // With three images this is true only when position is 2.
        return position == imageUrls.size() - 1;
    }

    /**
     * Goes back to the first image; the redraw is posted 500 ms later on handler. It does nothing
     * if the first image is already shown. handler is created in onViewCreated, so this needs the
     * view to exist.
     */
    public void resetPosition() {
        if (position != 0) {
            position = 0;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showImage(position);
                }
            }, 500);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_follow) {
            // The follow request's result is not used. The icon swap and the shrink animation
            // start at once, without waiting for the server.
            Relationship.follow(flowPost.getUser().getUid(), new Relationship.RelationCallback<RelationResponse>() {
                @Override
                public void onSuccess(RelationResponse response) {
                    if (response != null && response.getData() != null) {
                        response.getData().getRelation();
                    }
                }

                @Override
                public void onError(Throwable e) {
                }
            });
            ivFollow.setImageResource(R.drawable.follow);
            AnimatorSet animatorSet = new AnimatorSet();
            // Both axes shrink from full size to 30% over 200 ms, and the button is hidden when
            // the animation ends.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(ivFollow, View.SCALE_X, 1f, 0.3f),
                    ObjectAnimator.ofFloat(ivFollow, View.SCALE_Y, 1f, 0.3f)
            );
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ivFollow.setVisibility(View.GONE);
                }
            });
            animatorSet.setDuration(200);
            animatorSet.start();
        } else if (v.getId() == R.id.iv_to_flow) {
            // Fetches the post by id and takes the first element of the returned list, or null if
            // the response failed or the list is empty. Errors are dropped silently.
            flowApiManager.getMomentsById(flowPost.getId())
                    .map(new Func1<BaseGsonResponse<List<FlowPost>>, FlowPost>() {
                        @Override
                        public FlowPost call(BaseGsonResponse<List<FlowPost>> response) {
                            if (response.isSuccess() && response.getData() != null && !response.getData().isEmpty()) {
                                return response.getData().get(0);
                            }
                            return null;
                        }
                    })
                    .compose(SchedulerTransformer.create())
                    .subscribe(new rx.Subscriber<FlowPost>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(FlowPost flowPost) {
                            if (flowPost != null) {
                                // A status of "0" marks a deleted post, so a toast is shown
                                // instead of opening the detail screen.
                                if ("0".equals(flowPost.getStatus())) {
                                    ToastUtil2.showToast(getActivity(), "This flow was deleted");
                                } else {
                                    Intent intent = PostDetailActivity.newIntent(getActivity(), 0, flowPost.getId());
                                    startActivity(intent);
                                }
                            }
                        }
                    });
        } else if (v.getId() == R.id.iv_avatar || v.getId() == R.id.tv_name) {
            // Both the avatar and the name open the profile of the post's author.
            startActivity(ViewProfileActivity.buildUidIntent(getActivity(), flowPost.getUid()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hash_flow_image_preview, container, false);
        // The returned Unbinder is kept so onDestroyView can clear the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing pending posts stops a delayed showImage from running after unbind. Removing the
        // loader callback stops onFinish from touching progressBar after it is set to null.
        handler.removeCallbacksAndMessages(null);
        biv.setImageLoaderCallback(null);
        unbinder.unbind();
    }

    /**
     * Wired by the view binding to the close button; it finishes the whole host activity.
     */
    public void onViewClicked() {
        getActivity().finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new Handler();
        // The loader callback must be in place before the first showImage, or the progress bar
        // would never be hidden.
        setupBigImageView(biv);
        // These argument keys must match the ones written in newInstance.
        flowPost = (FlowPost) getArguments().getSerializable("obj");
        imageUrls = FlowPostUtil.getImageUrls(flowPost);
        pidn.setImageCount(imageUrls.size());
        if (getArguments().getBoolean("is_navigation")) {
            pidn.setVisibility(View.VISIBLE);
        } else {
            pidn.setVisibility(View.GONE);
        }
        // The post time is parsed as a long; a non-numeric value throws NumberFormatException.
        tvTime.setText(TimeUtils.formatRelativeTime(Long.parseLong(flowPost.getTime())));
        ivAvatar.setOnClickListener(this);
        tvName.setOnClickListener(this);
        position = getArguments().getInt("image_position");
        showImage(position);
        // The tap direction comes from the host's drag offset as a fraction of the view width.
        // With a width of 1000, an offset of 150 gives 0.15, which is below 0.2, so the view steps
        // back. An offset of -300 gives 0.3, so it steps forward. Past either end the host
        // navigates instead. If the activity is not an ImagePreviewHost, taps do nothing.
        biv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof ImagePreviewHost) {
                    ImagePreviewHost host = (ImagePreviewHost) getActivity();
                    if (Math.abs(host.getDragOffset() * 1f / biv.getWidth()) < 0.2) {
                        if (position == 0) {
                            host.onNavigatePrevious();
                        } else {
                            position--;
                            showImage(position);
                        }
                    } else {
                        if (imageUrls.size() == position + 1) {
                            host.onNavigateNext();
                        } else if (imageUrls.size() > position + 1) {
                            position++;
                            showImage(position);
                        }
                    }
                }
            }
        });

        ivToFlow.setOnClickListener(this);


        // The avatar loads the thumbnail variant, is center-cropped and then circle-cropped, and
        // uses the source disk cache.
        DrawableRequestBuilder builder = Glide.with(getActivity())
                .load(flowPost.getUser().getImage().replace("uploads", "uploads/min"));
        builder.bitmapTransform(new com.bumptech.glide.load.Transformation[]{
                new com.bumptech.glide.load.resource.bitmap.CenterCrop(getActivity()),
                new CircleCropTransform(getActivity())
        });
        builder.placeholder(R.drawable.icon_avator);
        builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        builder.into(ivAvatar);

        tvName.setText(flowPost.getUser().getName());
        // The follow button stays hidden until loadRelation decides its state.
        ivFollow.setVisibility(View.GONE);
        ivFollow.setOnClickListener(this);

        if (flowPost.getIsReal() == 1) {
            ivVerify.setVisibility(View.VISIBLE);
        } else {
            ivVerify.setVisibility(View.GONE);
        }

        flowApiManager = new FlowApiManager();
        loadRelation();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (flowPost != null && isVisibleToUser) {
            loadRelation();
        }
    }

    private void setupBigImageView(BigImageView biv) {
        // A long press offers to save the current image. Among the loader callbacks only onFinish
        // acts, by hiding the spinner that showImage made visible.
        biv.setOnLongClickListener(new SaveImageLongClickListener(this, biv));
        biv.setImageSaveCallback(new com.github.piasy.biv.view.ImageSaveCallback() {
            @Override
            public void onSuccess(String uri) {
            }

            @Override
            public void onFail(Throwable t) {
            }
        });
        biv.setImageLoaderCallback(new com.github.piasy.biv.loader.ImageLoader.Callback() {
            @Override
            public void onCacheHit(int imageType, File image) {
            }

            @Override
            public void onCacheMiss(int imageType, File image) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(File image) {
            }

            @Override
            public void onFail(Exception error) {
            }
        });
    }

    /**
     * Puts the post, the starting index and the indicator flag into arguments, so they are
     * restored with the fragment and read back in onViewCreated.
     */
    public static HashGroupImagePreFragment newInstance(FlowPost flowPost, int position, boolean isNavigation) {
        Bundle args = new Bundle();
        args.putSerializable("obj", flowPost);
        args.putInt("image_position", position);
        args.putBoolean("is_navigation", isNavigation);
        HashGroupImagePreFragment fragment = new HashGroupImagePreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the cached download into external storage under /obvolio/image. The file extension
     * comes from the detected image type.
     */
    private void downloadImage(final String url) {
        RxHelper.fromSupplier(new RxHelper.Supplier<File>() {
            @Override
            public File get() throws Exception {
                // Integer.MIN_VALUE for both sizes asks Glide for the original size. get() blocks
                // until the file is available.
                return Glide.with(getActivity())
                        .load(url)
                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
            }
        }).map(new Func1<File, File>() {
            @Override
            public File call(File source) {
                String ext;
                try {
                    // If the image type cannot be read, the copy is saved with a "png" extension.
                    ext = ImageUtil.getImageType(source).getValue();
                } catch (IOException e) {
                    ext = "png";
                }
                File destination =
                        new File(Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/obvolio/image",
                                ImageUtil.createFileName(ext));
                FileUtil.copyFile(source, destination);
                return destination;
            }
        }).compose(SchedulerTransformer.create())
                .subscribe(new DefaultSubscriber<File>() {
                    @Override
                    public void onNext(File file) {
                        Toast.makeText(getActivity(), "Image saved to " + file.getAbsolutePath(),
                                Toast.LENGTH_LONG).show();
                        // Scanning the new file makes it visible to other apps such as the
                        // gallery.
                        ActivityUtils.scanMediaFile(getActivity(), file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    final void saveWithPermission(final BigImageView imageView) {
        // Without write permission this returns silently; permission is not requested here.
        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The string form of the view's current image file is passed as the address to load.
        downloadImage(String.valueOf(imageView.getCurrentImageFile()));
    }

    /**
     * Implemented by the hosting activity. It receives navigation past the first or last image and
     * supplies the drag offset that decides tap direction.
     */
    public interface ImagePreviewHost {
        void onNavigateNext();

        void onNavigatePrevious();

        float getDragOffset();
    }
}
