/*
 * Holds one Customer row. The constructor sets every field once and there are only getters, so an
 * instance never changes.
 */
package com.jalvodor.eduteachercontrols.bean;

/**
 * A poem of the Customer table: its name, audio field, content and when it was saved.
 */
public class Customer {

	private int id;
	private String name;
	private String audio;
	private String content;
	private String time;

	/**
	 * Arguments come in field order; all but id are strings.
	 */
	public Customer(int id, String name, String audio, String content, String time) {
		this.id = id;
		this.name = name;
		this.audio = audio;
		this.content = content;
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAudio() {
		return audio;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
