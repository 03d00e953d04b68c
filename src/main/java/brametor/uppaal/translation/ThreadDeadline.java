package brametor.uppaal.translation;

/** 
 * This class represents the thread with an associated deadline.
*/
public class ThreadDeadline implements Comparable<ThreadDeadline> {

	long deadline; 
	int tID; 
	
	public ThreadDeadline(long deadline, int id){
		this.deadline = deadline;
		tID = id;
	}
	
	/**
	 * Orders by ascending deadline only. Equal deadlines compare as 0, and tID is not used as a
	 * tie-breaker.
	 */
	public int compareTo(ThreadDeadline o){
		if (deadline < o.deadline){
			return -1;
		} else if (deadline > o.deadline){
			return 1;
		} else {
			return 0;
		}
	}
}
