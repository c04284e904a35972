/*
 * Holds one Cizu row as it was read. The constructor sets every field once and there are only
 * getters, so an instance never changes.
 */
package com.jalvodor.eduteachercontrols.bean;

/**
 * A phrase of the Cizu table: its count, interval and time settings, content and title, and when it was saved.
 */
public class Cizu {

	private int id;
	private String count;
	private String jiange;
	private String shijian;
	private String content;
	private String title;
	private String time;

	/**
	 * Arguments come in field order; all but id are strings, counts and times included.
	 */
	public Cizu(int id, String count, String jiange, String shijian, String content, String title, String time) {
		this.id = id;
		this.count = count;
		this.jiange = jiange;
		this.shijian = shijian;
		this.content = content;
		this.title = title;
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public String getCount() {
		return count;
	}

	public String getJiange() {
		return jiange;
	}

	public String getShijian() {
		return shijian;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}
}
