/*
 * Sends one MQMessage per call to an ActiveMQ queue at the broker given by getBroker(). Each send
 * opens a new factory, connection and session, and closes the connection afterwards. The MQMessage
 * fields are copied into properties of a text message, which is sent persistent. Subclasses supply
 * the broker address and, for the one-argument overload, the queue name.
 */
package com.ixdera.mq.base;

import com.ixdera.mq.pojo.MQMessage;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;

/*
 * 发送消息的简易方法
 */
public abstract class MQSendMsg {

	/**
	 * Used only by sendMessage(MQMessage) to choose the target queue.
	 */
	public abstract String getQueueName();
	
	/**
	 * Broker URL passed to ActiveMQConnectionFactory; it is read again on every send, not cached.
	 */
	public abstract String getBroker();
	
	/**
	 * Sends to the named queue instead of getQueueName(). Unlike the other overload, it also sets
	 * a three-day time to live, so an unread message expires after that.
	 */
	public void sendMessage(String queueName,MQMessage mm) throws JMSException {
		// 构造ConnectionFactory实例对象，此处采用ActiveMQ的实现jar
		ConnectionFactory factory = new ActiveMQConnectionFactory(
				ActiveMQConnection.DEFAULT_USER,
				ActiveMQConnection.DEFAULT_PASSWORD, getBroker());
		// 构造从factory得到连接对象
		Connection connection = factory.createConnection();
		// 启动
		connection.start();
		// 获取操作连接
		Session session = connection.createSession(Boolean.FALSE,
				Session.CLIENT_ACKNOWLEDGE);// 关闭事务，手动签收
		// The queue is created by name on each call, so queueName alone decides the destination.
		Destination destination = session.createQueue(queueName);

		// 得到消息生成者【发送者】
		MessageProducer producer = session.createProducer(destination);
		// 设置有效时间    时间(3天)=1000 * 60 * 60 * 24 * 3
		producer.setTimeToLive(259200000);
		// 持久化消息,队列重启后有效
	    producer.setDeliveryMode(DeliveryMode.PERSISTENT);
				
		// 设置消息内容
        // The text body stays empty; every field travels as a message property, so receivers must
        // read properties, not getText().
        TextMessage message = session.createTextMessage();
		 
		// Receivers must read these property names; the other overload writes the same seven names
		// plus priority.
		message.setStringProperty("type", mm.getType());
		message.setStringProperty("body", mm.getBody());
		message.setObjectProperty("map", mm.getMap());
		message.setStringProperty("id", mm.getId());
		message.setStringProperty("result", mm.getResult());
		message.setStringProperty("desc", mm.getDesc());
		message.setStringProperty("source", mm.getSource());
		message.setJMSPriority(mm.getPriority());

		// 发布消息
		producer.send(message);

		// 关闭连接
		connection.close();

	}
	
	/**
	 * Same steps as the two-argument overload, but the queue comes from getQueueName() and no time
	 * to live is set, so the message does not expire.
	 */
	public void sendMessage(MQMessage mm) throws JMSException {
		// 构造ConnectionFactory实例对象，此处采用ActiveMQ的实现jar
		ConnectionFactory factory = new ActiveMQConnectionFactory(
				ActiveMQConnection.DEFAULT_USER,
				ActiveMQConnection.DEFAULT_PASSWORD, getBroker());
		// 构造从factory得到连接对象
		Connection connection = factory.createConnection();
		// 启动
		connection.start();
		// 获取操作连接
		Session session = connection.createSession(Boolean.FALSE,
				Session.CLIENT_ACKNOWLEDGE);// 关闭事务，手动签收
		Destination destination = session.createQueue(getQueueName());

		// 得到消息生成者【发送者】
		MessageProducer producer = session.createProducer(destination);
		// 持久化消息,队列重启后有效
	    producer.setDeliveryMode(DeliveryMode.PERSISTENT);
		
		// 设置消息内容
        TextMessage message = session.createTextMessage();
		 
        // 设置内容
        message.setStringProperty("type", mm.getType());
		message.setStringProperty("body", mm.getBody());
		message.setObjectProperty("map", mm.getMap());
		message.setStringProperty("id", mm.getId());
		message.setStringProperty("result", mm.getResult());
		message.setStringProperty("desc", mm.getDesc());
		message.setStringProperty("source", mm.getSource());
		message.setJMSPriority(mm.getPriority());

		// 发布消息
		producer.send(message);

		// 关闭连接
		connection.close();

	}

}
