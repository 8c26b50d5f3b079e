/*
 * Shows a mixed list of nearby entries, choosing a holder layout from each entry's discover type:
 * hashgroup entries get HashGroupViewHolder, live and profile entries get LiveViewHolder, and
 * every other type gets an empty placeholder view. The adapter holds the list, which setTypes
 * replaces wholesale, and each holder's bind checks the entry's class, casts it and fills its
 * views. LiveViewHolder starts a stream or reports a uid on tap, and sends a wyd through ImUtil,
 * tracking its progress in the profile's wyd ret value. HashGroupViewHolder opens the chat of a
 * team the user already belongs to, or runs a chain of blacklist check, server enterGroup and NIM
 * join application.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.im.GroupAboutResponse;
import com.obvolio.radar.tv.bean.im.QueryGroupBlackListResponse;
import com.obvolio.radar.tv.bean.nearby.bean.NearbyHashgroup;
import com.obvolio.radar.tv.bean.nearby.bean.NearbyProfile;
import com.obvolio.radar.tv.bean.nearby.bean.Type;
import com.obvolio.radar.tv.presenter.AuthErrorListener;
import com.obvolio.radar.tv.presenter.session.AccountManager;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.format.StreamLauncher;
import com.obvolio.radar.tv.ui.activity.im.group.HashGroupDetailActivity;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.ui.view.discover.DistanceView;
import com.obvolio.radar.tv.ui.view.discover.SixView;
import com.obvolio.radar.tv.ui.view.nearby.NearbyIconTextView;
import com.obvolio.radar.tv.util.DistanceUtil;
import com.obvolio.radar.tv.util.ImageUrlUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public class NearbyAdapter extends RecyclerView.Adapter<NearbyAdapter.NearbyViewHolder> {

    /**
     * Base for both holders here; onBindViewHolder calls bind with the entry at the holder's
     * position, and each subclass checks the entry's class before casting it.
     */
    public abstract static class NearbyViewHolder extends RecyclerView.ViewHolder{

        public NearbyViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(Type type);

    }

    /**
     * Receives the adapter position and uid when a profile entry of discover type 3 is tapped.
     */
    public interface OnUidClickListener {
        void onUidClick(int position, String uid);
    }

    /**
     * Entries in display order; a null list is reported as zero items by getItemCount.
     */
    private List<Type> types;

    private LayoutInflater inflater;

    /**
     * Also read by HashGroupViewHolder for Glide, toasts and starting activities.
     */
    private Context context;

    /**
     * Handed to every LiveViewHolder when it is created; may be null.
     */
    private OnUidClickListener listener;

    public NearbyAdapter(List<Type> types, Context context, OnUidClickListener listener) {
        this.types = types;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return types == null ? 0 : types.size();
    }

    /**
     * View types: 0 = hashgroup item, 1 = live / profile item, -1 = unsupported.
     */
    @Override
    public int getItemViewType(int position) {
        // Discover types 1 and 3 share the live layout and 4 uses the hashgroup layout; 0, 2 and
        // any unknown value give -1, e.g. type 2 ends up in an empty placeholder holder.
        int discoverType = types.get(position).getDiscover_type();
        switch (discoverType) {
            case 0:
            case 2:
                return -1;
            case 1:
            case 3:
                return 1;
            case 4:
                return 0;
            default:
                return -1;
        }

    }

    @Override
    public void onBindViewHolder(NearbyViewHolder holder, int position) {
        // Each holder renders the entry itself; an entry whose class does not match the holder is
        // ignored by its bind.
        holder.bind(types.get(position));
    }

    @Override
    public NearbyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NearbyViewHolder holder;
        // viewType comes from getItemViewType, so -1 falls through to the default branch.
        switch (viewType) {
            case 0:
                View hashgroup_itemView = inflater.inflate(R.layout.nearby_hashgroup_item, parent, false);
                holder = new HashGroupViewHolder(hashgroup_itemView);
                break;
            case 1:
                View live_itemView = inflater.inflate(R.layout.nearby_live_item, parent, false);
                LiveViewHolder liveViewHolder = new LiveViewHolder(live_itemView);
                // Set here because LiveViewHolder is static and cannot reach the adapter's
                // listener on its own.
                liveViewHolder.setListener(listener);
                holder = liveViewHolder;
                break;
            default:
                // A bare View with an empty bind keeps unsupported entries in the list without any
                // content, since a holder must still be returned for every position.
                holder = new NearbyViewHolder(new View(parent.getContext())) {
                    @Override
                    public void bind(Type type) {
                    }
                };
                break;
        }
        return holder;
    }

    /**
     * Swaps in the given list reference and redraws every row; passing null shows an empty list.
     */
    public void setTypes(List<Type> types) {
        this.types = types;
        notifyDataSetChanged();
    }


    /**
     * Static holder for live (discover type 1) and profile (discover type 3) entries; it keeps the
     * bound profile so its click handlers and the wyd request act on the current entry.
     */
    public static class LiveViewHolder extends NearbyViewHolder {

        /**
         * Taken from the item view and used for strings, toasts, Glide and launching the stream.
         */
        Context context;

        ImageView avatar;
        TextView nickname;
        ImageView authorizedImage;
        SixView sixView;
        TextView description;
        DistanceView distanceView;
        TextView activeTime;
        ImageView wydButton;
        TextView liveText;
        private OnUidClickListener listener;

        /**
         * Set by bind; both click handlers and sendWyd read it, so they act on the last bound
         * entry.
         */
        private NearbyProfile profile;

        /**
         * Created on the first bind and reused for every later bind of this holder.
         */
        private RoundedCornersTransformation2 roundedTransform;

        public LiveViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            avatar = (ImageView) itemView.findViewById(R.id.nearby_avatar);
            liveText = (TextView) itemView.findViewById(R.id.nearby_recycler_item_live_text);
            nickname = (TextView) itemView.findViewById(R.id.nearby_item_anchor_nike);
            authorizedImage = (ImageView) itemView.findViewById(R.id.authorized_image);
            sixView = (SixView) itemView.findViewById(R.id.nearby_six);
            description = (TextView) itemView.findViewById(R.id.nearby_discription);
            distanceView = (DistanceView) itemView.findViewById(R.id.nearby_distance);
            activeTime = (TextView) itemView.findViewById(R.id.nearby_active_time);
            wydButton = (ImageView) itemView.findViewById(R.id.nearby_wyd);
            // Toast texts are resolved once per holder instead of on each tap.
            alreadySentToast = context.getString(R.string.chat_toast_alreadysent);
            tenTimesToast = context.getString(R.string.chat_toast_tentimes);
            sentToast = context.getString(R.string.chat_toast_sent);
            blockToast = context.getString(R.string.chat_block_alert);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only discover types 1 and 3 react to a tap: 1 opens the live stream, 3 hands
                    // off to the adapter's listener.
                    switch (profile.getDiscover_type()) {
                        case 1:
                            // Copies the profile's room, channel, SDK, user and stream fields into
                            // the object StreamLauncher.pullStream takes.
                            FeaturedItemInfo itemInfo = new FeaturedItemInfo();
                            itemInfo.setImRoomid(profile.getImRoomid());
                            itemInfo.setId(profile.getId());
                            itemInfo.setChannelName(profile.getChannelName());
                            itemInfo.setSdk(profile.getSdk());

                            itemInfo.setUid(profile.getUid());
                            itemInfo.setUname(profile.getUname());
                            itemInfo.setUserimg(profile.getUserimg());

                            itemInfo.setPull_url(profile.getPull_url());
                            itemInfo.setIs_real(profile.getIs_real());
                            itemInfo.setBroadcast(profile.getBroadcast());


                            StreamLauncher.pullStream(LiveViewHolder.this.context,itemInfo);

                            break;
                        case 3:
                            // With no listener, a tap on a type 3 entry does nothing.
                            if (listener != null) {
                                listener.onUidClick(getAdapterPosition(), profile.getUid());
                            }
                            break;
                    }

                }
            });
            wydButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sendWyd sets ret to 0 while a request is in flight, so repeated taps are
                    // ignored until its callback runs.
                    if (profile.getWyd().getRet() == 0) {
                        return;
                    }
                    sendWyd();
                }
            });


        }


        /**
         * Maps a wyd result code to a toast: 1002 shows tenTimesToast, 1003 alreadySentToast and
         * 1004 blockToast; any other code shows nothing.
         */
        private void showWydError(int code) {
            if (code == 1002) {
                ToastUtil2.show(context, tenTimesToast);
            } else if (code == 1003) {
                ToastUtil2.show(context, alreadySentToast);
            } else if (code == 1004) {
                ToastUtil2.show(context, blockToast);
            }
        }
        String alreadySentToast;
        String tenTimesToast;
        String sentToast;
        String blockToast;

        /**
         * Only ret 1000 starts a request; ret 1003 does nothing on tap, and other stored codes may
         * replay their toast from showWydError without a server call.
         */
        private void sendWyd() {
            int ret = profile.getWyd().getRet();
            if (ret == 1000) {
                // Captures the profile so the callback updates this entry even if the holder is
                // rebound to another one before the reply arrives.
                final NearbyProfile target = profile;
                // Marking 0 before the call makes the click handler drop further taps.
                target.getWyd().setRet(0);
                ImUtil.reportWyd(context, target.getUid(), new ImUtil.WydCallback() {
                    @Override
                    public void onSuccess3() {
                        ToastUtil2.show(LiveViewHolder.this.context, sentToast);
                        // With 1003 stored, later binds draw the gray icon and later taps do
                        // nothing.
                        target.getWyd().setRet(1003);
                        // Redraws only when the holder still shows the same profile, since a
                        // recycled holder's icon belongs to another entry.
                        if (profile == target) {
                            wydButton.setImageResource(R.drawable.icon_nearby_wyd_gray);
                        }

                    }

                    @Override
                    public void onFail(int code) {
                        showWydError(code);
                        // Storing the failure code keeps later taps from sending again, because
                        // only 1000 starts a request.
                        target.getWyd().setRet(code);
                    }
                });
            } else if (ret != 1003) {
                if (wydButton.getDrawable() == androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_nearby_wyd_gray)) {
                    return;
                }
                // Shows the stored code's toast, e.g. a profile left at 1004 by a failed request
                // gives blockToast.
                showWydError(profile.getWyd().getRet());

            }
        }

        @Override
        public void bind(Type type) {
            // Entries that are not NearbyProfile are ignored, leaving the views and profile from
            // the previous bind.
            if (type == null || !(type instanceof NearbyProfile)) {
                return;
            }
            profile = (NearbyProfile) type;
             /*
                Avatar
            */
            if (roundedTransform == null) {
                roundedTransform = new RoundedCornersTransformation2(context, 5.0F);
            }
            // Loading through the application context ties the request to the application rather
            // than the hosting activity; ALL caches both the source image and the rounded result
            // on disk.
            DrawableRequestBuilder request = Glide.with(context.getApplicationContext())
                    .load(ImageUrlUtil.toImageUrl(profile.getUserimg()));
            request.bitmapTransform(roundedTransform);
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            request.into(avatar);


            /*
                liveText
             */
            int liveState = profile.getDiscover_type() == 1 ? View.VISIBLE : View.GONE;
            // The live label shows only for discover type 1, so a profile entry hides it even if
            // the holder last showed a live one.
            liveText.setVisibility(liveState);

            /*
                Nickname
             */
            nickname.setText(profile.getName());

            /*
                authorizedImage
             */
            authorizedImage.setVisibility(profile.getIs_real() == 1 ? View.VISIBLE : View.GONE);
            /*
                sex | age
             */
            sixView.setData(profile.getPrivacy(), profile.getSex(), profile.getBirthday() == 0 ? 0
                : ImageUrlUtil.formatBirthday(profile.getBirthday() * 1000));
            /*
                distance
             */
            final String testDistance = profile.getTestDistance();
            // A non-empty test distance is shown as given; otherwise the view works out the
            // distance from the profile's latitude and longitude.
            if (TextUtils.isEmpty(testDistance)) {
                distanceView.updateDistance(profile.getLatitude(), profile.getLongitude());
            } else {
                distanceView.setDistance(testDistance);
            }

            /*
                Description
             */
            if (profile.getDiscover_type() == 1) {
                // Live entries show their broadcast text and profile entries their signature;
                // these are the only discover types getItemViewType sends to this holder.
                description.setText(profile.getBroadcast());
            } else if (profile.getDiscover_type() == 3) {
                description.setText(profile.getSignature());
            }

            /*
                Active time
             */
            long time = profile.getTime();

            // The profile's time value is turned into a display label by
            // DistanceUtil.formatElapsedLabel.
            activeTime.setText(DistanceUtil.formatElapsedLabel(time));

            /*
                Wyd
             */
            if (profile.getWyd().getRet() == 1003) {
                // Gray is shown only for ret 1003; every other ret, including 0 while a request is
                // pending, shows the active icon.
                wydButton.setImageResource(R.drawable.icon_nearby_wyd_gray);
            } else {
                wydButton.setImageResource(R.drawable.icon_nearby_wyd);
            }

        }

        /**
         * Called once from onCreateViewHolder, so the same listener serves every entry this holder
         * binds.
         */
        public void setListener(OnUidClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * An inner class, so context in its handlers is the adapter's context; the holder also acts as
     * the AuthErrorListener passed to its ErrorHandlingSubscribers.
     */
    class HashGroupViewHolder extends NearbyViewHolder implements AuthErrorListener {

        ImageView image;
        NearbyIconTextView timeLeft;
        NearbyIconTextView memberNumber;
        NearbyIconTextView distance;
        TextView name;
        TextView description;
        TextView joinButton;

        /**
         * Set by bind; the item click handler returns early while it is still null.
         */
        private NearbyHashgroup hashgroup;


        public HashGroupViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.nearby_hashgroup_img);
            timeLeft = (NearbyIconTextView) itemView.findViewById(R.id.nearby_hashgroup_time_left);
            memberNumber = (NearbyIconTextView) itemView.findViewById(R.id.nearby_hashgroup_member_number);
            distance = (NearbyIconTextView) itemView.findViewById(R.id.nearby_hashgroup_distance);
            name = (TextView) itemView.findViewById(R.id.nearby_hashgroup_name);
            description = (TextView) itemView.findViewById(R.id.nearby_hashgroup_discription);
            joinButton = (TextView) itemView.findViewById(R.id.nearby_hashgroup_jion_bt);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hashgroup == null) {
                        return;
                    }
                    // If TeamManager knows the team and isMyTeam is true, the team chat opens at
                    // once; otherwise HashGroupDetailActivity is started for the group id.
                    Team team = TeamManager.getInstance().getTeamById(hashgroup.getGroup_id());
                    if (team != null && team.isMyTeam()) {
                        ImUtil.startChat(context, hashgroup.getGroup_id()
                                  , SessionTypeEnum.Team.getValue()
                            , ImUtil.routeChat, ImUtil.teamHash);
                    } else {
                        context.startActivity(HashGroupDetailActivity.createIntent(context,
                            hashgroup.getGroup_id()));
                    }

                }
            });
            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same membership test as the item click, but a non-member starts the join
                    // chain: checkBlackList, then enterGroup, then applyJoin, here always with
                    // VerifyTypeEnum.Free.
                    Team team = TeamManager.getInstance().getTeamById(hashgroup.getGroup_id());
                    if (team != null && team.isMyTeam()) {
                        ImUtil.startChat(context, hashgroup.getGroup_id()
                                  , SessionTypeEnum.Team.getValue()
                            , ImUtil.routeChat, ImUtil.teamHash);
                    } else {
                        checkBlackList(VerifyTypeEnum.Free, hashgroup.getGroup_id());
                    }
                }
            });
        }

        @Override
        public void onAuthError() {

        }

        /**
         * For Free, applyJoin runs only after the server reports a successful state for
         * enterGroup; a failed state with data code 608 shows the local join toast instead. Other
         * verify types apply directly and show the join toast right away.
         */
        private void enterGroup(final VerifyTypeEnum verifyTypeEnum, final String teamId) {
            if (verifyTypeEnum == VerifyTypeEnum.Free) {
                ObvoLioApi.ApiClient.getService().enterGroup("enterGroup", teamId, AccountManager.getUid())
                    .compose(SchedulerTransformer.create())
                    .subscribe(new ErrorHandlingSubscriber<GroupAboutResponse>(this) {
                        @Override
                        public void onNext(GroupAboutResponse response) {
                            if (response != null) {
                                if (response.isState()) {
                                    applyJoin(verifyTypeEnum, teamId);

                                } else {
                                    if (response.data != null && response.data.code == 608) {
                                        ToastUtil2.show(context, context.getString(
                                            R.string.group_infoLocal_joinToast));
                                        return;
                                    }
                                }
                            }

                        }

                        @Override
                        protected void onFail(Throwable error, String errorMessage) {

                        }
                    });

            } else {
                applyJoin(verifyTypeEnum, teamId);
                ToastUtil2.show(context, context.getString(R.string.group_info_joinToast));
            }
        }

        /**
         * Goes on to enterGroup only when the blacklist came back and does not contain the
         * current uid. A failed response or null data does nothing. A listed user gets the block
         * toast for Free and the join toast otherwise.
         */
        private void checkBlackList(final VerifyTypeEnum verifyTypeEnum, final String teamId) {
            // The response data is a list of uids that is searched for AccountManager.getUid().
            ObvoLioApi.ApiClient.getService().groupBlackList("groupBlackList", teamId)
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorHandlingSubscriber<QueryGroupBlackListResponse>(this) {
                    @Override
                    public void onNext(QueryGroupBlackListResponse response) {
                        List<String> data;
                        if (response != null && response.isState() && (data = response.data) != null) {
                            if (!data.contains(AccountManager.getUid())) {
                                enterGroup(verifyTypeEnum, teamId);
                            } else {
                                if (verifyTypeEnum == VerifyTypeEnum.Free) {
                                    ToastUtil2.show(context, context.getString(
                                        R.string.group_infoHash_blockToast));
                                } else {
                                    ToastUtil2.show(context, context.getString(
                                        R.string.group_info_joinToast));
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFail(Throwable error, String errorMessage) {

                    }
                });
        }

        /**
         * Sends the NIM join application with an empty message; on success only a Free join goes
         * on to open the team chat.
         */
        private void applyJoin(final VerifyTypeEnum verifyTypeEnum, final String teamId) {
            NIMClient.getService(TeamService.class).applyJoinTeam(teamId, "")
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team param) {
                        if (verifyTypeEnum == VerifyTypeEnum.Free) {
                            // Opens the chat 500 ms later through the image view's handler, so it
                            // runs on the main thread after this callback has returned.
                            image.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ImUtil.openChatDefault(context, teamId,
                                            SessionTypeEnum.Team.getValue());

                                }
                            }, 500);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
        }

        @Override
        public void bind(Type type) {
            // Entries that are not NearbyHashgroup are ignored, so the holder keeps its previous
            // content and hashgroup.
            if (type == null || !(type instanceof NearbyHashgroup)) {
                return;
            }
            hashgroup = (NearbyHashgroup) type;

            /*
                Image
             */
            DrawableRequestBuilder request = Glide.with(
                NearbyAdapter.this.context.getApplicationContext())
                .load(hashgroup.getImage());
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            request.into(image);
            /*
                timeleft
             */
            int remain_time = hashgroup.getRemain_time();
            // remain_time is multiplied by 1000 before formatting, e.g. 90 becomes 90000 for
            // formatDuration.
            remain_time *= 1000;
            timeLeft.setContent(ImUtil.formatDuration(remain_time));
            /*
                memberNumber
             */
            memberNumber.setContent(hashgroup.getMember());

            /*
                distance
             */
            distance.updateDistance(hashgroup.getLatitude(), hashgroup.getLongitude());

            /*
                name
             */
            name.setText(hashgroup.getGroupName());

            /*
                Des
             */
            description.setText(hashgroup.getDesc());
        }
    }

}
