/*
 * Merges chains of basic blocks in every method of every class in the intermediate data. For each
 * method, a fresh visitor drains a worklist seeded with the block graph's heads. Whenever a
 * visited block has exactly one successor and canMerge accepts it, the graph replaces the pair
 * with one merged block, which is queued next. Passes repeat per method until a pass performs no
 * merge.
 */
package brametor.analysis;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import brametor.exceptions.IncompatibleMergeException;
import brametor.exceptions.NodeNotFoundException;
import brametor.tir.IntermediateData;
import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.basicblocks.AbstractBasicBlockVisitor;
import brametor.tir.basicblocks.BasicBlockGraph;
import brametor.tir.classinfo.AbstractClassNode;
import brametor.tir.methods.MethodInformation;

public class Collapser
{
	public static void collapse(IntermediateData data)
	{
		// The constructor does all the work, and the instance itself is not kept.
		new Collapser(data);
	}
	
	private class CollapseVisitor extends AbstractBasicBlockVisitor
	{
		private int merges = 0;
		public int getMerges()
		{
			return merges;
		}
		public void resetMerges()
		{
			merges = 0;
		}
		
		/**
		 * A whole pass runs inside this constructor, so getMerges is meaningful only once
		 * construction returns.
		 */
		public CollapseVisitor(MethodInformation s)
		{
			basicBlockGraph = s.getInstructionGraph();
			nodesToVisit = new LinkedList();
			for (AbstractBasicBlock abb: basicBlockGraph.getHeads())
			{
				nodesToVisit.add(abb);
			}
			while (nodesToVisit.size() != 0)
			{
				AbstractBasicBlock node = nodesToVisit.remove(0);
				node.accept(this);
			}
		}

		BasicBlockGraph basicBlockGraph;
		List<AbstractBasicBlock> nodesToVisit;

		/**
		 * These are the blocks visited in this pass, so only unvisited successors get queued.
		 */
		Map<AbstractBasicBlock, Boolean> knownNodes = new HashMap<AbstractBasicBlock, Boolean>();
		@Override
		public void defaultVisit(AbstractBasicBlock s)
		{
			knownNodes.put(s, true);
			assert (basicBlockGraph.getSuccs(s) != null) : "Successorlist is null!";
			
			for (AbstractBasicBlock succ : basicBlockGraph.getSuccs(s))
			{
				if (knownNodes.get(succ) ==  null)
				{
					nodesToVisit.add(succ);
				}
			}
			
			// Example: if block A's sole successor is B and A.canMerge(B) holds, then A and B
			// become one block AB.
			if (basicBlockGraph.getSuccs(s).size() == 1)
			{
				AbstractBasicBlock succ = basicBlockGraph.getSuccs(s).get(0);
			
				if (s.canMerge(succ))
				{
					try
					{
						AbstractBasicBlock newNode = basicBlockGraph.merge(s, succ);
						// drop every pending occurrence of the two merged blocks
						while(nodesToVisit.remove(succ));
						while(nodesToVisit.remove(s));
						// Queuing the merged block first lets it absorb the next single-successor
						// block in the same pass.
						nodesToVisit.add(0, newNode);
						merges++;
					}
					catch (NodeNotFoundException e)
					{
						// A failed merge is only printed, is not counted in merges, and the pass
						// goes on.
						e.printStackTrace();
					}
					catch (IncompatibleMergeException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	CollapseVisitor visitor;
	private Collapser(IntermediateData data)
	{
		Collection<AbstractClassNode> classNodes = data.getClassGraph().getNodes();
		
		for (AbstractClassNode classNode: classNodes)
		{
			for (MethodInformation mt: classNode.getMethods().values())
			{
				int iterations = 0;
				// repeat passes until one of them performs no merge
				do
				{
					iterations++;
					// Each pass starts a new visitor with empty visited state, and the loop stops
					// on the first pass with zero merges.
					visitor = new CollapseVisitor(mt);
				}
				while(visitor.getMerges() != 0);
			}
			
		}
	}
	
}
