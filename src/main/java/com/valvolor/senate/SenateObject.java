/*
 * Holder for three string values (ask time, sleep and delay), written and read through plain
 * setters and getters with no checks or conversion.
 */
package com.valvolor.senate;

public class SenateObject {
	public String asktime;
	public String sleep;
	public String delay;
	public void setSenateAskTime(String asktime){
		this.asktime = asktime;
	}
	public void setSenateSleep(String sleep){
		this.sleep = sleep;
	}
	public void setSenateDelay(String delay){
		this.delay = delay;
	}
	public String getSenateAskTime(){
		return this.asktime;
	}
	public String getSenateSleep(){
		return this.sleep;
	}
	public String getSenateDelay(){
		return this.delay;
	}
}
