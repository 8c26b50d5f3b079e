/*
 * Shows a three-page swipeable introduction framed by a phone image, then hands off to Splash.
 * onCreate sets a preference flag, builds the views, wires the listeners and then sizes each
 * element as a fraction of the screen. Each page change resets a shared set of overlay views,
 * cancels the three AnimatorSet fields and starts that page's sequence: an arrow shake, a flow
 * picture and heart, or chat bubbles. Each sequence ends by moving the title and content block
 * into place. The inner adapter reuses three prebuilt page views and loads each page's drawable
 * with Glide, while the skip label and the pager's jump listener both open Splash.
 */
package com.obvolio.radar.tv.ui.activity.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.Splash;
import com.obvolio.radar.tv.ui.adapter.BackgroundAdapter;
import com.obvolio.radar.tv.ui.animation.SlidePageTransformer;
import com.obvolio.radar.tv.ui.fragment.miniprofile.ScrollViewPager;
import com.obvolio.radar.tv.ui.view.CirclePageIndicator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The arrow, flow images, chat bubbles and text block come from the activity layout, not from the
 * page views, so all three pages share them and onPageSelected switches them.
 */
public class AppIntroActivity extends BaseActivity {
    private ScrollViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private ImageView introImage1;
    private ImageView introImage2;
    private ImageView introImage3;

    /**
     * Drawable ids in page order (live, flow, chat); the adapter holds this same list, so its size
     * is the page count.
     */
    private List<Integer> imageIds = new ArrayList<>();
    /**
     * Prebuilt page views, one per entry of imageIds and in the same order; the adapter indexes
     * into this list by position.
     */
    private List<View> pageViews = new ArrayList<>();
    private TextView titleText;
    private TextView contentText;
    private LinearLayout textLayout;
    private ImageView arrowImage;
    private ImageView flowPicImage;
    private ImageView flowHeartImage;
    private View chatMessageRoot;
    private ImageView chatImage1;
    private ImageView chatImage2;
    private ImageView chatImage3;
    private ImageView chatImage4;
    private ImageView phoneImage;
    private RecyclerView recyclerView;
    /**
     * Each set is replaced by a fresh one when its animation starts, so the field holds the latest
     * set for onPageSelected to cancel; starting as empty sets means cancel() works before any
     * animation has run.
     */
    private AnimatorSet arrowAnimSet = new AnimatorSet();
    private AnimatorSet flowAnimSet = new AnimatorSet();
    private AnimatorSet chatAnimSet = new AnimatorSet();
    private TextView skipText;

    // Sizes are given as fractions of the screen so the layout scales with the display.
    private void updateLayoutSizes() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        LogUtil.log("debug", " --> density = " + density + " screenWidth = " +
                screenWidth + " screenHeight = " + screenHeight);

        FrameLayout.LayoutParams phoneLp = (FrameLayout.LayoutParams) phoneImage.getLayoutParams();
        // On a 1080 x 1920 screen the phone image becomes 861 x 1498 px, anchored to the bottom
        // centre.
        final float phoneImgW = 0.79733336f * screenWidth;
        phoneLp.width = (int) phoneImgW;
        final float phoneImgH = 0.78068864f * screenHeight;
        phoneLp.height = (int) phoneImgH;
        phoneLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        phoneImage.setImageResource(R.drawable.img_iphone);
        LogUtil.log("debug", " --> screenWidth * imgPhoneWidthRatio = " + phoneImgW +
                "  screenHeight * imgPhoneHeightRatio = " + phoneImgH);

        FrameLayout.LayoutParams arrowLp = (FrameLayout.LayoutParams) arrowImage.getLayoutParams();
        arrowLp.width = (int) (0.90533334f * screenWidth);
        arrowLp.height = (int) (0.07634731f * screenHeight);
        arrowLp.bottomMargin = (int) (0.22005989f * screenHeight);

        FrameLayout.LayoutParams pageLp1 = (FrameLayout.LayoutParams) introImage1.getLayoutParams();
        FrameLayout.LayoutParams pageLp2 = (FrameLayout.LayoutParams) introImage2.getLayoutParams();
        FrameLayout.LayoutParams pageLp3 = (FrameLayout.LayoutParams) introImage3.getLayoutParams();
        // All three page images get one size, 730 x 1284 px on 1080 x 1920; pageLp1.width is
        // reused below to compute the pager padding.
        int introImgW = (int) (0.676f * screenWidth);
        pageLp1.width = introImgW;
        int introImgH = (int) (0.6691617f * screenHeight);
        pageLp1.height = introImgH;
        pageLp2.width = introImgW;
        pageLp2.height = introImgH;
        pageLp3.width = introImgW;
        pageLp3.height = introImgH;

        FrameLayout.LayoutParams flowPicLp = (FrameLayout.LayoutParams) flowPicImage.getLayoutParams();
        FrameLayout.LayoutParams flowHeartLp = (FrameLayout.LayoutParams) flowHeartImage.getLayoutParams();
        flowPicLp.width = (int) (0.90133333f * screenWidth);
        flowPicLp.height = (int) (0.3016467f * screenHeight);
        flowPicLp.bottomMargin = (int) (0.23652695f * screenHeight);
        flowHeartLp.width = (int) (0.22533333f * screenWidth);
        flowHeartLp.height = (int) (0.11227545f * screenHeight);
        flowHeartLp.bottomMargin = (int) (screenHeight * 0.21407185f);

        LinearLayout.LayoutParams chatLp1 = (LinearLayout.LayoutParams) chatImage1.getLayoutParams();
        LinearLayout.LayoutParams chatLp2 = (LinearLayout.LayoutParams) chatImage2.getLayoutParams();
        LinearLayout.LayoutParams chatLp3 = (LinearLayout.LayoutParams) chatImage3.getLayoutParams();
        LinearLayout.LayoutParams chatLp4 = (LinearLayout.LayoutParams) chatImage4.getLayoutParams();
        int chatImgW = (int) (0.67733335f * screenWidth);
        chatLp4.width = chatImgW;
        chatLp3.width = chatImgW;
        chatLp2.width = chatImgW;
        chatLp1.width = chatImgW;
        // Bubble height comes from screenWidth, not screenHeight, so each bubble keeps a
        // width-to-height ratio of about 2.54 on any screen; 1080 px wide gives 731 x 288 px.
        int chatImgH = (int) (0.26666668f * screenWidth);
        chatLp4.height = chatImgH;
        chatLp3.height = chatImgH;
        chatLp2.height = chatImgH;
        chatLp1.height = chatImgH;

        // Read only for the log; the size is overridden just below.
        float textSize = titleText.getTextSize();
        // Scales from a 750 px reference width: 104 px there, 1080 / 750 * 104 = 149.76 px at 1080
        // wide. COMPLEX_UNIT_PX makes this an exact pixel size, so the system font-scale setting
        // does not apply.
        float titleTextSize = (screenWidth * 1.0f / 750) * 104;
        LogUtil.log("debug", " --> textSize  " + textSize + "  screenWidth*1.0f/750 * 104 = " + titleTextSize);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

        // Same 750 px reference: 40 px there, 57.6 px at 1080 wide.
        float contextTextSize = (screenWidth * 1.0f / 750) * 40;
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contextTextSize);
        // Horizontal padding that centers the pager pages inside the phone frame.
        int phone2pageV = (int) ((screenWidth - phoneImgW) / 2 + (phoneLp.width - pageLp1.width) / 2.0f);
        LogUtil.log("debug", "  padding = " + phone2pageV);
        // At 1080 wide: (1080 - 861.12) / 2 + (861 - 730) / 2 = 109.44 + 65.5, truncated to 174,
        // so 174 + 730 + 174 fills the screen width to within rounding.
        viewPager.setPadding(phone2pageV, 0, phone2pageV, 0);
    }

    /**
     * Moves the text block from minus its current height to 0 on translationY over 500 ms. It
     * becomes visible only when this step actually starts, so it stays hidden through earlier
     * steps of a sequence. The height is read when the animator is built, not when it runs; a
     * height of 0 makes the block appear without moving.
     */
    private ObjectAnimator createSlideUpAnimator() {
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(textLayout, "translationY", new float[]{-textLayout.getHeight(), 0});
        slideUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                textLayout.setVisibility(View.VISIBLE);
            }
        });
        slideUp.setDuration(500);
        slideUp.setInterpolator(new DecelerateInterpolator());
        return slideUp;
    }

    private void initViews() {
        pageIndicator = (CirclePageIndicator) findViewById(R.id.app_intro_circle_page_indicator);
        // Inflated with a null parent, so the pages stay detached until the adapter adds them to
        // the pager; all three share one layout and differ only in the image loaded later.
        FrameLayout pageView1 = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.layout_app_intro, null);
        FrameLayout pageView2 = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.layout_app_intro, null);
        FrameLayout pageView3 = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.layout_app_intro, null);

        pageViews.add(pageView1);
        pageViews.add(pageView2);
        pageViews.add(pageView3);

        introImage1 = (ImageView) pageView1.findViewById(R.id.iv);
        introImage2 = (ImageView) pageView2.findViewById(R.id.iv);
        introImage3 = (ImageView) pageView3.findViewById(R.id.iv);

        // Order gives each page its meaning: indexes 0, 1 and 2 must match the live, flow and chat
        // branches in onPageSelected.
        imageIds.add(R.drawable.img_live_app_intro);
        imageIds.add(R.drawable.img_flow_app_intro);
        imageIds.add(R.drawable.img_chat_app_intro);


        FrameLayout bgRoot = (FrameLayout) findViewById(R.id.app_intro_bg_root);
        titleText = (TextView) findViewById(R.id.app_intro_title);
        contentText = (TextView) findViewById(R.id.app_intro_content);
        textLayout = (LinearLayout) findViewById(R.id.app_intro_text);
        arrowImage = (ImageView) findViewById(R.id.app_intro_arrow);
        skipText =(TextView)findViewById(R.id.skip);

        findViewById(R.id.app_intro_flow_root);
        flowPicImage = (ImageView) findViewById(R.id.app_intro_flow_pic);
        flowHeartImage = (ImageView) findViewById(R.id.app_intro_flow_heart);

        chatMessageRoot = findViewById(R.id.app_intro_chat_message_root);
        chatImage1 = (ImageView) findViewById(R.id.chat1);
        chatImage2 = (ImageView) findViewById(R.id.chat2);
        chatImage3 = (ImageView) findViewById(R.id.chat3);
        chatImage4 = (ImageView) findViewById(R.id.chat4);

        phoneImage = (ImageView) findViewById(R.id.app_intro_img_phone);

        viewPager = (ScrollViewPager) findViewById(R.id.app_intro_view_pager);
        IntroPagerAdapter pagerAdapter = new IntroPagerAdapter(this, pageViews, imageIds);
        viewPager.setAdapter(pagerAdapter);
        // false keeps the normal page drawing order while SlidePageTransformer transforms pages
        // during scrolls.
        viewPager.setPageTransformer(false, new SlidePageTransformer());
        pageIndicator.setViewPager(viewPager);

        // Page 0 gets its animation here, since the page-change listener is added only later in
        // setListener. The runnable runs on the UI thread at least 200 ms later, after onCreate
        // has returned, so updateLayoutSizes has already applied its sizes.
        arrowImage.postDelayed(new Runnable() {
                                   @Override
                                   public void run() {
                                       startArrowAnimation();
                                   }
                               }
                , 200);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Horizontal background list that onPageSelected scrolls to the index of the selected
        // page.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        BackgroundAdapter mAdapter = new BackgroundAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }


    /**
     * Moves the arrow 80 px left, then 80 px right and back to rest in 500 ms at constant speed,
     * hiding the text block as it begins, then plays the text entrance. The fresh set goes into
     * arrowAnimSet so a later page change can cancel it.
     */
    private void startArrowAnimation() {
        ObjectAnimator translationShow = ObjectAnimator.ofFloat(arrowImage, "translationX", new float[]{0, -80, 80, 0});
        translationShow.setDuration(500);
        translationShow.setInterpolator(new LinearInterpolator());
        translationShow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                textLayout.setVisibility(View.GONE);
            }
        });
        arrowAnimSet = new AnimatorSet();
        arrowAnimSet.playSequentially(translationShow, createSlideUpAnimator());
        arrowAnimSet.start();
    }

    /**
     * Pops the four chat bubbles in one after another, each scaling from half size to full and
     * becoming visible when its own step starts, then brings in the text block. onPageSelected
     * first sets the bubbles INVISIBLE, so the ones not yet played stay hidden but keep their
     * space.
     */
    private void startChatAnimation() {
        ObjectAnimator scaleX0 = ObjectAnimator.ofFloat(chatImage1, "scaleX", new float[]{0.5f, 1});
        ObjectAnimator scaleY0 = ObjectAnimator.ofFloat(chatImage1, "scaleY", new float[]{0.5f, 1});
        AnimatorSet scaleSet0 = new AnimatorSet();
        scaleSet0.playTogether(scaleX0, scaleY0);
        scaleSet0.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                chatImage1.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.GONE);
            }
        });

        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(chatImage2, "scaleX", new float[]{0.5f, 1});
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(chatImage2, "scaleY", new float[]{0.5f, 1});
        AnimatorSet scaleSet1 = new AnimatorSet();
        scaleSet1.playTogether(scaleX1, scaleY1);
        scaleSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                chatImage2.setVisibility(View.VISIBLE);
            }
        });

        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(chatImage3, "scaleX", new float[]{0.5f, 1});
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(chatImage3, "scaleY", new float[]{0.5f, 1});
        AnimatorSet scaleSet2 = new AnimatorSet();
        scaleSet2.playTogether(scaleX2, scaleY2);
        scaleSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                chatImage3.setVisibility(View.VISIBLE);
            }
        });

        ObjectAnimator scaleX3 = ObjectAnimator.ofFloat(chatImage4, "scaleX", new float[]{0.5f, 1});
        ObjectAnimator scaleY3 = ObjectAnimator.ofFloat(chatImage4, "scaleY", new float[]{0.5f, 1});
        AnimatorSet scaleSet3 = new AnimatorSet();
        scaleSet3.playTogether(scaleX3, scaleY3);
        scaleSet3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                chatImage4.setVisibility(View.VISIBLE);
            }
        });

        chatAnimSet = new AnimatorSet();
        // setDuration on the outer set is passed to each child, nested sets included, so each
        // bubble and the final slide take 500 ms, 2.5 s in total.
        chatAnimSet.setDuration(500);
        chatAnimSet.playSequentially(scaleSet0, scaleSet1, scaleSet2, scaleSet3, createSlideUpAnimator());
        chatAnimSet.start();

    }

    /**
     * Serves the activity's prebuilt page views rather than inflating new ones, holding the same
     * list objects the activity filled.
     */
    private class IntroPagerAdapter extends PagerAdapter {

        private Context context;
        private List<View> pageViews;
        private List<Integer> imageIds;

        public IntroPagerAdapter(Context context, List<View> pageViews, List<Integer> imageIds) {
            this.context = context;
            this.pageViews = pageViews;
            this.imageIds = imageIds;
        }

        @Override
        public int getCount() {
            // A null imageIds gives zero pages; pageViews needs at least as many entries as
            // imageIds, or get(position) below throws.
            return imageIds != null ? imageIds.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv);
            // The drawable is loaded again on every instantiation: disk caching is off and the
            // memory cache is skipped, so no earlier decode is reused. centerCrop fills the
            // ImageView and crops the overflow.
            DrawableTypeRequest requestBuilder = Glide.with(context).load(imageIds.get(position));
            requestBuilder.centerCrop();
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestBuilder.skipMemoryCache(true);
            requestBuilder.into(imageView);
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in pageViews; removing it from the container lets the same View be
            // added again later, because a View can have only one parent.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    private void navigateToSplash() {
        // finish() removes the intro from the back stack, so Back from Splash does not return
        // here.
        startActivity(new Intent(AppIntroActivity.this, Splash.class));
        finish();
    }
    private void setListener() {
        // A jump reported by the pager leaves the intro the same way the skip label does.
        viewPager.setJumpListener(new ScrollViewPager.OnJumpListener() {
            @Override
            public void onJump() {
                navigateToSplash();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("debug", "  --> positionOffset = " + positionOffset + " positionOffsetPixels = " + positionOffsetPixels + " position= " + position);
            }

            @Override
            public void onPageSelected(int i) {
                recyclerView.smoothScrollToPosition(i);
                // Only the last page labels the exit control Enter; an index outside 0 to 2 leaves
                // the texts unchanged.
                if (i == 0) {
                    titleText.setText("live");
                    contentText.setText(getString(R.string.app_intro_live_content));
                    skipText.setText("skip");
                }

                else if (i == 1) {
                    titleText.setText("flow");
                    contentText.setText(getString(R.string.app_intro_flow_content));
                    skipText.setText("skip");
                }

                else if (i == 2) {
                    titleText.setText("chat");
                    contentText.setText(getString(R.string.app_intro_chat_content));
                    skipText.setText("Enter");
                }


                // Resets the overlays before starting the new page. The chat bubbles become
                // INVISIBLE rather than GONE, so each keeps its space until its own step shows it.
                arrowImage.setVisibility(View.GONE);
                flowPicImage.setVisibility(View.GONE);
                flowHeartImage.setVisibility(View.GONE);
                chatMessageRoot.setVisibility(View.GONE);

                chatImage1.setVisibility(View.INVISIBLE);
                chatImage2.setVisibility(View.INVISIBLE);
                chatImage3.setVisibility(View.INVISIBLE);
                chatImage4.setVisibility(View.INVISIBLE);

                // Cancelling fires only cancel and end callbacks, and the listeners here react
                // only to start, so a cancelled set never re-shows a view. Properties stop where
                // they were, and the next start resets them from its first value.
                arrowAnimSet.cancel();
                flowAnimSet.cancel();
                chatAnimSet.cancel();

                // Only the arrow and the chat root are shown here; the flow images are shown by
                // the start callbacks of their own animation.
                if (i == 0) {
                    arrowImage.setVisibility(View.VISIBLE);
                    startArrowAnimation();
                } else if (i == 1) {
                    startFlowAnimation();
                } else if (i == 2) {
                    chatMessageRoot.setVisibility(View.VISIBLE);
                    startChatAnimation();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToSplash();
            }
        });
    }

    /**
     * After a 200 ms start delay, the flow picture grows from 90% to full size in 300 ms. The
     * heart then scales 0.2 → 1.5 → 1 while fading in from 0.1 alpha in 200 ms, and after a
     * further 1000 ms pause the 500 ms text entrance runs, about 2.2 s in all.
     */
    public void startFlowAnimation() {
        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(flowPicImage, "scaleX", new float[]{0.9f, 1});
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(flowPicImage, "scaleY", new float[]{0.9f, 1});
        AnimatorSet scaleInSet = new AnimatorSet();
        scaleInSet.playTogether(scaleXIn, scaleYIn);
        scaleInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                flowPicImage.setVisibility(View.VISIBLE);
                // The heart stays hidden while the picture grows and is shown when its own step
                // starts.
                flowHeartImage.setVisibility(View.GONE);
            }
        });


        ObjectAnimator movieScaleX = ObjectAnimator.ofFloat(flowHeartImage, "scaleX", new float[]{0.2f, 1.5f, 1f});
        ObjectAnimator movieScaleY = ObjectAnimator.ofFloat(flowHeartImage, "scaleY", new float[]{0.2f, 1.5f, 1f});
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(flowHeartImage, "alpha", new float[]{0.1f, 1.0f});
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                flowPicImage.setVisibility(View.VISIBLE);
                flowHeartImage.setVisibility(View.VISIBLE);
            }
        });

        set.playTogether(movieScaleX, movieScaleY, alphaAnim);

        scaleInSet.setDuration(300);
        set.setDuration(200);
        ObjectAnimator slideUp = createSlideUpAnimator();
        slideUp.setStartDelay(1000);
        flowAnimSet = new AnimatorSet();
        flowAnimSet.playSequentially(scaleInSet, set, slideUp);

        // This replaces the interpolator of every child, so the text entrance here accelerates
        // instead of using the deceleration set in createSlideUpAnimator.
        flowAnimSet.setInterpolator(new AccelerateInterpolator());
        flowAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                textLayout.setVisibility(View.GONE);
            }
        });
        flowAnimSet.setStartDelay(200);
        flowAnimSet.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to come before it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The intro is shown only once; afterwards go straight to the splash screen.
        if (PrefsUtil.getBoolean(this, "has_show_app_intro")) {
            navigateToSplash();
        } else {
            // The flag is written on the first run before any page is seen, so a run that is left
            // early still counts as shown.
            PrefsUtil.putBoolean(this, "has_show_app_intro", true);
        }

        setContentView(R.layout.activity_app_intro);

        // Order matters: setListener and updateLayoutSizes use fields that initViews assigns, and
        // they would hit null fields if run first.
        initViews();
        setListener();
        updateLayoutSizes();
    }


    @Override
    public boolean isEnableSwipeBack() {
        return false;
    }
}
