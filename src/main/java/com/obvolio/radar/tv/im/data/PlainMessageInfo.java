/*
 * MessageInfo for simple content rows holding text, a subtitle, an image URL and a type code.
 * getType returns typeCode. These items always report checked, whatever is passed to setChecked.
 */
package com.obvolio.radar.tv.im.data;

public class PlainMessageInfo implements MessageInfo{

    private String content;
    private String subtitle;
    private String imageUrl;
    private int typeCode;

    @Override
    public int getType() {
        return getTypeCode();
    }

    /**
     * Always true, so selection cannot be cleared for these items.
     */
    @Override
    public boolean isChecked() {
        return true;
    }

    @Override
    public void setChecked(boolean isChecked) {

    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getContent() {
        return content;
    }

    public void setPlaceholder(String typeCode) {
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
