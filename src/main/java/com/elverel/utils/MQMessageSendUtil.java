/*
 * Sends MQMessage objects as ActiveMQ text messages through one shared instance built when the
 * class loads. The static sendMsg methods hand off to that instance; the one-argument send takes
 * its queue from the "conf" bundle's sendQueueName key. Each send connects a JmsSender to the
 * sendBreakUrl broker and copies the message's fields into properties along with its priority.
 */
package com.elverel.utils;

import com.ixdera.mq.base.MQSendMsg;
import com.ixdera.mq.pojo.MQMessage;

import java.util.ResourceBundle;

import javax.jms.JMSException;
import javax.jms.TextMessage;

import org.apache.activemq.command.ActiveMQTextMessage;

public class MQMessageSendUtil extends MQSendMsg{
	
	public static MQMessageSendUtil mmsu;
	
	/**
	 * Loaded during class initialization, so a missing "conf" bundle makes the first use of the
	 * class fail.
	 */
	public static ResourceBundle bundle = ResourceBundle.getBundle("conf");	

	static {
		mmsu = new MQMessageSendUtil();
	}

	public static void sendMsg(MQMessage mm) throws JMSException{
		
		mmsu.sendMessage(mm);
	}
	
	public static void sendMsg(String queueName,MQMessage mm) throws JMSException{
		
		mmsu.sendMessage(queueName,mm);
		
	}
	
	@Override
	public void sendMessage(MQMessage mm) throws JMSException {
		sendMessage(getQueueName(), mm);
	}
	
	@Override
	public void sendMessage(String queueName,MQMessage mm) throws JMSException
	{
		// A new JmsSender is built on every call, with the broker URL read from the bundle each
		// time.
		JmsSender js = new JmsSender(getBroker(),queueName);
		TextMessage message = new ActiveMQTextMessage();
	    try {
			// Only properties are filled in; setText is never called, so receivers must read the
			// fields as properties.
			message.setStringProperty("type", mm.getType());
			message.setStringProperty("body", mm.getBody());
		    message.setObjectProperty("map", mm.getMap());
		    message.setStringProperty("id", mm.getId());
		    message.setStringProperty("result", mm.getResult());
		    message.setStringProperty("desc", mm.getDesc());
		    message.setStringProperty("source", mm.getSource());
			message.setJMSPriority(mm.getPriority());
			js.createSender().sendMessage(message);
		} catch (JMSException e) {
			System.out.println("MQ 发送失败：    "+e.getMessage());
			// Logged and then rethrown, so callers of sendMsg still see the failure.
			throw e;
		}
	}
	@Override
	public String getBroker() {
		// ResourceBundle.getString throws MissingResourceException when the key is absent.
		return bundle.getString("sendBreakUrl");
	}

	@Override
	public String getQueueName() {
		return bundle.getString("sendQueueName");
	}
	public static void main(String[] args) {
		int i = 1 ;
		while (true) {
			System.out.println(i);
			i++;
			try {
				int j = i + Integer.valueOf("sss");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
}
