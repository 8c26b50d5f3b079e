/*
 * Builds, caches and hands out an avatar bitmap and a display name for each team. loadTeamAvatar
 * serves entries from a static LRU cache. On a miss, requestTeamAvatar queues the callback under
 * the team id so that concurrent requests share one build. buildTeamAvatar either downloads the
 * team icon with Glide or composites up to four member avatars into one rounded tile. Its
 * subscriber caches the entry only when loaded is true, then drains the queue through
 * notifyCallbacks. The constructor registers listeners that evict a team's entry when its info
 * changes or a member drawn in its tile changes, so the next load rebuilds it.
 */
package com.obvolio.radar.tv.util.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.presenter.session.im.RequestCallback2;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.presenter.nim.observer.TeamMemberChangeDispatcher;
import com.obvolio.radar.tv.presenter.nim.observer.TeamMemberChangeHub;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation;
import com.obvolio.radar.tv.util.ImageUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.rx.DefaultSubscriber;
import com.obvolio.radar.tv.util.rx.RxHelper;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

public class TeamAvatarCache {
    /**
     * Created eagerly; building it runs the constructor, which registers the eviction listeners
     * with TeamManager and TeamMemberChangeHub.
     */
    private static TeamAvatarCache instance = new TeamAvatarCache();
    /**
     * The capacity of 1024 * 1024 * 3 = 3,145,728 is measured in bitmap bytes through sizeOf, so
     * entries are evicted by pixel memory, not by count. Example: a 100x100 ARGB_8888 tile counts
     * 40,000 bytes. Because sizeOf dereferences entry.bitmap, every entry put here must hold a
     * bitmap.
     */
    private static androidx.collection.LruCache<String, AvatarCacheEntry> avatarCache = new androidx.collection.LruCache<String, AvatarCacheEntry>(1024 * 1024 * 3) {
        @Override
        protected int sizeOf(String key, AvatarCacheEntry entry) {
            return entry.bitmap.getByteCount();
        }
    };

    /**
     * Maps a team id to the callbacks waiting on a build; a key is present from the first request
     * until notifyCallbacks removes it.
     */
    private Map<String, List<AvatarLoadCallback>> pendingCallbacks = new ConcurrentHashMap<>();

    public static TeamAvatarCache getInstance(){
        return instance;
    }

    public TeamAvatarCache(){
        TeamManager.getInstance().addTeamMemberListener(new TeamManager.TeamMemberListener(){
            @Override
            public void onMembersUpdated(List<TeamMember> members) {
                // Uses the first member's team id for the whole batch. An entry that drew fewer
                // than four members is dropped on any update for its team, because the tile layout
                // depends on the member count. Larger entries are dropped only if an updated
                // account is one of the four drawn. Entries with null members came from a team
                // icon and are kept.
                if(members != null && (members.size() > 0)){
                    AvatarCacheEntry entry = avatarCache.get(members.get(0).getTid());
                    if(entry != null){
                        if(entry.members == null){
                            return;
                        }
                        if(entry.members.size() < 4){
                            avatarCache.remove(members.get(0).getTid());
                            return;
                        }
                        for (TeamMember teamMember : entry.members){
                            for (TeamMember member: members){
                                if(teamMember.getAccount().equals(member.getAccount())){
                                    avatarCache.remove(members.get(0).getTid());
                                    return;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onMemberRemoved(TeamMember teamMember) {
                // Evicts only when the removed account is one of the members drawn into the cached
                // tile.
                AvatarCacheEntry entry = avatarCache.get(teamMember.getTid());
                if(entry != null){
                    if(entry.members == null){
                        return;
                    }
                    for (TeamMember member : entry.members){
                        if(member.getAccount().equals(teamMember.getAccount())){
                            avatarCache.remove(teamMember.getTid());
                            return;
                        }
                    }
                }
            }
        });
        TeamManager.getInstance().addTeamListener(new TeamManager.TeamListener(){
            @Override
            public void onTeamRemoved(Team team) {
                // A deleted team loses its cached entry outright.
                avatarCache.remove(team.getId());
            }

            @Override
            public void onTeamsUpdated(List<Team> teams) {
                // Only teams that report a non-empty name are evicted, so the next load picks up
                // the new name or icon.
                for(Team t : teams){
                    if(!TextUtils.isEmpty(t.getName())){
                        avatarCache.remove(t.getId());
                    }
                }
            }
        });
        TeamMemberChangeHub.addListener(new TeamMemberChangeDispatcher.OnMembersChangedListener() {
            @Override
            public void onMembersChanged(List<String> accounts) {
                // The changed accounts carry no team id, so every team known to TeamManager that
                // has a cached entry is checked.
                List<Team> teams = TeamManager.getInstance().getAllTeams();
                for(Team team : teams){
                    AvatarCacheEntry entry = avatarCache.get(team.getId());
                    if(entry != null){
                        evictCachedTeamsForAccounts(accounts,team.getId(),entry);
                    }
                }
            }
        });
    }

    /**
     * Stops at the first match, since one removal is enough to force a rebuild.
     */
    private static void evictCachedTeamsForAccounts(List<String> accounts,String teamId,AvatarCacheEntry entry){
        if(entry.members == null){
            return;
        }
        for(TeamMember teamMember : entry.members){
            for(String account : accounts){
                if(teamMember.getAccount().equals(account)){
                    avatarCache.remove(teamId);
                    return;
                }
            }
        }
    }

    /**
     * The first caller for a team id creates the pending list and starts the build; later callers
     * only append and are answered by the same notifyCallbacks. Cached members are used only when
     * their count equals the team's member count; otherwise members are fetched.
     */
    private void requestTeamAvatar(String teamId, AvatarLoadCallback c){
        List<AvatarLoadCallback> callbacks = pendingCallbacks.get(teamId);
        if(callbacks == null){
            List<AvatarLoadCallback> callbackList = new ArrayList<>();
            pendingCallbacks.put(teamId,callbackList);
            callbackList.add(c);

            //先去查询快照，如果快照没查询到，再请求TeamMember,最终拿到图片
            List<TeamMember> members = TeamManager.getInstance().getCachedTeamMembers(teamId);
            Team team = TeamManager.getInstance().getTeam(teamId);
            if(team != null && (team.getMemberCount() == members.size())){
                buildTeamAvatar(App.getAppContext(), team, members);
                LogUtil.d("TeamUtil","getMembers data from cache");
            }else {
                TeamManager.getInstance().fetchTeamMembers(teamId, new RequestCallback2<List<TeamMember>>() {
                    @Override
                    public void onResult(boolean success, List<TeamMember> result) {
                        if (success && team != null && result != null && (result.size() > 0)) {
                            buildTeamAvatar(App.getAppContext(), team, result);
                        } else {
                            // Failure, an empty result or an unknown team answers every waiter
                            // with the default group icon and the team id as the name. Nothing is
                            // cached, so the next call tries again.
                            notifyCallbacks(teamId, teamId, BitmapFactory.decodeResource(App.getAppContext().getResources(), R.drawable.icon_group_chat_default));
                        }
                    }
                });
            }
        }else {
            callbacks.add(c);
        }
    }

    /**
     * A hit needs both a bitmap and a name and invokes the callback synchronously on the calling
     * thread. A miss answers later, from whichever path finishes the build.
     */
    public void loadTeamAvatar(String teamId, AvatarLoadCallback c){
        AvatarCacheEntry entry = avatarCache.get(teamId);
        if(entry == null || entry.bitmap == null || entry.name == null){
            requestTeamAvatar(teamId, c);
            LogUtil.d("TeamUtil","load team data from server");
        }else{
            c.onAvatarLoaded(teamId, entry.name, entry.bitmap);
            LogUtil.d("TeamUtil","load team data from cache");
        }
    }

    public interface AvatarLoadCallback{
        void onAvatarLoaded(String teamId,String name,Bitmap bitmap);
    }

    /**
     * loaded stays true only if every image was fetched; members holds the up to four members
     * drawn into a composite, and stays null for icon-based entries, so the member listeners
     * ignore those.
     */
    public static class AvatarCacheEntry{
        private Bitmap bitmap;
        private String name;
        private boolean loaded;
        private List<TeamMember> members;
    }

    /**
     * Joins the user names of at most the first ten members with commas; 12 members give 10 names
     * and 9 commas.
     */
    private String buildTeamName(List<TeamMember> members){
        StringBuilder sb = new StringBuilder();
        int count = Math.min(members.size(), 10);
        for (int i = 0; i < count; i++) {
            TeamMember m = members.get(i);
            sb.append(UserInfoCache.getInstance().getUserName(m.getAccount()));
            if (i != count - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }


    /**
     * On any failure, returns the default avatar scaled to width and clears entry.loaded. The
     * composite is still delivered but not cached, so a later load retries the download.
     */
    private static Bitmap loadMemberAvatarOrDefault(String account,Context context,int width,AvatarCacheEntry entry){
        try{
            return fetchBitmap(account,context,width);
        }catch (Exception ex){
            LogUtil.d("TeamUtil", "load image error " + ex.getMessage() + " url:"+account);
            entry.loaded = false;
            return ImageUtil.scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.message_user_avatar_default), width);
        }
    }

    /**
     * The supplier blocks on Glide futures through get(); its threading comes from the
     * SchedulerTransformer composed onto it, and its result is delivered to the subscriber below.
     */
    private void buildTeamAvatar(final Context context,final Team team,final List<TeamMember> members){
        final String teamId = team.getId();

        RxHelper.fromSupplier(new RxHelper.Supplier<AvatarCacheEntry>() {
            @Override
            public AvatarCacheEntry get() throws Exception {
                // The composite is drawn when the team lacks an icon or a name; only teams with
                // both go to the icon branch.
                if(TextUtils.isEmpty(team.getIcon()) || TextUtils.isEmpty(team.getName())) {
                    List<TeamMember> teamMemberList = new ArrayList<>(members);
                    // Sorts a copy so the caller's list is untouched; the first four after sorting
                    // are both drawn and recorded in entry.members for eviction checks.
                    Collections.sort(teamMemberList, ImUtil.memberComparator());
                    AvatarCacheEntry entry = new AvatarCacheEntry();
                    entry.loaded = true;
                    List<TeamMember> list = new ArrayList<>(4);
                    list.addAll(teamMemberList.subList(0, Math.min(teamMemberList.size(), 4)));
                    entry.members = list;
                    // Prefers the name from the latest team data and falls back to a list of
                    // member names when it is missing or empty.
                    Team data = TeamManager.getInstance().getTeam(teamId);
                    if(data == null){
                        entry.name = buildTeamName(teamMemberList);
                    }else{
                        if(TextUtils.isEmpty(data.getName())){
                            entry.name = buildTeamName(teamMemberList);
                        }else{
                            entry.name = data.getName();
                        }
                    }

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);

                    int width = context.getResources().getDimensionPixelOffset(R.dimen.recent_avatar_width);
                    int padding = ScreenUtil.dp2px(context, 2);
                    int margin = ScreenUtil.dp2px(context, 1);

                    // Sizes two tiles plus one margin to fit inside the padding. Example: width
                    // 100, padding 4, margin 2 gives (100 - 8 - 2) / 2 = 45, so a row spans 4 + 45
                    // + 2 + 45 = 96, leaving 4 on the right.
                    int img_width = (int) (1f * (width - padding * 2 - margin) / 2f);

                    Bitmap baseBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(baseBitmap);
                    canvas.drawColor(Color.parseColor("#e9e9e9"));

                    // Lay out up to four member avatars depending on the member count
                    Bitmap circleBitmap;
                    int row;
                    int x;
                    int y;

                    // Draws a 2x2 grid: row = j / 2 and column = j % 2, so j runs top-left,
                    // top-right, bottom-left, bottom-right, each offset by padding + index *
                    // (img_width + margin).
                    if(teamMemberList.size() >= 4) {

                        for (int j = 0; j < Math.min(teamMemberList.size(), 4); j++) {
                            row = j / 2;
                            x = j % 2;
                            circleBitmap = loadMemberAvatarOrDefault(UserInfoCache.getInstance().getAvatarUrl(teamMemberList.get(j).getAccount()), context, img_width, entry);
                            canvas.drawBitmap(circleBitmap, padding + x * img_width + x * margin, padding + row * img_width + row * margin, paint);
                        }
                    }else if (teamMemberList.size() == 3) {
                        for (int j = 0; j < teamMemberList.size(); j++) {
                            x = 0;
                            y = 0;
                            if (j == 0) {
                                x = (width - img_width) / 2;
                                y = padding;
                            } else if ((j == 1)) {
                                x = padding;
                                y = padding + img_width + margin;
                            } else if ((j == 2)) {
                                x = padding + img_width + margin;
                                y = padding + img_width + margin;
                            }
                            circleBitmap = loadMemberAvatarOrDefault(UserInfoCache.getInstance().getAvatarUrl(teamMemberList.get(j).getAccount()), context, img_width, entry);
                            canvas.drawBitmap(circleBitmap, x, y, paint);
                        }
                    } else if (teamMemberList.size() == 2) {
                        for (int j = 0; j < teamMemberList.size(); j++) {
                            x = 0;
                            y = 0;
                            if (j == 0) {
                                x = (width - img_width) / 2;
                                y = padding;
                            } else if ((j == 1)) {
                                x = (width - img_width) / 2;
                                y = padding + img_width + margin;
                            }
                            circleBitmap = loadMemberAvatarOrDefault(UserInfoCache.getInstance().getAvatarUrl(teamMemberList.get(j).getAccount()), context, img_width, entry);
                            canvas.drawBitmap(circleBitmap, y, x, paint);
                        }
                    } else if (teamMemberList.size() == 1) {
                        for (int j = 0; j < teamMemberList.size(); j++) {
                            x = 0;
                            y = 0;
                            if (j == 0) {
                                x = (width - img_width) / 2;
                                y = (width - img_width) / 2;
                            }
                            circleBitmap = loadMemberAvatarOrDefault(UserInfoCache.getInstance().getAvatarUrl(teamMemberList.get(j).getAccount()), context, img_width, entry);
                            canvas.drawBitmap(circleBitmap, x, y, paint);
                        }
                    }

                    // Copies the composite through a BitmapShader into a rounded rectangle with a
                    // 4dp radius, leaving the corners transparent. The base bitmap is recycled
                    // once temp holds the result.
                    Bitmap temp = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas1 = new Canvas(temp);
                    BitmapShader bitmapShader = new BitmapShader(baseBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    paint.setShader(bitmapShader);
                    RectF rect = new RectF(0f, 0f, baseBitmap.getWidth(), baseBitmap.getHeight());
                    canvas1.drawRoundRect(rect, ScreenUtil.dp2px(context, 4), ScreenUtil.dp2px(context, 4), paint);

                    baseBitmap.recycle();
                    entry.bitmap = temp;
                    return entry;
                }else{
                    // Icon branch: Glide loads the team icon at 48dp square with center crop and
                    // rounded corners. On failure the default group icon is delivered with loaded
                    // = false, so it is handed out but not cached.
                    AvatarCacheEntry entry = new AvatarCacheEntry();
                    entry.name = team.getName();
                    try{
                        BitmapTypeRequest<String> glideUrl = Glide.with(context).load(team.getIcon()).asBitmap();
                        glideUrl.dontAnimate();
                        glideUrl.diskCacheStrategy(DiskCacheStrategy.ALL);
                        glideUrl.transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context), new RoundedCornersTransformation(context, 2));
                        entry.bitmap = glideUrl.into(ScreenUtil.dp2px(context, 48), ScreenUtil.dp2px(context, 48)).get();

                        entry.loaded = true;
                    }catch (Exception ex){
                        LogUtil.e("TeamUtil",ex.getMessage());
                        entry.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_group_chat_default);
                        entry.loaded = false;
                    }
                    return entry;
                }
            }
        }).compose(SchedulerTransformer.create()).subscribe(new DefaultSubscriber<AvatarCacheEntry>(){
            @Override
            public void onNext(AvatarCacheEntry entry) {
                // Only fully loaded entries enter the cache; a partial or fallback result removes
                // any older entry so that the next load rebuilds it.
                if(entry.loaded){
                    avatarCache.put(teamId,entry);
                }else {
                    avatarCache.remove(teamId);
                }
                notifyCallbacks(teamId,entry.name,entry.bitmap);
            }

            @Override
            public void onError(Throwable e) {
                // An error in the supplier answers all waiters with the default group icon and the
                // team id as the name.
                super.onError(e);
                avatarCache.remove(teamId);
                notifyCallbacks(teamId,teamId, BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_group_chat_default));
            }
        });

    }

    /**
     * Blocking Glide load of a square reqSize bitmap; its exceptions are caught by
     * loadMemberAvatarOrDefault.
     */
    private static Bitmap fetchBitmap(String imageUrl, Context context, int reqSize) throws ExecutionException, InterruptedException{
        BitmapTypeRequest<String> glideUrl = Glide.with(context)
                .load(imageUrl)
                .asBitmap();
        glideUrl.dontAnimate();
        glideUrl.diskCacheStrategy(DiskCacheStrategy.ALL);
        glideUrl.transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context), new RoundedCornersTransformation(context, 2));
        return glideUrl.into(reqSize, reqSize).get();
    }

    private void notifyCallbacks(String teamId,String name,Bitmap bitmap){
        // Removing the list before invoking callbacks means any request arriving afterwards starts
        // a new build instead of joining this one.
        List<AvatarLoadCallback> callbacks = pendingCallbacks.remove(teamId);
        if(callbacks != null){
            for(AvatarLoadCallback callback : callbacks){
                callback.onAvatarLoaded(teamId,name,bitmap);
            }
        }
    }

    /**
     * Name lookup order: the live team name if it is non-empty, then the cached entry's name, then
     * the team id itself.
     */
    public String getTeamName(String teamId){
        Team team = TeamManager.getInstance().getTeam(teamId);
        if(team != null && !TextUtils.isEmpty(team.getName())){
            return team.getName();
        }else {
            AvatarCacheEntry entry = avatarCache.get(teamId);
            if(entry != null){
                return entry.name;
            }
        }
        return teamId;
    }

}
