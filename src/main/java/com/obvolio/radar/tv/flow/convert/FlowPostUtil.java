/*
 * Reads a post's image field into image URLs, thumbnail URLs or ImageInfo items, and converts
 * between FlowPost and UpWritePost for locally composed posts. The field is either JSON array
 * text, detected by a leading '[', whose objects hold the URL under "u" and optional "w"/"h"
 * sizes, or a comma-separated URL list. Thumbnails come from rewriting the path segment
 * uploads/moments to uploads/min/moments. buildPost stores images through
 * FlowTextUtil.toJsonImageUrls, and fillUpWritePost reads them back through getImageUrls; two time
 * comparators and a banned-notice dialog complete the class.
 */
package com.obvolio.radar.tv.flow.convert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;

import cn.fenranix.library.image.ImageInfo;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.PostUser;
import com.obvolio.radar.tv.flow.bean.up.ImageUrl;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.ImageUtil;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowPostUtil {
    /**
     * 获取图片缩略图地址列表
     */
    public static List<String> getImageThumbUrls(FlowPost post) {
        // A null post is treated like an empty image field and yields an immutable empty list.
        String url = null;
        if (post == null) {
            url = null;
        } else {
            url = post.getUrl();
        }
        if (url == null || url.isEmpty()) {
            return Collections.emptyList();
        } else {
            // A leading '[' selects JSON parsing; any other text is split on commas.
            if (url.startsWith("[")) {
                JSONArray array;
                try {
                    array = new JSONArray(url);
                    List<String> list = new ArrayList<>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject imageItem = array.getJSONObject(i);
                        String u = imageItem.getString("u");
                        // Thumbnail rule: host/uploads/moments/a.jpg becomes
                        // host/uploads/min/moments/a.jpg, and URLs without that segment pass
                        // through unchanged.
                        u = u.replaceAll("uploads/moments", "uploads/min/moments");
                        LogUtil.debug("debug_log", "getPostImageThumbUrls: " + u);
                        list.add(u);
                    }
                    return list;
                } catch (JSONException e) {
                    // A single bad element, such as an object with no "u" key, throws inside the
                    // loop and discards every URL already collected, so the result is empty.
                    LogUtil.debugError("debug_log", "FlowUtil," + "getPostImageThumbUrls: ", e);
                }
                return Collections.emptyList();
            } else {
                // In the comma form the rewrite runs on the whole string before splitting, e.g.
                // "x/uploads/moments/1.jpg,y.jpg" gives ["x/uploads/min/moments/1.jpg", "y.jpg"].
                // Empty entries between commas are kept, but trailing ones are dropped by split.
                url = url.replaceAll("uploads/moments", "uploads/min/moments");
                String[] temp = url.split(",");
                List<String> array = new ArrayList<>(temp.length);
                for (String t : temp) {
                    array.add(t);
                }
                return array;
            }
        }
    }

    /**
     * 获取图片链接地址列表
     */
    public static List<String> getImageUrls(FlowPost post) {
        // The post must be non-null; URLs come back exactly as stored, with no thumbnail rewrite.
        String url = post.getUrl();
        if (url == null || url.isEmpty()) {
            return Collections.emptyList();
        } else {
            if (url.startsWith("[")) {
                JSONArray array;
                try {
                    array = new JSONArray(url);
                    List<String> list = new ArrayList<>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject imageItem = array.getJSONObject(i);
                        String u = imageItem.getString("u");
                        list.add(u);
                        LogUtil.debug("debug_log", "getPostImageUrls: " + u);
                    }
                    return list;
                } catch (JSONException e) {
                    LogUtil.debugError("debug_log", "FlowUtil," + "getPostImageUrls: ", e);
                }
                return Collections.emptyList();
            } else {
                // Arrays.asList gives a fixed-size list, so callers cannot add to or remove from
                // this result, unlike the ArrayList from the JSON branch.
                return Arrays.asList(url.split(","));
            }
        }
    }

    public static List<ImageInfo> getImageInfos(FlowPost post) {
        String url = null;
        if (post == null) {
            url = null;
        } else {
            url = post.getUrl();
        }
        if (url == null || url.isEmpty()) {
            return Collections.emptyList();
        } else {
            if (url.startsWith("[")) {
                JSONArray array;
                try {
                    array = new JSONArray(url);
                    List<ImageInfo> list = new ArrayList<>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject imageObject = array.getJSONObject(i);
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.bigImageUrl = imageObject.getString("u");
                        imageInfo.thumbnailUrl = imageInfo.bigImageUrl.replaceAll("uploads/moments", "uploads/min/moments");
                        // optInt yields 0 when "w" or "h" is absent or not numeric, the same 0 the
                        // comma form uses for unknown sizes.
                        imageInfo.imageWidth = imageObject.optInt("w");
                        imageInfo.imageHeight = imageObject.optInt("h");
                        list.add(imageInfo);
                    }
                    return list;
                } catch (JSONException e) {
                    LogUtil.debugError("debug_log", "FlowUtil," + "getPostImageThumbUrls: ", e);
                    return Collections.emptyList();
                }
            } else {
                String[] temp = url.split(",");
                List<ImageInfo> array = new ArrayList<>(temp.length);
                for (String t : temp) {
                    ImageInfo imgInfo = new ImageInfo();
                    imgInfo.bigImageUrl = t;
                    imgInfo.thumbnailUrl = t.replaceAll("uploads/moments", "uploads/min/moments");
                    imgInfo.imageWidth = 0;
                    imgInfo.imageHeight = 0;
                    array.add(imgInfo);
                }
                return array;
            }
        }
    }

    /**
     * 创建封玩提示框
     * @param context
     * @return
     */
    public static Dialog createBannedDialog(Context context) {
        // The OK button only dismisses the dialog; no other action is attached.
        return DialogUtil.showConfirmDialog(context, null,
                context.getString(R.string.flow_post_flow_banned_msg),
                context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 通过帖子时间比较帖子新旧
     * @param postA
     * @param postB
     * @return int
     */
    public static int compareByTime(FlowPost postA, FlowPost postB) {
        // A missing post, and a time that is null or not numeric, both count as 0 and sort before
        // any positive time. Order is ascending: times "200" and "100" give 1.
        long itemA = 0;
        long itemB = 0;
        try {
            if (postA != null) {
                itemA = Long.valueOf(postA.getTime());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            if (postB != null) {
                itemB = Long.valueOf(postB.getTime());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (itemA > itemB) {
            return 1;
        } else if (itemA == itemB) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * 比较两个帖子最大时间
     *
     * @param maxA
     * @param maxB
     * @return
     */
    public static int compareMaxTime(String maxA, String maxB) {
        // A null string becomes Long.MIN_VALUE and ranks below every real value, while a
        // non-numeric string stays 0. Examples: (null, "5") gives -1, ("abc", "5") gives -1
        // because 0 < 5, and (null, null) gives 0.
        long timeA = 0;
        long timeB = 0;
        if (maxA == null) {
            timeA = Long.MIN_VALUE;
        } else {
            try {
                timeA = Long.parseLong(maxA);
            } catch (NumberFormatException e) {
                LogUtil.debugError("debug_log", "FlowLoadDataService," + "getMaxTime: ", e);
            }
        }
        if (maxB == null) {
            timeB = Long.MIN_VALUE;
        } else {
            try {
                timeB = Long.parseLong(maxB);
            } catch (NumberFormatException e) {
                LogUtil.debugError("debug_log", "FlowLoadDataService," + "getMaxTime: ", e);
            }
        }

        if (timeA == Long.MIN_VALUE && timeB == Long.MIN_VALUE) {
            return 0;
        }
        if (timeA == Long.MIN_VALUE) {
            return -1;
        }
        if (timeB == Long.MIN_VALUE) {
            return 1;
        }

        // Written from B's side but still ascending: when B is greater the result is -1, so A
        // sorts first.
        if (timeB > timeA) {
            return -1;
        } else if (timeB == timeA) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 显示封玩提示框
     *
     * @param context
     * @return
     */
    public static Dialog showBannedDialog(Context context) {
        return DialogUtil.showConfirmDialog(context, null,
                context.getString(R.string.flow_post_flow_banned_msg),
                context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 通过待发动态模型构建本地首页数据模型
     * @param post
     * @param urls
     * @param uid
     * @param userName
     * @return
     */
    public static FlowPost buildPost(UpWritePost post, List<String> urls, String uid, String userName) {
        FlowPost flowPost = new FlowPost();
        // One millisecond timestamp serves as both the post time and the suffix of the local id,
        // which is SELF_FLOW followed by those digits.
        String showtime = String.valueOf(System.currentTimeMillis());
        String id = "SELF_FLOW" + showtime;
        flowPost.setId(id);
        flowPost.setUid(uid);
        flowPost.setContent(post.content);
        flowPost.setLocation(post.location);
        flowPost.setLng(post.lng);
        flowPost.setLat(post.lat);
        flowPost.setTime(showtime);

        PostUser postUser = new PostUser();
        postUser.setUid(uid);
        postUser.setName(userName);
        flowPost.setUser(postUser);

        // urls must be non-null. The x and y of the Point that ImageUtil.getImageSize returns for
        // each entry become that image's width and height.
        List<ImageUrl> imgUrls = new ArrayList<>(urls.size());

        for (String s : urls) {
                Point p = ImageUtil.getImageSize(s);
                ImageUrl imageItem = new ImageUrl();
                imageItem.width = p.x;
                imageItem.height = p.y;
                imageItem.url = s;
                imgUrls.add(imageItem);
        }

        // The images are stored as JSON array text, which starts with '[' even when the list is
        // empty, so later reads take the JSON branch of the getters above.
        flowPost.setUrl(FlowTextUtil.toJsonImageUrls(imgUrls));

        return flowPost;
    }

    public static void fillUpWritePost(FlowPost flowPost, UpWritePost upWritePost, ArrayList<String> localUrls) {
        // Writes into both targets in place: the post's fields go into upWritePost, and its stored
        // image URLs are appended to localUrls without clearing what it already holds.
        upWritePost.flowId =flowPost.getId();
        upWritePost.content = flowPost.getContent();
        upWritePost.location = flowPost.getLocation();
        upWritePost.lng = flowPost.getLng();
        upWritePost.lat = flowPost.getLat();

        List<String> urls = getImageUrls(flowPost);
        for(String url :urls){
            localUrls.add(url);
        }
    }
}
