/*
 * Plain holder for a periodic task's period, deadline, offset, thread id and the class node it is
 * an instance of. Only the class node is set at construction; everything else goes through
 * setters.
 */
package brametor.tir.classinfo;

/**
 * Contains the attributes of a periodic task. 
 * 
 *
 */
public class PeriodicTask {
	private long period;
	private long deadline;
	private long offset;
	private AbstractClassNode instanceOf;
	/**
	 * Like period, deadline and offset, this defaults to 0 until its setter is called, so an unset
	 * value reads as zero.
	 */
	private int tID;


	public PeriodicTask(AbstractClassNode instanceOf) {
		this.instanceOf = instanceOf;
	}

	public AbstractClassNode getInstanceOf() {
		return instanceOf;
	}

	public void setInstanceOf(AbstractClassNode instanceOf) {
		this.instanceOf = instanceOf;
	}

	public int getTID() {
		return tID;
	}


	public void setTID(int tid) {
		tID = tid;
	}

	public long getPeriod() {
		return period;
	}

	public void setPeriod(long period) {
		this.period = period;
	}

	public long getDeadline() {
		return deadline;
	}

	public void setDeadline(long deadline) {
		this.deadline = deadline;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}
}
