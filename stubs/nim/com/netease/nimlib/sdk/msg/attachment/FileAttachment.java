// Stand-in for the NetEase NIM SDK, whose cloud cannot be had here: it works in memory on this machine.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/** A file kept on this machine: the "upload" is the file itself, so its URL is the file's URI. */
public class FileAttachment implements MsgAttachment {
    protected String path;
    protected String displayName;
    protected long size;

    public FileAttachment() {
    }

    public FileAttachment(java.io.File file, String displayName) {
        this.path = file.getAbsolutePath();
        this.size = file.length();
        this.displayName = displayName != null ? displayName : file.getName();
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return path == null ? null : android.net.Uri.fromFile(new java.io.File(path)).toString();
    }

    public String getThumbPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getDisplayName() {
        return displayName;
    }

    protected JSONObject toJsonObject() throws JSONException {
        return new JSONObject().put("path", path).put("name", displayName).put("size", size);
    }

    @Override
    public String toJson(boolean send) {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
