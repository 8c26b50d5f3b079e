package com.obvolio.radar.tv.bean;

/**
 * An image folder entry: bucket id, name, count, cover image path and a selection flag.
 */
public class ImageFolder {

	private String bucketId;

	private String name;

	private int count;

	private String imgPath;

	private boolean selected;

	public String getBucketId() {
		return bucketId;
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Two folders are equal when their bucket ids are equal; name, count, path and selection are
	 * ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		ImageFolder f = (ImageFolder) obj;
		return bucketId.equals(f.getBucketId());
	}
}
