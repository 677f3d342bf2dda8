/*
 * Sends a single message to one queue over a fresh connection: createSender opens and starts the
 * connection and builds a producer, and sendMessage sends and then closes that connection.
 */
package com.elverel.utils;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

/*
 * 向一个队列发送一条消息，发送后关闭连接
 */
public class JmsSender {

	private String broker;
	private String queueName;
	private Connection connection;
	private MessageProducer producer;

	public JmsSender(String broker, String queueName) {
		this.broker = broker;
		this.queueName = queueName;
	}

	public JmsSender createSender() throws JMSException {
		connection = new ActiveMQConnectionFactory(broker).createConnection();
		connection.start();
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		producer = session.createProducer(session.createQueue(queueName));
		return this;
	}

	public void sendMessage(Message message) throws JMSException {
		try {
			producer.send(message);
		} finally {
			// Closing the connection also closes its session and producer, so a sender serves one
			// send; call createSender again before sending another.
			connection.close();
		}
	}
}
