/*
 * Message passed between the JavaScript side, native code and plugin responders. It holds an
 * action name, an optional extra map and meta error fields, plus a tag recording its origin and a
 * creation timestamp. Public fields and the no-arg constructor let Jackson read and write it.
 */
package com.lanbero.gamesdk.common.action;

import java.util.Map;

public class Action {
	public static final int TAG_INTERNAL = 0;
	public static final int TAG_NATIVE = 1;
	public static final int TAG_JS = 2;
	
	public String action;
	
	public Map<String, Object> extra;
	
	public ActionMeta meta;

	public static class ActionMeta {
		public int errCode;
		public String errMsg;
		public ActionMeta(){}
		public ActionMeta(int err_code, String err_msg) {
			this.errCode = err_code;
			this.errMsg = err_msg;
		}
	}
	/**
	 * Stays 0 for the no-arg constructor unless the parsed JSON sets it.
	 */
	public long timestamp = 0l;
	public long getTimestamp() {
		return timestamp;
	}
	
	public int tag;
	public Action() {
		
	}
	public Action(String action, int tag) {
		this.timestamp = System.currentTimeMillis();
		this.action = action;
		this.tag = tag;
	}
	public Action(String action, int tag, Map<String, Object> data) {
		this.action = action;
		this.extra = data;
		this.tag = tag;
		this.timestamp = System.currentTimeMillis();
	}
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}

	
}
