/*
 * Plain holder for a sporadic task's event number, minimum interarrival time, deadline, thread id
 * and the class node it is an instance of. Only the class node is set at construction; the rest go
 * through setters.
 */
package brametor.tir.classinfo;

/**
 * Contains the attributes of a sporadic task. 
 * 
 *
 */
public class SporadicTask {
	/**
	 * Like the other numeric fields, this reads as 0 until setEvent is called.
	 */
	private int event;
	private long minInterarrival;
	private long deadline;
	private AbstractClassNode instanceOf;
	private int tID;


	public SporadicTask(AbstractClassNode instanceOf) {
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

	public int getEvent() {
		return event;
	}

	public void setEvent(int event) {
		this.event = event;
	}

	public long getMinInterarrival() {
		return minInterarrival;
	}

	public void setMinInterarrival(long minInterarrival) {
		this.minInterarrival = minInterarrival;
	}

	public long getDeadline() {
		return deadline;
	}

	public void setDeadline(long deadline) {
		this.deadline = deadline;
	}
}
