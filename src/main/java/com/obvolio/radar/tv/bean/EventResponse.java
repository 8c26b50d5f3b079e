/*
 * Gson model for an event configuration. data holds a skin time window and a list of activity
 * entries, each with a name, a show type, time bounds, a jump address and icons. @SerializedName
 * maps the snake_case JSON keys onto the Java fields. Every class overrides toString, so a
 * response prints its nested parts as one string.
 */
package com.obvolio.radar.tv.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventResponse extends ObvoLioResponse{
	/**
	 * Gson leaves this null when the JSON has no data key, and toString then prints data=null.
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "EventResponse{" +
				"data=" + data +
				'}';
	}

	public static class Data {
		/**
		 * skin_conf maps to one Skin, and act_conf maps to a list of Act entries kept in JSON
		 * order.
		 */
		@SerializedName("skin_conf")
		private Skin mSkin;
		@SerializedName("act_conf")
		private List<Act> mActs;

		public Skin getSkin() {
			return mSkin;
		}

		public void setSkin(Skin skin) {
			mSkin = skin;
		}

		public List<Act> getActs() {
			return mActs;
		}

		public void setActs(List<Act> acts) {
			mActs = acts;
		}

		@Override
		public String toString() {
			return new StringBuffer("Data{")
					.append("mActs=")
					.append(mActs)
					.append(", mSkin=")
					.append(mSkin)
					.append('}')
					.toString();
		}
	}

	/**
	 * One activity entry with two separate time pairs, start/end and show start/show end, all held
	 * as longs whose unit is not set here.
	 */
	public static class Act {
		@SerializedName("act_name")
		private String actName;
		@SerializedName("show_type")
		private String showType;
		@SerializedName("act_starttime")
		private long actStartTime;
		@SerializedName("act_endtime")
		private long actEndTime;
		@SerializedName("act_start_showtime")
		private long actStartShowTime;
		@SerializedName("act_end_showtime")
		private long actEndShowTime;
		@SerializedName("act_jumpurl")
		private String actDetailUrl;
		private String actIcon;
		/**
		 * The object form of the icon with two sizes. getActIconBean and setActIconBean reach this
		 * field, while getActIcon returns the string field.
		 */
		@SerializedName("act_icon")
		public ActIcon actIcon2;

		public String getActName() {
			return actName;
		}

		public void setActName(String actName) {
			this.actName = actName;
		}

		public String getShowType() {
			return showType;
		}

		public void setShowType(String showType) {
			this.showType = showType;
		}

		public long getActStartShowTime() {
			return actStartShowTime;
		}

		public void setActStartShowTime(long actStartShowTime) {
			this.actStartShowTime = actStartShowTime;
		}

		public long getActEndShowTime() {
			return actEndShowTime;
		}

		public void setActEndShowTime(long actEndShowTime) {
			this.actEndShowTime = actEndShowTime;
		}

		public long getActEndTime() {
			return actEndTime;
		}

		public void setActEndTime(long actEndTime) {
			this.actEndTime = actEndTime;
		}

		public String getActDetailUrl() {
			return actDetailUrl;
		}

		public void setActDetailUrl(String actDetailUrl) {
			this.actDetailUrl = actDetailUrl;
		}

		public String getActIcon() {
			return actIcon;
		}

		public void setActIcon(String actIcon) {
			this.actIcon = actIcon;
		}

		public long getActStartTime() {
			return actStartTime;
		}

		public void setActStartTime(long actStartTime) {
			this.actStartTime = actStartTime;
		}

		public ActIcon getActIconBean() {
			return actIcon2;
		}

		public void setActIconBean(ActIcon actIcon) {
			this.actIcon2 = actIcon;
		}

		@Override
		public String toString() {
			// Strings are wrapped in single quotes and numbers are not; a null string prints as
			// 'null'.
			return new StringBuffer("Act{")
					.append("actName='").append(actName).append('\'')
					.append(", showType='").append(showType).append('\'')
					.append(", actStartTime=").append(actStartTime)
					.append(", actEndTime=").append(actEndTime)
					.append(", actStartShowTime=").append(actStartShowTime)
					.append(", actEndShowTime=").append(actEndShowTime)
					.append(", actDetailUrl='").append(actDetailUrl).append('\'')
					.append(", actIcon='").append(actIcon).append('\'')
					.append(", actIcon2=").append(actIcon2)
					.append('}')
					.toString();
		}
	}
	/**
	 * The skin's time window, read from skin_starttime and skin_endtime.
	 */
	public static class Skin {
		@SerializedName("skin_starttime")
		private long startTime;
		@SerializedName("skin_endtime")
		private long endTime;

		public long getStartTime() {
			return startTime;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		public long getEndTime() {
			return endTime;
		}

		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}

		@Override
		public String toString() {
			return new StringBuffer("Skin{")
					.append("startTime=").append(startTime)
					.append(", endTime=").append(endTime)
					.append('}')
					.toString();
		}
	}

	/**
	 * Two icon addresses: triple_size goes to bigIcon and double_size goes to smallIcon.
	 */
	public static class ActIcon {
		@SerializedName("triple_size")
		public String bigIcon;
		@SerializedName("double_size")
		public String smallIcon;

		public String getBigIcon() {
			return bigIcon;
		}

		public void setBigIcon(String bigIcon) {
			this.bigIcon = bigIcon;
		}

		public String getSmallIcon() {
			return smallIcon;
		}

		public void setSmallIcon(String smallIcon) {
			this.smallIcon = smallIcon;
		}

		@Override
		public String toString() {
			return new StringBuffer("ActIcon{")
					.append("bigIcon='").append(bigIcon).append('\'')
					.append(", smallIcon='").append(smallIcon).append('\'')
					.append('}')
					.toString();
		}
	}
}
