/*
 * Holds one broadcast message: a type, a count, a level, the text and the sender's nickname. These
 * five fields are public, so code can read or write them directly as well as through the
 * accessors. The ints start at 0 and the strings at null until they are set.
 */
package com.obvolio.radar.tv.service.bean;

public class BroadcastMessageInfo {
	public int type;
	public int count;
	public int level;
	public String content;
	public String nickName;

	public int getType() {
		return type;
	}
	public String getContent() {
		return content;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPriority(int priority){

	}
	public void setFlags(int flags){

	}
	public void setTag(String tag){

	}
	public void setRank(int rank){

	}

	public void setScore(int score){

	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNickName() {

		return nickName;
	}

	public int getLevel() {
		return level;
	}
}
