package cn.evledex.pns.data.message;

/**
 * A message the push channel delivered: its topic and its content.
 */
public class PNSMessage {
    private final String topic;
    private final String content;

    public PNSMessage(String topic, String content) {
        this.topic = topic;
        this.content = content;
    }

    public String getTopic() {
        return topic;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "PNSMessage{topic=" + topic + ", content=" + content + "}";
    }
}
