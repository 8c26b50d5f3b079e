/*
 * Describes one gift in the gift list and maps it two ways: Gson fills it from JSON keys, and
 * ORMLite stores it in the tb_gift_dictionary table. Most fields carry both annotations. The image
 * list is the exception: it arrives from JSON as a list, is persisted as JSON text in
 * dynamicImageJsonStr, and is rebuilt on demand by getDynamic_image. Items compare equal by gift
 * id alone.
 */
package com.obvolio.radar.tv.gift.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.util.JsonUtil;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "tb_gift_dictionary")
public class GiftItemInfo implements Serializable {
    /**
     * The JSON id is stored in the giftId column, not in an id column; the row key is the separate
     * order field.
     */
    @SerializedName("id")
    @DatabaseField(columnName = "giftId")
    private int id;

    @SerializedName("exp")
    @DatabaseField(columnName = "exp")
    private int exp;

    @SerializedName("price")
    @DatabaseField(columnName = "price")
    private int price;

    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;

    @SerializedName("icon")
    @DatabaseField(columnName = "icon")
    private String icon;

    @SerializedName("image")
    @DatabaseField(columnName = "image")
    private String image;

    @SerializedName("msg_icon")
    @DatabaseField(columnName = "msg_icon")
    private String msg_icon;

    /**
     * Only Gson fills this field and ORMLite does not persist it, so after a database load it
     * stays null until getDynamic_image parses dynamicImageJsonStr.
     */
    @SerializedName("dynamic_image")
    private List<String> dynamic_image;

    @DatabaseField(columnName = "dynamic_image")
    private String dynamicImageJsonStr;

    @SerializedName("json_file")
    @DatabaseField(columnName = "json_file")
    private String jsonFile;

    @SerializedName("gift_tag")
    @DatabaseField(columnName = "gift_tag")
    private String giftTag;

    @SerializedName("is_random")
    @DatabaseField(columnName = "is_random")
    private boolean isRandom;

    @SerializedName("message")
    @DatabaseField(columnName = "message")
    private String message;

    @SerializedName("type")
    @DatabaseField(columnName = "type")
    private int type;

    private int isChosen;

    /**
     * ORMLite assigns this value on insert as the table's generated id, so a value set before the
     * insert does not become the row's key.
     */
    @DatabaseField(columnName = "order", generatedId = true)
    private int order;

    /**
     * Matches on id only, so a JSON copy and a database copy of the same gift are equal even if
     * name or price differ; for example, any two items with id 7 are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj != null && obj instanceof GiftItemInfo) {
            GiftItemInfo info = (GiftItemInfo)obj;
            return this.id == info.getId();
        } else {
            return false;
        }
    }

    public String getDynamicImageJsonStr() {
        return dynamicImageJsonStr;
    }

    public List<String> getDynamic_image() {
        // Lazily parse the stored JSON column into the list
        if(dynamic_image == null && !TextUtils.isEmpty(dynamicImageJsonStr)) {
            // The list is parsed once and cached: once it is non-null it is returned as is, so a
            // later setDynamicImageJsonStr does not change it. For example, the text
            // ["a.png","b.png"] yields a two-element list, while null or empty text leaves the
            // result null.
            dynamic_image = (List<String>) JsonUtil.fromJson(dynamicImageJsonStr, new TypeToken<List<String>>() {
            }.getType());
        }
        return dynamic_image;
    }

    public int getExp() {
        return exp;
    }

    public String getGiftTag() {
        return giftTag;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getIsChosen() {
        return isChosen;
    }

    public String getJsonFile() {
        return jsonFile;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg_icon() {
        return msg_icon;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public int getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public boolean isRandom() {
        return isRandom;
    }

    public void setDynamicImageJsonStr(String dynamicImageJsonStr) {
        this.dynamicImageJsonStr = dynamicImageJsonStr;
    }

    /**
     * Replaces only the in-memory list; to persist images, the JSON text must be set through
     * setDynamicImageJsonStr.
     */
    public void setDynamic_image(List<String> dynamic_image) {
        this.dynamic_image = dynamic_image;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setGiftTag(String giftTag) {
        this.giftTag = giftTag;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsChosen(int isChosen) {
        this.isChosen = isChosen;
    }

    public void setJsonFile(String jsonFile) {
        this.jsonFile = jsonFile;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsg_icon(String msg_icon) {
        this.msg_icon = msg_icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRandom(boolean random) {
        isRandom = random;
    }

    public void setType(int type) {
        this.type = type;
    }
}
