package com.obvolio.radar.tv.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.AddCommentResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.bean.bus.AddComment;
import com.obvolio.radar.tv.flow.bean.bus.OperateLike;
import com.obvolio.radar.tv.flow.cache.FlowPostRepository;
import com.obvolio.radar.tv.flow.callback.FragmentCallback;
import com.obvolio.radar.tv.flow.convert.FlowTextUtil;
import com.obvolio.radar.tv.m.follow.MessageQueueListener;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;

import java.util.List;

/**
 * One moment with its comments and likes. action: 0 the post, 1 its likes, 2 its comments with the
 * comment box ready, 3 its comments. The comment box sends addComment; the heart likes or unlikes.
 */
public class PostDetailActivity extends AppCompatActivity implements FragmentCallback, MessageQueueListener {

    private static final String EXTRA_ACTION = "action";
    private static final String EXTRA_POST = "post";
    private static final String EXTRA_POST_ID = "post_id";
    private static final String EXTRA_COMMENT_INDEX = "comment_index";

    private final FlowApiManager apiManager = new FlowApiManager();
    private FlowPost post;
    private String postId;
    private TextView likeView;
    private TextView commentCountView;
    private TextView likeCountView;
    private EditText commentInput;
    private boolean likePending;

    public static Intent createIntent(Context context, int action, FlowPost post) {
        return new Intent(context, PostDetailActivity.class).putExtra(EXTRA_ACTION, action)
                .putExtra(EXTRA_POST, new Gson().toJson(post)).putExtra(EXTRA_POST_ID, post.getId());
    }

    public static Intent createIntent(Context context, int action, String postId) {
        return new Intent(context, PostDetailActivity.class).putExtra(EXTRA_ACTION, action).putExtra(EXTRA_POST_ID, postId);
    }

    public static Intent newIntent(Context context, int action, String postId) {
        return createIntent(context, action, postId);
    }

    /**
     * The comment the user tapped in the feed; the comment box then answers its writer.
     */
    public static void putCommentIndex(Intent intent, int commentIndex) {
        intent.putExtra(EXTRA_COMMENT_INDEX, commentIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        postId = getIntent().getStringExtra(EXTRA_POST_ID);
        String json = getIntent().getStringExtra(EXTRA_POST);
        if (json != null) {
            post = new Gson().fromJson(json, FlowPost.class);
        }
        likeView = (TextView) findViewById(R.id.post_like);
        likeCountView = (TextView) findViewById(R.id.post_like_count);
        commentCountView = (TextView) findViewById(R.id.post_comment_count);
        commentInput = (EditText) findViewById(R.id.comment_input);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike();
            }
        });
        findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment(commentInput.getText().toString().trim());
            }
        });
        commentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showComments();
            }
        });
        likeCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLikes();
            }
        });

        int action = getIntent().getIntExtra(EXTRA_ACTION, 0);
        if (savedInstanceState == null) {
            if (action == 1) {
                showLikes();
            } else {
                showComments();
            }
        }
        if (action == 2) {
            commentInput.requestFocus();
            int index = getIntent().getIntExtra(EXTRA_COMMENT_INDEX, -1);
            if (post != null && post.getComment() != null && index >= 0 && index < post.getComment().size()) {
                commentInput.setHint("@" + post.getComment().get(index).getName());
            }
        }
        if (post != null) {
            bindPost();
        } else {
            loadPost();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the load, comment and like requests, so no late reply holds or touches the closed screen.
        apiManager.unsubscribeAll();
    }

    private void loadPost() {
        apiManager.addSubscription(FlowPostRepository.getFlowPost(postId).compose(SchedulerTransformer.<FlowPost>create())
                .subscribe(new DefaultSubscriber<FlowPost>() {
                    @Override
                    public void onNext(FlowPost cached) {
                        if (cached != null) {
                            post = cached;
                            bindPost();
                        }
                    }
                }));
        apiManager.addSubscription(apiManager.getMomentsById(postId).compose(SchedulerTransformer.<BaseGsonResponse<List<FlowPost>>>create())
                .subscribe(new DefaultSubscriber<BaseGsonResponse<List<FlowPost>>>() {
                    @Override
                    public void onNext(BaseGsonResponse<List<FlowPost>> response) {
                        if (response.isSuccess() && response.getData() != null && !response.getData().isEmpty()) {
                            post = response.getData().get(0);
                            bindPost();
                        }
                    }
                }));
    }

    private void bindPost() {
        ((TextView) findViewById(R.id.post_user_name)).setText(post.getUser() == null ? "" : post.getUser().getName());
        ((TextView) findViewById(R.id.post_content)).setText(post.getContent());
        ((TextView) findViewById(R.id.post_time)).setText(FlowTextUtil.formatDayOfMonthString(post.getTime()));
        likeView.setSelected(post.getIsLike() == 1);
        likeCountView.setText(String.valueOf(post.getTotalLike()));
        commentCountView.setText(String.valueOf(post.getTotalCommentNum()));
    }

    private void showComments() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.post_detail_container, FlowCommentFragment.newInstance(postId, post == null ? null : post.getUid()))
                .commit();
    }

    private void showLikes() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.post_detail_container, FlowLikeFragment.newInstance(postId))
                .commit();
    }

    private void sendComment(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        apiManager.addSubscription(apiManager.addComment(postId, text).compose(SchedulerTransformer.<BaseGsonResponse<AddCommentResponse>>create())
                .subscribe(new DefaultSubscriber<BaseGsonResponse<AddCommentResponse>>() {
                    @Override
                    public void onNext(BaseGsonResponse<AddCommentResponse> response) {
                        if (response.getData() != null && response.getData().getRet() == 1000) {
                            commentInput.setText("");
                            AddComment busData = new AddComment();
                            busData.momentId = postId;
                            SubscriptionHub.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.add_comment", busData);
                            showComments();
                        }
                    }
                }));
    }

    private void toggleLike() {
        if (post == null || likePending) {
            return;
        }
        likePending = true;
        final boolean liked = post.getIsLike() == 1;
        apiManager.addSubscription((liked ? apiManager.dislikeMoment(postId) : apiManager.likeMoment(postId))
                .compose(SchedulerTransformer.<BaseGsonResponse<String>>create())
                .subscribe(new DefaultSubscriber<BaseGsonResponse<String>>() {
                    @Override
                    public void onNext(BaseGsonResponse<String> response) {
                        likePending = false;
                        if (response.isSuccess()) {
                            post.setIsLike(liked ? 0 : 1);
                            post.setTotalLike(Math.max(0, post.getTotalLike() + (liked ? -1 : 1)));
                            bindPost();
                            OperateLike operateLike = new OperateLike();
                            operateLike.type = liked ? 2 : 1;
                            operateLike.momentId = postId;
                            operateLike.totalLikeNum = post.getTotalLike();
                            SubscriptionHub.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.operate_like", operateLike);
                            showLikes();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        likePending = false;
                        super.onError(e);
                    }
                }));
    }

    /**
     * The comment and like pages report their counts here.
     */
    @Override
    public void onFragmentAction(@NonNull Fragment fragment, int type) {
        if (fragment instanceof FlowCommentFragment) {
            if (post != null) {
                post.setTotalCommentNum(type);
            }
            commentCountView.setText(String.valueOf(type));
        } else if (fragment instanceof FlowLikeFragment) {
            likeCountView.setText(String.valueOf(type));
        }
    }

    @Override
    public void onMessageShown(String message) {
        ToastUtil2.showToast(this, message, true);
    }

    @Override
    public void onQueueEmpty() {

    }
}
