/*
 * Adds to a group chat screen a horizontal strip of the images from the group's flow posts, with
 * an add button in front and a loading footer behind. createPresenter sets up the session id, a
 * SentFlowNotifier and a HashGroupFlowLoader; onViewCreated builds the list and asks for the first
 * page, and the loader answers through showFlowPosts, appendFlowPosts and showFlowError. Scrolling
 * near the end asks for the page after the last shown post, and the footer's visibility doubles as
 * the paging state: GONE means nothing more to load, INVISIBLE idle, VISIBLE a request in flight.
 * Tapping an image opens a preview whose result scrolls the strip back to the chosen image, and an
 * "event_load_flow_change" post replaces the whole list.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.chat.ChatPresenter;
import com.obvolio.radar.tv.chat.HashGroupFlowLoader;
import com.obvolio.radar.tv.flow.FlowCreationActivity;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.convert.FlowPostUtil;
import com.obvolio.radar.tv.flow.mention.SentFlowNotifier;
import com.obvolio.radar.tv.friend.view.FlowPostView;
import com.obvolio.radar.tv.m.follow.MessageQueueListener;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.ui.activity.im.group.HashFlowImagePreviewActivity;
import com.obvolio.radar.tv.ui.view.recyclerview.XRecyclerView;
import com.obvolio.radar.tv.util.ChatImageTransforms;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.SubscriptionHub;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.ui.view.recyclerview.HeaderFooterAdapter;
import com.netease.nimlib.sdk.team.model.Team;

import common.recycler.adapter.ItemClickListener;
import common.recycler.adapter.RecyclerViewHolder;
import common.recycler.adapter.base.BaseRecyclerAdapter;

import rx.functions.Action1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HashGroupChatFragment extends ImMessageFragment implements FlowPostView, XRecyclerView.OnLoadMoreListener, ItemClickListener, MessageQueueListener {

  /**
   * Matched in onActivityResult so that only the preview's result is handled.
   */
  private static final int REQUEST_CODE_FLOW_IMAGE_PREVIEW = 1000;
  private ImageAdapter imageAdapter;
  RecyclerView recyclerView;
  TextView tvFlowEmpty;
  HashGroupFlowLoader flowPresenter;
  Unbinder unbinder;
  private ProgressBar loadMoreProgress;
  /**
   * Posts shown, in order, kept alongside imageAdapter's items; the preview intent and
   * onActivityResult index into it, and containsPost checks it for duplicates.
   */
  private ArrayList<FlowPost> flowPosts = new ArrayList<>();
  private rx.Observable<ArrayList<FlowPost>> flowChangeSubscription;
  private String sessionId;
  /**
   * Started in createPresenter and stopped in onDestroyView.
   */
  private SentFlowNotifier flowLoader;
  /**
   * Latest toast from onMessageShown, kept so onQueueEmpty can cancel it.
   */
  private Toast toast;

  /**
   * One per thumbnail image; a post with three images gives three wrappers sharing the same
   * flowPost, which lets a tapped image be traced back to its post.
   */
  public static class ImageWrapper implements Serializable {
    public String path;
    public FlowPost flowPost;

    public ImageWrapper(String path, FlowPost post) {
      this.path = path;
      flowPost = post;
    }
  }

  /**
   * createPresenter reads "session_id" and "type" back from these arguments.
   */
  public static BaseChatFragment newInstance(String sessionId, int type) {
    Bundle arguments = new Bundle();
    arguments.putString("session_id", sessionId);
    arguments.putInt("type", type);

    HashGroupChatFragment fragment = new HashGroupChatFragment();
    fragment.setArguments(arguments);

    return fragment;
  }

  public static class ImageAdapter extends BaseRecyclerAdapter<ImageWrapper, RecyclerViewHolder> {
    public ImageAdapter(Context context) {
      super(context);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
      ImageView iv = (ImageView) holder.getView(R.id.iv_flow);
      ImageWrapper wrapper = getItem(position);

      // Loads the thumbnail URL with Glide through the shared circle transform, showing a
      // placeholder until it arrives; SOURCE caches the fetched original on disk.
      DrawableRequestBuilder request = Glide.with(context).load(wrapper.path);
      request.transform(ChatImageTransforms.getInstance(context).getCircleTransforms());
      request.placeholder(R.drawable.obvolio_squ);
      request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
      request.into(iv);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      final RecyclerViewHolder holder = RecyclerViewHolder.create(context, parent, R.layout.item_hash_group_flow_image);
      holder.getItemView().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // getAdapterPosition counts within the HeaderFooterAdapter attached to the RecyclerView,
          // so the listener set in onViewCreated subtracts the header count.
          itemClickListener.onItemClick(v, holder.getAdapterPosition());
        }
      });
      return holder;
    }
  }

  /**
   * Flattens posts into one wrapper per thumbnail URL, in post order and then image order; a null
   * or empty list gives null rather than an empty list.
   */
  private List<ImageWrapper> buildImageWrappers(List<FlowPost> posts) {
    if (posts != null && posts.size() > 0) {
      List<ImageWrapper> wrappers = new ArrayList<>();
      for (FlowPost post : posts) {
        List<String> thumbUrls = FlowPostUtil.getImageThumbUrls(post);
        for (String url : thumbUrls) {
          wrappers.add(new ImageWrapper(url, post));
        }
      }

      return wrappers;
    }

    return null;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_hash_chat, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Undoes the setup done in createPresenter and onViewCreated: stops the notifier, clears the
    // bound views and drops the flow-change subscription.
    flowLoader.stop();
    unbinder.unbind();
    SubscriptionHub.getInstance().unsubscribe("event_load_flow_change", flowChangeSubscription);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ivPhoto.setVisibility(View.GONE);

    imageAdapter = new ImageAdapter(getActivity());
    final HeaderFooterAdapter headerAdapter = new HeaderFooterAdapter(imageAdapter);

    // A horizontal list, with the image adapter wrapped so a header and a footer can sit around
    // it.
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(headerAdapter);

    // The add button reuses the image cell layout with a fixed icon as the single header; tapping
    // the icon opens flow creation for the team's flow id with flow type 4.
    View addImage = getActivity().getLayoutInflater().inflate(R.layout.item_hash_group_flow_image, recyclerView, false);
    ImageView ivAddImage = (ImageView) addImage.findViewById(R.id.iv_flow);
    ivAddImage.setImageResource(R.drawable.icon_flow_add);
    headerAdapter.addHeader(addImage);
    ivAddImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = FlowCreationActivity.createHashTagIntent(getActivity(), TeamManager.getInstance().getTeamFlowId(sessionId), 4);
        startActivity(intent);
      }
    });

    View loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.item_hash_group_flow_load_more, recyclerView, false);
    headerAdapter.addFooter(loadMoreView);
    loadMoreProgress = (ProgressBar) loadMoreView.findViewById(R.id.pb_loading);
    // The footer starts GONE, so scrolling cannot request a page until showFlowPosts sets it
    // INVISIBLE.
    loadMoreProgress.setVisibility(View.GONE);

    addImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });

    imageAdapter.setItemClickListener(new ItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // The header takes position 0, so adapter position 3 is image 2.
        ImageWrapper wrapper = imageAdapter.getItem(position - headerAdapter.getHeaderCount());
        FlowPost post = wrapper.flowPost;
        List<String> thumbUrls = FlowPostUtil.getImageThumbUrls(post);
        int flowIndex = flowPosts.indexOf(post);
        int imageIndex = thumbUrls.indexOf(wrapper.path);
        // The last argument tells the preview whether more pages may exist, that is, whether the
        // footer is not GONE.
        Intent intent = HashFlowImagePreviewActivity.createIntent(getActivity(), flowPosts, flowIndex, imageIndex, sessionId, loadMoreProgress.getVisibility() != View.GONE);
        startActivityForResult(intent, REQUEST_CODE_FLOW_IMAGE_PREVIEW);
      }
    });
    // Every change to the image data reruns updateEmptyHint, so the empty hint follows additions,
    // removals and full resets alike.
    imageAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        super.onChanged();
        updateEmptyHint();
      }

      @Override
      public void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);
        updateEmptyHint();
      }

      @Override
      public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        super.onItemRangeChanged(positionStart, itemCount, payload);
        updateEmptyHint();
      }

      @Override
      public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        updateEmptyHint();
      }

      @Override
      public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        updateEmptyHint();
      }

      @Override
      public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        updateEmptyHint();
      }
    });

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        RecyclerView.LayoutManager layoutManager = HashGroupChatFragment.this.recyclerView.getLayoutManager();
        // The count includes the header and footer; with 30 positions in all, showing position 25
        // triggers a load, since 25 >= 30 - 5.
        int totalCount = layoutManager.getItemCount();
        int lastVisiblePosition = 0;
        if (layoutManager instanceof LinearLayoutManager) {
          lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // Requiring INVISIBLE is the guard against repeat requests. Switching to VISIBLE right
        // before loadMore blocks further scroll events until a result or an error resets it.
        if (lastVisiblePosition >= totalCount - 5 &&
            loadMoreProgress.getVisibility() == View.INVISIBLE) {
          loadMoreProgress.setVisibility(View.VISIBLE);
          HashGroupChatFragment.this.onLoadMore();
        }
      }
    });

    recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration.Builder(getActivity()).size(ScreenUtil.dpToPx(getActivity(), 10.0F)).build());
    // Results arrive in showFlowPosts, or in showFlowError on failure.
    flowPresenter.loadFirstFlowPage();

    // Each post on this event replaces flowPosts and all images with the list it carries, leaving
    // the footer state as it was.
    flowChangeSubscription = SubscriptionHub.getInstance().observe("event_load_flow_change");
    flowChangeSubscription.subscribe(new Action1<ArrayList<FlowPost>>() {
      @Override
      public void call(ArrayList<FlowPost> newPosts) {
        flowPosts = newPosts;
        imageAdapter.setItems(buildImageWrappers(flowPosts));
        imageAdapter.notifyDataSetChanged();
      }
    });
  }


  /**
   * Sets sessionId, flowLoader and flowPresenter, which the rest of the fragment uses. Flow type 4 is
   * the same value passed to FlowCreationActivity.
   */
  @Override
  protected ChatPresenter createPresenter() {
    Bundle extras = getArguments();
    sessionId = extras.getString("session_id");
    flowLoader = new SentFlowNotifier(getActivity(), this);
    flowLoader.start();
    flowLoader.setFlowType(4);
    // "type" defaults to 0 when the argument is absent.
    flowPresenter = new HashGroupFlowLoader(sessionId, getArguments().getInt("type", 0), this);
    return flowPresenter;
  }

  @Override
  public void onLoadMore() {
    try {
      // The post behind the last image is the point the next page continues after.
      ImageWrapper wrapper = imageAdapter.getItems().get(imageAdapter.getItemCount() - 1);
      flowPresenter.fetchFlowPage(wrapper.flowPost);
    } catch (Exception e) {
      // no item to continue loading from
      showFlowError(e);
    }
  }

  @Override
  public void showFlowPosts(List<FlowPost> posts) {
    // Replaces everything with the first page; an empty page sets the footer GONE so no further
    // loads are tried, otherwise INVISIBLE lets scrolling fetch more.
    imageAdapter.clear();
    flowPosts.clear();
    List<ImageWrapper> wrappers = new ArrayList<>();
    // Builds the wrappers inline rather than through buildImageWrappers, so an empty page yields
    // an empty list, not null.
    for (FlowPost post : posts) {
      List<String> thumbUrls = FlowPostUtil.getImageThumbUrls(post);
      for (String url : thumbUrls) {
        wrappers.add(new ImageWrapper(url, post));
      }
    }
    imageAdapter.setItems(wrappers);
    imageAdapter.notifyDataSetChanged();
    flowPosts.addAll(posts);
    if (posts.size() == 0) {
      loadMoreProgress.setVisibility(View.GONE);
    } else {
      loadMoreProgress.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void appendFlowPosts(List<FlowPost> posts) {
    // Drops posts already shown, matched by id, from the caller's list itself; a page of 10 whose
    // first 3 are already in flowPosts leaves 7 to append.
    if (posts != null && posts.size() > 0) {
      Iterator<FlowPost> iterator = posts.iterator();
      while (iterator.hasNext()) {
        if (containsPost(iterator.next())) {
          iterator.remove();
        }
      }
    }

    if (posts != null && posts.size() > 0) {
      List<ImageWrapper> wrappers = buildImageWrappers(posts);
      if (wrappers != null) {
        imageAdapter.appendItems(wrappers);
        imageAdapter.notifyDataSetChanged();
      }
      flowPosts.addAll(posts);
    }
    // If nothing new remains, whether the page was empty or held only duplicates, the footer goes
    // GONE and paging stops.
    if (posts == null || posts.size() == 0) {
      loadMoreProgress.setVisibility(View.GONE);
    } else {
      loadMoreProgress.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Linear scan comparing getId with equals, so the cost grows with the number of posts shown.
   */
  public boolean containsPost(FlowPost post) {
    for (FlowPost current : flowPosts) {
      if (current.getId().equals(post.getId())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void showFlowError(Throwable throwable) {
    // Only resets the footer to INVISIBLE, which lets the next scroll retry; no message is shown.
    loadMoreProgress.setVisibility(View.INVISIBLE);
  }

  private void updateEmptyHint() {
    // getItemCount here counts images only, not the header or footer.
    if (imageAdapter.getItemCount() == 0) {
      Team team = TeamManager.getInstance().getTeam(sessionId);
      // The hint is formatted with the name of the team looked up by the session id.
      tvFlowEmpty.setText(String.format(getString(R.string.group_hashFlow_flowfeedHint), team.getName()));
      tvFlowEmpty.setVisibility(View.VISIBLE);
    } else {
      tvFlowEmpty.setVisibility(View.GONE);
    }
  }

  @Override
  public void onQueueEmpty() {
    // Cancels the toast last shown by onMessageShown.
    if (toast != null) {
      toast.cancel();
    }
  }

  @Override
  public void onMessageShown(String message) {
    toast = ToastUtil2.makeToast(getActivity(), message);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_CODE_FLOW_IMAGE_PREVIEW && resultCode == Activity.RESULT_OK) {
      // Both extras default to -1, which the check below treats as no position.
      int flowIndex = data.getIntExtra("flow_position", -1);
      int imageIndex = data.getIntExtra("image_position", -1);
      if (flowIndex >= 0 && imageIndex >= 0) {
        int index = 0;
        // Adds the image counts of every post before flowIndex, then imageIndex, then 1 for the
        // header; posts with 3 and 2 images, flowIndex 1 and imageIndex 1 give 3 + 1 + 1 = 5.
        for (int i = 0; i < flowIndex; i++) {
          List<String> imageUrls = FlowPostUtil.getImageThumbUrls(flowPosts.get(i));
          index += imageUrls.size();
        }
        index = index + imageIndex + 1;
        recyclerView.scrollToPosition(index);
      }
    }
  }
}
