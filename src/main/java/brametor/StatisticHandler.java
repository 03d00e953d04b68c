/*
 * A logging handler that only counts records per level. It keeps no output, so close and flush do
 * nothing.
 */
package brametor;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class StatisticHandler extends Handler {

	Map<Level, Integer> stats = new HashMap<Level, Integer>();
	
	@Override
	public void close() throws SecurityException {
	}
	

	@Override
	public void flush() {
	}

	@Override
	public void publish(LogRecord record) {
		// The first record of a level stores 1; each later one adds 1.
		if(stats.containsKey(record.getLevel())) {
			stats.put(record.getLevel(), new Integer(stats.get(record.getLevel()).intValue() + 1));
		} else {
			stats.put(record.getLevel(), new Integer(1));
		}
	}
	
	/**
	 * Returns one line per level, in hash-map order. If nothing was logged, it returns " - No
	 * errors or warnings."
	 */
	public String getStats() {
		StringBuffer output = new StringBuffer();
	
		for(Level l : stats.keySet()) {
			int i = stats.get(l).intValue();
			if(i!=0) output.append(l.getName()).append(": ").append(i).append("\n");
		}
		if(stats.isEmpty()) {
			output.append(" - No errors or warnings.");
		}
		return output.toString();
	}

}
