package com.ixdera.mq.base;

import com.ixdera.mq.pojo.MQMessage;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.log4j.Logger;

/**
 * Factory, connection and session are static, so every subclass instance shares one connection and
 * one session, and the broker URL comes only from whichever getBroker() first reaches initParam().
 */
public abstract class MQBase implements MessageListener {
	private static Logger log = Logger.getLogger(MQBase.class);

	private static transient ConnectionFactory factory;
	private static transient Connection connection;
	private static transient Session session;

	public abstract String getBroker();
	
	/**
	 * Must run before sendMessage or dealMessage, which use the shared session with no null check;
	 * a repeat call reuses the existing objects.
	 */
	public void initParam() throws JMSException {
		if (factory == null) {
			// 构造ConnectionFactory实例对象，此处采用ActiveMql的实现jar
			factory = new ActiveMQConnectionFactory(
					ActiveMQConnectionFactory.DEFAULT_USER,
					ActiveMQConnectionFactory.DEFAULT_PASSWORD, getBroker());
		}

		// 构造从factory得到连接对象
		if (connection == null) {
			try {
				connection = factory.createConnection();
			} catch (JMSException e) {
				log.error("创建ActiveMQ连接失败，请检查！");
				e.printStackTrace();
				throw e;
			}
		}

		// 启动连接
		try {
			connection.start();
		} catch (JMSException jmse) {
			// The static field is cleared, so a later initParam call opens a new connection.
			connection.close();
			connection = null;
			log.error("ActiveMQ连接打开失败！");
			throw jmse;
		}

		// 获取操作连接
		if (session == null) {
			// CLIENT_ACKNOWLEDGE means received messages stay unacknowledged until process() calls
			// acknowledge() on them.
			session = connection.createSession(false,
					Session.CLIENT_ACKNOWLEDGE);
		}
	}

	/**
	 * The static fields are reset, so after close() a later initParam call opens a new connection
	 * and session.
	 */
	public void close() throws JMSException {
		if(session!=null)session.close();
		if(connection!=null)connection.close();
		session = null;
		connection = null;
	}

	/**
	 * Each step logs its JMSException and throws it on to the caller.
	 */
	public void sendMessage(String queueName, MQMessage mm) throws JMSException {
		// 获取操作对象
		Destination destination = null;
		try {
			destination = session.createQueue(queueName);
		} catch (JMSException e) {
			log.error("创建消息发送地址出错，请检查！");
			e.printStackTrace();
			throw e;
		}

		MessageProducer producer = null;
		try {
			// 创建发送者对象
			producer = session.createProducer(destination);
			// 设置有效时间    时间(3天)=1000 * 60 * 60 * 24 * 3
			producer.setTimeToLive(259200000);
		} catch (JMSException e) {
			log.error("创建消息发送者出错，请检查！");
			e.printStackTrace();
			throw e;
		}
		// 设置消息内容
		TextMessage message = null;
		try {
			message = session.createTextMessage();
		} catch (JMSException e) {
			log.error("创建消息出错，请检查！");
			e.printStackTrace();
			throw e;
		}

		try {
			// 设置内容
			message.setStringProperty("type", mm.getType());
			message.setStringProperty("body", mm.getBody());
			message.setObjectProperty("map", mm.getMap());
			message.setStringProperty("id", mm.getId());
			message.setStringProperty("result", mm.getResult());
			message.setStringProperty("desc", mm.getDesc());
			message.setStringProperty("source", mm.getSource());
			message.setJMSPriority(mm.getPriority());
		} catch (JMSException e) {
			log.error("向消息中赋值出错，请检查！");
			e.printStackTrace();
			throw e;
		}

		try {
			// 发布消息
			producer.send(message);
			producer.close();
		} catch (JMSException e) {
			log.error("发送消息出错，请检查！");
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Registers this object as the asynchronous listener; onMessage then runs on the provider's
	 * delivery thread. A failed step is thrown on to the caller.
	 */
	public void dealMessage() throws JMSException {
		// 获取操作对象
		Destination destination = null;
		try {
			destination = session.createQueue(getQueueName());
		} catch (JMSException e) {
			log.error("创建消息接受地址出错，请检查！");
			e.printStackTrace();
			throw e;
		}

		// 获取消费者对象
		MessageConsumer consumer = null;
		try {
			consumer = session.createConsumer(destination);
		} catch (JMSException e) {
			log.error("创建消息消费者出错，请检查！");
			e.printStackTrace();
			throw e;
		}

		try {
			//接收消息
			consumer.setMessageListener(this);
		} catch (JMSException e1) {
			e1.printStackTrace();
			throw e1;
		}
	}

	public void onMessage(Message message) {
		process(message);
	}

	public abstract void process(Message message);

	public abstract String getQueueName();

}
