/*
 * Maps one notice to a row of the ORMLite table tb_flow_notice and converts between that row and
 * the FlowNotice bean. flowNotice2TbFlowNotice copies the notice fields, stores the nested moment
 * as JSON text, and adds a read status, last read time and uid supplied by the caller.
 * tbFlowNotice2FlowNotice copies the notice fields back and parses the moment from that text. The
 * uuid is the row key, so notices that share a uuid share a row.
 */
package com.obvolio.radar.tv.flow.database.table;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.flow.bean.FlowNotice;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_flow_notice")
public class TbFlowNotice implements Serializable {
    @DatabaseField(columnName = "time")
    private long time;

    @DatabaseField(columnName = "type")
    private String type;

    @DatabaseField(columnName = "msg_uid")
    private String msgUid;

    @DatabaseField(columnName = "content")
    private String content;

    @DatabaseField(columnName = "status")
    private int status;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "is_follow")
    private int isFollow;

    @DatabaseField(id = true, columnName = "uuid")
    private String uuid;

    /**
     * Holds the nested moment as JSON text, since the table has no column for each moment field.
     */
    @DatabaseField(columnName = "moment_json")
    private String momentJson;

    /**
     * readStatus, lastReadTime and uid come from the caller, not the notice, and are not copied
     * back into a FlowNotice.
     */
    @DatabaseField(columnName = "read_status")
    private int readStatus;

    @DatabaseField(columnName = "last_read_time")
    private long lastReadTime;

    @DatabaseField(columnName = "uid")
    private String uid;

    /**
     * flowNotice must be non-null. Gson turns null into the text null for the log line, but the
     * first getter call then throws.
     */
    public static TbFlowNotice flowNotice2TbFlowNotice(
            FlowNotice flowNotice, int readStatus, long lastReadTime, String uid) {
        // Serializes the whole notice again with a new Gson instance just for the debug log, on
        // every call.
        LogUtil.debug("debug_log", "TbFlowNotice --> " + new Gson().toJson(flowNotice));
        TbFlowNotice result = new TbFlowNotice();
        result.setTime(flowNotice.getTime());
        result.setType(flowNotice.getType());
        result.setMsgUid(flowNotice.getMsgUid());
        result.setContent(flowNotice.getContent());
        result.setStatus(flowNotice.getStatus());
        result.setName(flowNotice.getName());
        result.setIsFollow(flowNotice.getIsFollow());
        result.setUuid(flowNotice.getUuid());
        // The text stored here is what the reverse conversion parses as FlowNotice.Moment, so both
        // directions must agree on that type.
        result.setMomentJson(JsonUtil.toJson(flowNotice.getMoment()));
        result.setReadStatus(readStatus);
        result.setLastReadTime(lastReadTime);
        result.setUid(uid);
        return result;
    }

    /**
     * Reverses the factory above for the notice fields only. The row's readStatus, lastReadTime
     * and uid have no place in FlowNotice and are dropped.
     */
    public static FlowNotice tbFlowNotice2FlowNotice(TbFlowNotice tbFlowNotice) {
        FlowNotice result = new com.obvolio.radar.tv.flow.bean.FlowNotice();
        result.setTime(tbFlowNotice.getTime());
        result.setType(tbFlowNotice.getType());
        result.setMsgUid(tbFlowNotice.getMsgUid());
        result.setContent(tbFlowNotice.getContent());
        result.setStatus(tbFlowNotice.getStatus());
        result.setName(tbFlowNotice.getName());
        result.setIsFollow(tbFlowNotice.getIsFollow());
        result.setUuid(tbFlowNotice.getUuid());
        // Rebuilds the moment by parsing momentJson back as FlowNotice.Moment.
        result.setMoment(JsonUtil.fromJson(tbFlowNotice.getMomentJson(),
                FlowNotice.Moment.class));
        return result;
    }

    public String getContent() {
        return content;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public String getMomentJson() {
        return momentJson;
    }

    public String getMsgUid() {
        return msgUid;
    }

    public String getName() {
        return name;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public void setMomentJson(String momentJson) {
        this.momentJson = momentJson;
    }

    public void setMsgUid(String msgUid) {
        this.msgUid = msgUid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
