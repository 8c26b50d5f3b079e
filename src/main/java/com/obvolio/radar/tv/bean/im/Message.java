/*
 * Holds one conversation message as a bean: sender and receiver ids, type codes, text, times,
 * link, title, image with its size, and an unread count. Every text field, the times and is_del
 * included, is kept as a raw String with no parsing. A Spannable slot holds a styled form of the
 * content that callers fill in themselves.
 */
package com.obvolio.radar.tv.bean.im;

import android.text.Spannable;

import java.io.Serializable;

public class Message implements Serializable {

     private String id;
     private String send_uid;
     private String receive_uid;
     private String type;
     private String content;
     private String send_time;
     private String read_time;
     private String create_time;
     private String is_del;
     private String url_text;
     private String title;
     private String image;
     private String content2;
     /**
      * Unread count as an int, so it reads 0 until set.
      */
     private int unread;
     private String url;
     /**
      * A second type kept as an int, separate from the String type field; neither is checked
      * against the other.
      */
     private int type2;
     /**
      * Filled only through setContentSpannable; nothing here derives it from content, so it stays
      * null until a caller sets it.
      */
     private Spannable contentSpannable;
     /**
      * Image width and height are stored as given and both read 0 until set.
      */
     private int img_width;
     private int img_height;

    public int getImg_width() {
        return img_width;
    }

    public void setImg_width(int img_width) {
        this.img_width = img_width;
    }

    public int getImg_height() {
        return img_height;
    }

    public void setImg_height(int img_height) {
        this.img_height = img_height;
    }
    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSend_uid(String send_uid) {
        this.send_uid = send_uid;
    }

    public void setReceive_uid(String receive_uid) {
        this.receive_uid = receive_uid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public void setRead_time(String read_time) {
        this.read_time = read_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public void setUrl_text(String url_text) {
        this.url_text = url_text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public void setType2(int type2) {
        this.type2 = type2;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getSend_uid() {
        return send_uid;
    }

    public String getReceive_uid() {
        return receive_uid;
    }

    public String getType() {
        return type;
    }


    /**
     * Marked deprecated, yet still returns the stored content unchanged; content2 and
     * contentSpannable are read through their own getters.
     */
    @Deprecated
    public String getContent() {
        return content;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getRead_time() {
        return read_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getIs_del() {
        return is_del;
    }

    public String getUrl_text() {
        return url_text;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getContent2() {
        return content2;
    }

    public String getUrl() {
        return url;
    }

    public int getType2() {
        return type2;
    }
    public Spannable getContentSpannable() {
        return contentSpannable;
    }

    public void setContentSpannable(Spannable contentSpannable) {
        this.contentSpannable = contentSpannable;
    }
}
