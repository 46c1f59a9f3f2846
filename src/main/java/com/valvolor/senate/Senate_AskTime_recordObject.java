/*
 * Holds one leave record as strings: the reason (stored as title), id, start and end time, status
 * and a spare field. The fields are public and can also be reached through getters and setters,
 * whose camel-case names map onto the snake-case fields.
 */
package com.valvolor.senate;

/*
 * 请假对象
 */
public class Senate_AskTime_recordObject {

	public String title; // 请假原因
	public String id;
	public String start_time; // 开始时间
	public String end_time; // 结束时间
	public String status; // 请假状态
	public String rem ; //备用

	public void setRem(String rem) {
		this.rem = rem;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setStartTime(String start_time) {
		this.start_time = start_time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setEndTime(String end_time) {
		this.end_time = end_time;
	}

	public String getRem() {
		return rem;
	}

	public String getId() {
		return id;
	}

	public String getStartTime() {
		return start_time;
	}

	public String getTitle() {
		return title;
	}

	public String getStatus() {
		return status;
	}

	public String getEndTime() {
		return end_time;
	}

}
