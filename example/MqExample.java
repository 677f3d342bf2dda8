/*
 * Runs a round trip against the broker named by sendBreakUrl. It starts two consumers, one on the
 * configured sendQueueName queue and one on a fixed queue, then sends one message to each through
 * MQMessageSendUtil. It then waits up to ten seconds for both messages. Each consumer prints the
 * properties of what it receives and counts down a latch shared by both instances, so the wait
 * ends once two messages have been handled.
 */
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jms.JMSException;
import javax.jms.Message;

import com.elverel.utils.MQMessageSendUtil;
import com.ixdera.mq.base.MQBase;
import com.ixdera.mq.pojo.MQMessage;

/*
 * 例子：向conf中sendBreakUrl的ActiveMQ发送两条消息，一条发往sendQueueName，一条发往指定的队列，再接收并打印
 */
public class MqExample extends MQBase {

	private static final String NAMED_QUEUE = "example.queue";
	/**
	 * Static, so both consumers count down the same latch; the count of 2 matches the two messages
	 * sent in main.
	 */
	private static final CountDownLatch received = new CountDownLatch(2);

	private final String queueName;

	public MqExample(String queueName) {
		this.queueName = queueName;
	}

	public String getBroker() {
		return MQMessageSendUtil.bundle.getString("sendBreakUrl");
	}

	public String getQueueName() {
		return queueName;
	}

	public void process(Message message) {
		try {
			System.out.println("收到队列 " + queueName + " 的消息：");
			Enumeration<?> names = message.getPropertyNames();
			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				System.out.println("    " + name + " = " + message.getObjectProperty(name));
			}
			message.acknowledge();
		} catch (JMSException e) {
			e.printStackTrace();
		}
		// Outside the try, so a message whose properties can't be read still counts toward the
		// two.
		received.countDown();
	}

	private static MQMessage message(String id, String body) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("amount", "12.34");
		MQMessage mm = new MQMessage();
		mm.setType("example");
		mm.setBody(body);
		mm.setMap(map);
		mm.setId(id);
		mm.setResult("0");
		mm.setDesc("例子");
		mm.setSource("MqExample");
		mm.setPriority(4);
		return mm;
	}

	public static void main(String[] args) throws Exception {
		MqExample configured = new MqExample(MQMessageSendUtil.bundle.getString("sendQueueName"));
		MqExample named = new MqExample(NAMED_QUEUE);
		configured.initParam();
		configured.dealMessage();
		named.initParam();
		named.dealMessage();

		MQMessageSendUtil.sendMsg(message("1", "发往配置的队列"));
		MQMessageSendUtil.sendMsg(NAMED_QUEUE, message("2", "发往指定的队列"));

		boolean all = received.await(10, TimeUnit.SECONDS);
		configured.close();
		System.out.println(all ? "两条消息都已收到" : "消息未全部收到");
	}
}
