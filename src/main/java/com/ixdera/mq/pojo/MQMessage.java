/*
 * Plain holder for the fields that the sending utilities put on an outgoing JMS message as
 * properties, as the send test reads back type, body, map, id, result, desc and source.
 */
package com.ixdera.mq.pojo;

import java.util.Map;

/*
 * MQ消息，各字段作为消息属性发送
 */
public class MQMessage {

	private String type;
	private String body;
	/**
	 * Travels as one Map-valued property; the receiving side reads it back with getObjectProperty
	 * and looks up entries such as amount.
	 */
	private Map<String, Object> map;
	private String id;
	private String result;
	private String desc;
	private String source;
	private int priority;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
