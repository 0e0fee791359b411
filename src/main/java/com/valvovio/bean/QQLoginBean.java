/*
 * Carries the user information from a QQ answer: the ret and msg status fields as they came, the
 * nickname and the figureurl_qq_2 picture address. Each field is read and written only through its
 * plain getter and setter.
 */
package com.valvovio.bean;

/**
 * QQ用户信息
 */
public class QQLoginBean {
	private String ret;
	private String msg;
	private String nickname;
	private String figureurl_qq_2;

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFigureurl_qq_2() {
		return figureurl_qq_2;
	}

	public void setFigureurl_qq_2(String figureurl_qq_2) {
		this.figureurl_qq_2 = figureurl_qq_2;
	}
}
