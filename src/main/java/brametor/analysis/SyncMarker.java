/*
 * Depth-first walk from the graph's single head that tracks nesting in monitor regions. The depth
 * rises at each monitor-enter block and falls, but not below zero, at each monitor-exit block.
 * Each block is visited once, so its mark comes from the first path that reaches it.
 */
package brametor.analysis;

import java.util.HashSet;
import java.util.Set;

import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.basicblocks.BasicBlockGraph;
import brametor.tir.basicblocks.basicBlockTypes.MonitorEnterBasicBlock;
import brametor.tir.basicblocks.basicBlockTypes.MonitorExitBasicBlock;

/**
 * Marks each basic block that could be executed within synchronized code block.
 * 
 */
public class SyncMarker {

	private BasicBlockGraph graph;

	/**
	 * Graphs with no head or with several heads are left unmarked.
	 */
	public static void markGraph(BasicBlockGraph graph) {
		if (graph.getHeads().size() != 1) {
			return;
		}
		new SyncMarker(graph);
	}

	private SyncMarker(BasicBlockGraph graph) {
		this.graph = graph;
		AbstractBasicBlock head = graph.getHeads().get(0);
		mark(head, 0);
	}

	Set<AbstractBasicBlock> knownBlocks = new HashSet<AbstractBasicBlock>();

	/**
	 * Example: for the path enter, A, exit, B, block A gets the suffix SYNC1 and the flag set, and
	 * B gets the flag cleared. The enter and exit blocks themselves get neither.
	 */
	private void mark(AbstractBasicBlock b, int level) {
		if (startsSynchronized(b)) {
			level++;
		} else if (endsSynchronized(b)) {
			if (level > 0) {
				level--;
			}
		} else if (level > 0) {
			b.addSuffix("SYNC" + level);
			b.setSynchronized(true);
		} else {
			b.setSynchronized(false);
		}
		knownBlocks.add(b);
		for (AbstractBasicBlock succ : graph.getSuccs(b)) {
			if (!knownBlocks.contains(succ)) {
				mark(succ, level);
			}
		}
	}

	private boolean endsSynchronized(AbstractBasicBlock block) {
		try {
			MonitorExitBasicBlock b = (MonitorExitBasicBlock) block;
			return true;
		} catch (ClassCastException e) {
			return false;
		}
	}

	private boolean startsSynchronized(AbstractBasicBlock block) {
		try {
			MonitorEnterBasicBlock b = (MonitorEnterBasicBlock) block;
			return true;
		} catch (ClassCastException e) {
			return false;
		}
	}
}
