/*
 * Groups the per-URL Result entries of a round with the round's counters. Before any setter runs,
 * roundTime and waitBufTime are 0, selectTimes and urlNum are 1, and isPlaying is false.
 */
package com.cyviria.multiplay;

import java.util.ArrayList;
import java.util.List;

/**
 * GetResult 后返回的json数据对象
 */
public class Results {

	/**
	 * Null until addResult or setList runs, so getList can return null.
	 */
	List<Result> list;
	
	int roundTime = 0;
	int selectTimes = 1;
	int urlNum = 1;
	int waitBufTime = 0;
	boolean isPlaying;

	
	public void addResult(Result result){
		if(list==null){
			list = new ArrayList<Result>();
		}
		list.add(result);
	}
	
	public List<Result> getList() {
		return list;
	}

	public int getRoundTime() {
		return roundTime;
	}
	
	/**
	 * 获取选中的Result实例
	 */
	public Result getSelResult() {
		// Returns the first entry whose selected is 1, or null when there is none; for selected
		// values [0, 1, 1] it returns the second entry.
		if (this.list == null) {
			return null;
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSelected() == 1) {
				return list.get(i);
			}
		}
		return null;
	}
	public int getSelectTimes() {
		return selectTimes;
	}
	public int getUrlNum() {
		return urlNum;
	}	

	public int getWaitBufTime() {
		return waitBufTime;
	}
	public boolean isPlaying() {
		return isPlaying;
	}

	/**
	 * Stores the caller's list itself, so later addResult calls append to that same list.
	 */
	public void setList(List<Result> list) {
		this.list = list;
	}
	
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public void setRoundTime(int roundTime) {
		this.roundTime = roundTime;
	}

	public void setSelectTimes(int selectTimes) {
		this.selectTimes = selectTimes;
	}

	public void setUrlNum(int urlNum) {
		this.urlNum = urlNum;
	}

	public void setWaitBufTime(int waitBufTime) {
		this.waitBufTime = waitBufTime;
	}
}
