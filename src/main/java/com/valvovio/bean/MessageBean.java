/*
 * One message: its title, creation time and content. createdTime is a plain string, shown as
 * given, with no parsing or time-zone handling here.
 */
package com.valvovio.bean;

/**
 * 消息
 */
public class MessageBean {
	private String msgTitle;
	private String createdTime;
	private String msgContent;

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
}
