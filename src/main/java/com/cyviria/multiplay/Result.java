/*
 * Plain mutable holder for one entry of a multi-play result, with no validation;
 * Results.getSelResult treats selected == 1 as the chosen entry.
 */
package com.cyviria.multiplay;

public class Result {
	
	private int time;
	
	private int connTime;
	
	private int percent;
	
	private int index;
	
	private int selected;

	public int getConnTime() {
		return connTime;
	}

	public int getIndex() {
		return index;
	}

	public int getPercent() {
		return percent;
	}

	public int getSelected() {
		return selected;
	}

	public int getTime() {
		return time;
	}

	public void setConnTime(int connTime) {
		this.connTime = connTime;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
