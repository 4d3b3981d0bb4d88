/*
 * Holds the settings of one push entry: its name, label and type, the numeric values priority,
 * count, retry count and timeout, and the enabled, visible and locked flags, all changeable
 * through setters. The full constructor sets every field; the two shorter ones delegate to it,
 * copy enabled into visible, leave locked false and timeout 0, and differ only in taking a label
 * (null otherwise).
 */
package cn.evledex.maillauncher.model;

public class PushItem {
	private String name;
	private String label;
	private int type;
	private boolean enabled;
	private int retryCount;
	private int priority;
	private int timeout;
	private boolean visible;
	private boolean locked;

	private int count;

	/**
	 * Argument order differs from field order: count sits between locked and retryCount, and the
	 * neighbouring ints count, retryCount and timeout compile if swapped.
	 */
	public PushItem(String name, int type, int priority, boolean enabled, boolean visible, boolean locked, int count,
			int retryCount, int timeout, String label) {
		this.name = name;
		this.type = type;
		this.count = count;
		this.enabled = enabled;
		this.visible = visible;
		this.locked = locked;

		this.priority = priority;
		this.retryCount = retryCount;
		this.timeout = timeout;
		this.label = label;
	}

	public PushItem(String name, int type, int priority, boolean enabled, int count,
			int retryCount) {
		// For example, new PushItem("x", 1, 2, true, 3, 4) gives priority 2, count 3, retry count
		// 4, visible true, locked false, timeout 0 and a null label.
		this(name, type, priority, enabled, enabled,false,count, retryCount,0,null);
	}

	public PushItem(String name, int type, int priority, boolean enabled, int count,
			int retryCount,String label) {
		this(name, type, priority, enabled, enabled,false,count, retryCount,0,label);
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
