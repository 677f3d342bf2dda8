/*
 * Exercises the JMS send and receive helpers against an embedded, non-persistent broker listening
 * on the configured sendBreakUrl, so the code under test reaches it without other setup. A broker
 * plugin consults the shared reject flag before each new connection, consumer and sent message,
 * which lets tests make the broker fail on demand. Receiver subscribes as soon as it is built and
 * hands each message to a blocking queue, where next waits for it. Tests share the broker and the
 * flag, so every test that sets reject clears it in a finally block.
 */
package com.elverel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.activemq.broker.BrokerPlugin;
import org.apache.activemq.broker.BrokerPluginSupport;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.ConnectionContext;
import org.apache.activemq.broker.ProducerBrokerExchange;
import org.apache.activemq.broker.region.Destination;
import org.apache.activemq.broker.region.Subscription;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ConnectionInfo;
import org.apache.activemq.command.ConsumerInfo;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ixdera.mq.base.MQBase;
import com.ixdera.mq.base.MQSendMsg;
import com.ixdera.mq.pojo.MQMessage;

public class MQMessageSendUtilTest {

	private static BrokerService broker;
	// 为真时代理拒绝新连接、新消费者和消息
	private static volatile boolean reject;

	/**
	 * Runs inside broker threads; the thrown exception makes the broker refuse the operation,
	 * which the tests expect to reach the client as a JMSException.
	 */
	private static void check() {
		if (reject) {
			throw new SecurityException("代理拒绝");
		}
	}

	static class Receiver extends MQBase {
		private final String queueName;
		final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();

		/**
		 * Calls initParam before dealMessage, the same order MqExample uses, so a Receiver is
		 * already listening before a test sends.
		 */
		Receiver(String queueName) throws JMSException {
			this.queueName = queueName;
			initParam();
			dealMessage();
		}

		public String getBroker() {
			return MQMessageSendUtil.bundle.getString("sendBreakUrl");
		}

		public String getQueueName() {
			return queueName;
		}

		public void process(Message message) {
			received.add(message);
		}

		Message next() throws InterruptedException {
			// Waits at most 10 seconds, then fails the test with a message instead of returning
			// null.
			Message message = received.poll(10, TimeUnit.SECONDS);
			assertNotNull("消息未收到", message);
			return message;
		}
	}

	@BeforeClass
	public static void startBroker() throws Exception {
		broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.setPlugins(new BrokerPlugin[] { new BrokerPluginSupport() {
			public void addConnection(ConnectionContext context, ConnectionInfo info) throws Exception {
				check();
				super.addConnection(context, info);
			}

			public Subscription addConsumer(ConnectionContext context, ConsumerInfo info) throws Exception {
				check();
				return super.addConsumer(context, info);
			}

			public void send(ProducerBrokerExchange exchange, org.apache.activemq.command.Message message)
					throws Exception {
				check();
				super.send(exchange, message);
			}
		} });
		// The connector address comes from the same bundle the code under test reads, so its sends
		// go to this broker.
		broker.addConnector(MQMessageSendUtil.bundle.getString("sendBreakUrl"));
		broker.start();
	}

	@AfterClass
	public static void stopBroker() throws Exception {
		broker.stop();
	}

	private static MQMessage message(String id) {
		MQMessage mm = new MQMessage();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("amount", "12.34");
		mm.setType("order");
		mm.setBody("内容");
		mm.setMap(map);
		mm.setId(id);
		mm.setResult("0");
		mm.setDesc("成功");
		mm.setSource("test");
		mm.setPriority(4);
		return mm;
	}

	@Test
	public void testSendMsgReachesBothQueues() throws Exception {
		Receiver configured = new Receiver(MQMessageSendUtil.bundle.getString("sendQueueName"));
		Receiver named = new Receiver("named.queue");
		// Without a queue name, sendMsg uses the configured sendQueueName, so this message goes to
		// the first receiver.
		MQMessageSendUtil.sendMsg(message("1"));
		MQMessageSendUtil.sendMsg("named.queue", message("2"));

		Message m = configured.next();
		assertEquals("order", m.getStringProperty("type"));
		assertEquals("内容", m.getStringProperty("body"));
		// The map field arrives as a single Map-valued property rather than one property per
		// entry.
		assertEquals("12.34", ((Map<?, ?>) m.getObjectProperty("map")).get("amount"));
		assertEquals("1", m.getStringProperty("id"));
		assertEquals("0", m.getStringProperty("result"));
		assertEquals("成功", m.getStringProperty("desc"));
		assertEquals("test", m.getStringProperty("source"));
		assertEquals("2", named.next().getStringProperty("id"));
	}

	@Test
	public void testMQBaseSendMessage() throws Exception {
		Receiver receiver = new Receiver("base.queue");
		receiver.sendMessage("base.queue", message("3"));
		assertEquals("3", receiver.next().getStringProperty("id"));
		// 发送者用后关闭
		Destination queue = broker.getDestination(new ActiveMQQueue("base.queue"));
		// Polls up to 100 times every 100 ms, about 10 seconds, for the queue's producer count to
		// fall to 0, since the broker may register the close after sendMessage returns.
		for (int i = 0; i < 100 && queue.getDestinationStatistics().getProducers().getCount() > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, queue.getDestinationStatistics().getProducers().getCount());
	}

	@Test
	public void testBrokerErrorsReachCaller() throws Exception {
		Receiver receiver = new Receiver("rejected.queue");
		// Set after the Receiver is built, so its connection and consumer already exist and only
		// the operations below are refused.
		reject = true;
		try {
			try {
				receiver.sendMessage("rejected.queue", message("6"));
				fail("发送失败未抛出");
			} catch (JMSException e) {
			}
			try {
				receiver.dealMessage();
				fail("创建消费者失败未抛出");
			} catch (JMSException e) {
			}
			try {
				MQMessageSendUtil.sendMsg(message("7"));
				fail("MQ 发送失败未抛出");
			} catch (JMSException e) {
			}
		} finally {
			reject = false;
		}
	}

	@Test
	public void testInitParamAgainAfterCloseAndFailedStart() throws Exception {
		Receiver receiver = new Receiver("retry.queue");
		// Closing first and then failing initParam checks that neither step leaves the receiver
		// unable to start again.
		receiver.close();
		reject = true;
		try {
			receiver.initParam();
			fail("连接未被拒绝");
		} catch (JMSException e) {
		} finally {
			reject = false;
		}
		receiver.initParam();
		receiver.dealMessage();
		receiver.sendMessage("retry.queue", message("8"));
		assertEquals("8", receiver.next().getStringProperty("id"));
	}

	@Test
	public void testMQSendMsgBothOverloads() throws Exception {
		Receiver receiver = new Receiver("send.queue");
		MQSendMsg sender = new MQSendMsg() {
			public String getQueueName() {
				return "send.queue";
			}

			public String getBroker() {
				return MQMessageSendUtil.bundle.getString("sendBreakUrl");
			}
		};
		sender.sendMessage(message("4"));
		sender.sendMessage("send.queue", message("5"));
		// Both overloads reach the same queue, and the messages arrive in send order, 4 then 5.
		assertEquals("4", receiver.next().getStringProperty("id"));
		assertEquals("5", receiver.next().getStringProperty("id"));
	}
}
