/*
 * Public fields with no constructor, so both start as 0 and null.
 */
package io.agora.openlive.model;

import android.view.SurfaceView;

/**
 * 频道内用户的 uid 及其视频视图
 */
public class UserInfo {
    public int uid;
    public SurfaceView view;
}
