/*
 * Drives the screen shown before a broadcast starts, where the user enters a topic, chooses video
 * or audio, picks a share platform and toggles the filter. Typing a '#' at the end of the topic
 * opens a suggestion list that HashTagPresenter fills through the showTags and hideTags callbacks,
 * and picking an entry inserts that tag into the text. Each click passes through the shared
 * debounce, is handled here, and is then forwarded to the LiveTopicActionListener. Setup depends
 * on lifecycle order: onCreate makes the handler, onViewCreated builds the list and presenter, and
 * onActivityCreated finds the remaining views and only then binds their listeners.
 */
package com.obvolio.radar.tv.ui.fragment.pushstream;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.textutil.ActivityUtils;
import com.obvolio.radar.tv.room.overlay.HashTagPresenter;
import com.obvolio.radar.tv.mvp.room.callback.RoomListView;
import com.obvolio.radar.tv.service.location.googlelocate.beam.LocationInfo;
import com.obvolio.radar.tv.service.m.ShareWayListener;
import com.obvolio.radar.tv.ui.activity.room.RoomStateView;
import com.obvolio.radar.tv.ui.adapter.HashTagAdapter2;
import com.obvolio.radar.tv.ui.fragment.audio.BaseAudioFragment;
import com.obvolio.radar.tv.ui.view.LetfIconRightTextView;
import com.obvolio.radar.tv.ui.view.PushAndplayerActionItem;
import com.obvolio.radar.tv.ui.view.ShareButton;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SoftKeyboardWatcher;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class EditLiveTopicFragment extends BaseAudioFragment
  implements View.OnClickListener, ShareWayListener, View.OnFocusChangeListener, TextWatcher, RoomListView, OnItemClickListener, SoftKeyboardWatcher.KeyboardToggleListener
{
  /**
   * The field is static, so one 600 ms window is shared by every instance of this fragment and by
   * any other caller of isClickAllowed.
   */
  private static long lastClickTime = 0L;
  private LiveTopicActionListener actionListener;
  private PushAndplayerActionItem filterItem;
  HashTagPresenter hashTagPresenter;
  private RecyclerView hashTagList;
  private HashTagAdapter2 hashTagAdapter;
  private ImageView backView;
  private LetfIconRightTextView locationView;
  private ProgressBar progressBar;
  private ScrollView scrollView;
  private ShareButton shareButton;
  private PushAndplayerActionItem switchCameraItem;
  private EditText topicInput;
  private String topic;
  private TextView startButton;
  private View tipsView;
  /**
   * The handler is created in onCreate. It must exist before scheduleScrollToBottom or onDestroy
   * runs.
   */
  private Handler handler;
  private Runnable scrollRunnable;
  /**
   * This holds the same Runnable as scrollRunnable, so onDestroy can cancel the last posted
   * scroll.
   */
  private Runnable pendingRunnable;
  /**
   * This is set when a '#' is typed at the end, and cleared when a trailing '#' is deleted or a
   * tag is inserted. While it is true, every edit is passed to the presenter.
   */
  boolean hashTagShowing;

  private void hideTips()
  {
    // INVISIBLE keeps the tips' space in the layout.
    if ((this.tipsView != null) && (this.tipsView.getVisibility() == View.VISIBLE))
      this.tipsView.setVisibility(View.INVISIBLE);
  }

  // Ignores clicks that follow the previous one within 600 ms.
  public static boolean isClickAllowed()
  {
    long currentTime = System.currentTimeMillis();
    boolean allowed = currentTime - lastClickTime >= 600L;
    // The timestamp is updated even when a click is rejected. With clicks at 0, 500 and 1000 ms,
    // the second is rejected (500 < 600), and the third is also rejected (1000 - 500 = 500).
    lastClickTime = currentTime;
    return allowed;
  }

  private void scheduleScrollToBottom()
  {
    // Removing the earlier post means a burst of focus, click and tag events ends in a single
    // scroll, 300 ms after the last event.
    if (this.scrollRunnable != null) {
      this.handler.removeCallbacks(this.scrollRunnable);
    }
    this.scrollRunnable = new Runnable() {
      public void run() {
        // Scrolling to the first child's height reaches the bottom of the content. The height is
        // read when the delayed post runs, not when it is scheduled.
        scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getHeight());
      }
    };
    this.pendingRunnable = this.scrollRunnable;
    this.handler.postDelayed(this.scrollRunnable, 300L);
  }

  private void bindListeners()
  {
    // Every view used here is looked up in onActivityCreated before this method is called, so it
    // must not run earlier.
    this.startButton.setOnClickListener(this);
    this.filterItem.setOnClickListener(this);
    this.switchCameraItem.setOnClickListener(this);
    this.backView.setOnClickListener(this);
    this.topicInput.addTextChangedListener(new TextWatcher()
    {


      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
        LogUtil.d("beforeTextChanged", start + ":" + count + ":" + after);
        // Deleting a trailing '#' closes the hash tag suggestions.
        if ((after == 0) && (start == s.length() - count) && (!TextUtils.isEmpty(s)) && ("#".equals(String.valueOf(s.charAt(s.length() - 1)))))
        {
          EditLiveTopicFragment.this.hashTagList.setVisibility(View.GONE);
          EditLiveTopicFragment.this.hashTagShowing = false;
        }
      }

      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        LogUtil.d("onTextChanged", start + ":" + before + ":" + count);
        // Typing a '#' at the end opens the hash tag suggestions.
        if ((before == 0) && (!TextUtils.isEmpty(s)) && (count == 1) && 
          (start - before < s.length()) && ("#".equals(String.valueOf(s.charAt(start - before)))) && ("#".equals(String.valueOf(s.charAt(s.length() - 1)))))
        {
          EditLiveTopicFragment.this.showHashTags();
          EditLiveTopicFragment.this.hashTagShowing = true;
        }


        // The presenter receives the full current text on each change, not just the inserted
        // characters.
        if (EditLiveTopicFragment.this.hashTagShowing)
          EditLiveTopicFragment.this.hashTagPresenter.onInputChanged(s);
      }

      public void afterTextChanged(Editable s)
      {
        // The topic is limited to 32 characters.
        EditLiveTopicFragment.this.topic = s.toString();
        // The delete call fires this watcher again, and the nested pass stores the cut text. For
        // example, pasting to 40 characters calls delete(32, 40), and topic then ends at 32
        // characters.
        if (EditLiveTopicFragment.this.topic.length() > 32)
          s.delete(32, EditLiveTopicFragment.this.topic.length());
      }
    }
    );
  }

  private void showHashTags() {
    this.hashTagList.setVisibility(View.VISIBLE);
    scheduleScrollToBottom();
  }

  public String getTopic()
  {
    // The value is null until the first edit. A start click replaces it with the trimmed text.
    return this.topic;
  }

  public void hideLocation() {
    if (this.locationView != null)
      this.locationView.setVisibility(View.GONE);
  }

  /**
   * True means loading has finished: the button is enabled, the spinner is hidden and the keyboard
   * watcher is detached. False disables the button and shows the spinner.
   */
  public void setStartButtonLoading(boolean enabled)
  {
    this.startButton.setEnabled(enabled);
    if (enabled) {
      this.progressBar.setVisibility(View.GONE);
      SoftKeyboardWatcher.detach(this);
    } else {
      this.progressBar.setVisibility(View.VISIBLE);
    }
  }

  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    // A click on the container has no case of its own in onClick, but it still hides the tips and
    // is forwarded to the listener.
    getView().findViewById(R.id.stream_description_container).setOnClickListener(this);


    this.backView = ((ImageView)getView().findViewById(R.id.back));
    this.switchCameraItem = ((PushAndplayerActionItem)getView().findViewById(R.id.switch_camera));
    this.filterItem = ((PushAndplayerActionItem)getView().findViewById(R.id.filter));
    this.startButton = ((TextView)getView().findViewById(R.id.stream_begin));

    this.progressBar = ((ProgressBar)getView().findViewById(R.id.progress_bar));
    this.topicInput = ((EditText)getView().findViewById(R.id.et_stream_start));
    this.topicInput.setOnClickListener(this);
    this.topicInput.setOnFocusChangeListener(this);
    this.locationView = ((LetfIconRightTextView)getView().findViewById(R.id.fragment_edit_local));

    // Either coarse or fine location is enough to show the locating row.
    if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
      this.locationView.setIcon(R.drawable.icon_feature_item_location);
      this.locationView.setText(R.string.locating);
    }
    else {
      // Without either permission, the row stays invisible until showLocation makes it visible.
      this.locationView.setVisibility(View.INVISIBLE);
    }
    // The arguments are the open, close and current icons. The camera uses one icon for all three
    // states, while the filter starts on its open icon.
    setActionItemIcons(this.switchCameraItem, R.drawable.icon_camera, R.drawable.icon_camera, R.drawable.icon_camera);
    setActionItemIcons(this.filterItem, R.drawable.icon_filter_open, R.drawable.icon_filter_close, R.drawable.icon_filter_open);
    bindListeners();

    this.shareButton = ((ShareButton)getView().findViewById(R.id.share));
    this.shareButton.setChangeIcon(true);
    // The indices 1 to 3 get platform icons, and index 0 gets a grey icon.
    this.shareButton.setPlatformIcon(1, R.drawable.share_facebook_normal);
    this.shareButton.setPlatformIcon(2, R.drawable.share_twitter_normal);
    this.shareButton.setPlatformIcon(3, R.drawable.share_instagram_normal);
    this.shareButton.setPlatformIcon(0, R.drawable.icon_ls_gray);

    this.shareButton.setOnShareItemClickListener(this);

    // This handler does not go through onClick, so it skips the debounce and the actionListener.
    getView().findViewById(R.id.iv_go_flow).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        getActivity().onBackPressed();
      }
    });
    getView().findViewById(R.id.iv_go_live).setOnClickListener(this);
    getView().findViewById(R.id.navigation_layout);
    // The watcher attached here is detached by setStartButtonLoading(true) and by onDestroy.
    SoftKeyboardWatcher.attach(getActivity(), this);
  }

  public void onAttach(Context context)
  {
    super.onAttach(context);
  }

  public void onClick(View v)
  {
    // A rejected click returns before the listener is reached, so the listener never sees it
    // either.
    if (!isClickAllowed()) {
      return;
    }

    hideTips();
    switch (v.getId())
    {
      case R.id.stream_begin:
      case R.id.iv_go_live:
        // The trimmed text replaces the value kept by the watcher. The following call only hides
        // the soft keyboard.
        this.topic = this.topicInput.getText().toString().trim();
        openLocationSettings(this.topicInput);
    
        break;
      case R.id.filter:
        this.filterItem.toggleRes();
        break;
      case R.id.et_stream_start:
        scheduleScrollToBottom();
    }

    // After local handling, every allowed click reaches the listener, including start, filter and
    // input taps.
    if (this.actionListener != null)
      this.actionListener.onAction(v);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The no-argument Handler binds to the looper of the calling thread, which is the thread
    // running onCreate.
    this.handler = new Handler();
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fragment_edit_live_topic, container, false);
  }

  public void onDestroy()
  {
    super.onDestroy();
    // Only the last posted scroll can still be pending, because scheduleScrollToBottom removes the
    // earlier ones.
    if (this.pendingRunnable != null) {
      this.handler.removeCallbacks(this.pendingRunnable);
    }
    LogUtil.i("debug_log", "EditLiveTopicFragment-->onDestory()");
    SoftKeyboardWatcher.detach(this);
  }

  public void onDestroyView()
  {
    super.onDestroyView();
    // This pairs with initSubscriptions in onViewCreated, where the presenter is created.
    this.hashTagPresenter.unsubscribeAll();
  }

  public void onDetach()
  {
    super.onDetach();
  }

  public void onFocusChange(View view, boolean focused)
  {
    if (focused)
      scheduleScrollToBottom();
  }

  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.scrollView = ((ScrollView)view.findViewById(R.id.scrollView));
    this.hashTagList = ((RecyclerView)view.findViewById(R.id.rv_hash_tag));
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    this.hashTagList.setLayoutManager(layoutManager);
    this.hashTagAdapter = new HashTagAdapter2(getActivity());
    this.hashTagAdapter.setOnItemClickListener(this);
    this.hashTagList.setAdapter(this.hashTagAdapter);

    this.hashTagList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).color(getResources().getColor(R.color.hash_tag_div)).sizeResId(R.dimen.divider_height).build());

    // The presenter reports back through this fragment's RoomListView methods, showTags and
    // hideTags.
    this.hashTagPresenter = new HashTagPresenter(this);
    this.hashTagPresenter.initSubscriptions();
    this.tipsView = getView().findViewById(R.id.edit_topic_tips);

    RadioGroup radioGroup = (RadioGroup)view.findViewById(R.id.rg_live_type);
    // Live sets the count to 1 and shows the camera switch. Audio sets it to 2 and hides the
    // switch. Each choice also changes the root background.
    radioGroup.setOnCheckedChangeListener((group, id) -> {
      switch (id) {
        case R.id.rb_live:
          viewModel.setCount(1);
          this.switchCameraItem.setVisibility(View.VISIBLE);
          view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.live_video_start_bg));
              break;
        case R.id.rb_audio:
          viewModel.setCount(2);
          this.switchCameraItem.setVisibility(View.GONE);
          view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.live_audio_start_bg));
          break;
      }
    });
  }

  /**
   * The items are replaced, but the list's visibility is left as it is.
   */
  public void showTags(List<String> hashTag)
  {
    this.hashTagAdapter.setItems(hashTag);
    this.hashTagAdapter.notifyDataSetChanged();
  }

  /**
   * An empty list hides the suggestions. Otherwise the items are replaced, the list is scrolled to
   * its first entry and shown, and a delayed scroll to the bottom is scheduled.
   */
  public void hideTags(List<String> hashTags)
  {
    if (hashTags.size() == 0)
      this.hashTagList.setVisibility(View.GONE);
    else {
      this.hashTagAdapter.setItems(hashTags);
      this.hashTagAdapter.notifyDataSetChanged();
      this.hashTagList.scrollToPosition(0);
      showHashTags();
    }
  }

  public void setActionListener(LiveTopicActionListener listener)
  {
    this.actionListener = listener;
  }

  public void onWaySelected(int way, boolean limited)
  {
    LogUtil.d("debug_log", "EditLiveTopicFragment-->share position=" + way);
    ((RoomStateView)getActivity()).showWaitCount(this.shareButton.getSelectedPlatform());
    hideTips();
  }

  public void openLocationSettings(View view)
  {
    ActivityUtils.hideKeyboard(getActivity());
  }

  private void setActionItemIcons(PushAndplayerActionItem actionItem, int resOpen, int resClose, int currentRes)
  {
    actionItem.setResOpen(resOpen);
    actionItem.setResClose(resClose);
    actionItem.setCurrentRes(currentRes);
  }

  public void showLocation(LocationInfo info)
  {
    // A null info, or a call made before the view is found, is ignored. Otherwise the row becomes
    // visible even if the permission check hid it.
    if ((info != null) && (this.locationView != null))
    {

      this.locationView.setVisibility(View.VISIBLE);
      this.locationView.setText(info.getCity());
    }
  }

  public void onAuthError()
  {
  }

  public void onItemClick(View v, int position)
  {
    String hashTag = this.hashTagAdapter.getItem(position);
    // The presenter decides whether the tag is inserted, and the list closes only when it returns
    // true.
    if (this.hashTagPresenter.insertHashTag(this.topicInput, hashTag)) {
      this.hashTagList.setVisibility(View.GONE);
      this.hashTagShowing = false;
    }
  }

  /**
   * The fragment's own TextWatcher methods are empty. Topic handling lives in the watcher added in
   * bindListeners.
   */
  public void afterTextChanged(Editable s)
  {
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }

  public void onToggleSoftKeyboard(boolean isVisible)
  {
  }

  /**
   * This is called with the view of every click that passes the debounce in onClick.
   */
  public interface LiveTopicActionListener
  {
    void onAction(View v);
  }
}
