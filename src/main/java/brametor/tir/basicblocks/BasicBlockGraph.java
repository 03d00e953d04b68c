/*
 * Control-flow graph of basic blocks, labelled by the source string that toString returns. SESEify
 * reshapes it to one entry and one exit by adding empty blocks. getHeads and getTails find the
 * blocks without predecessors or successors by sending a fresh visitor over every node on each
 * call, so their cost grows with the node count and their results are snapshots that later edits
 * do not update.
 */
package brametor.tir.basicblocks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import brametor.tir.Graph;
import brametor.tir.basicblocks.basicBlockTypes.EmptyBasicBlock;

public class BasicBlockGraph extends Graph<AbstractBasicBlock, IBasicBlockVistitor> {
	
	
	/**
	 * May stay null, in which case toString returns null.
	 */
	String source=null;
	
	public BasicBlockGraph(String source){
		this.source=source;
	}
	
	@Override
	public String toString(){
		return source;
	}
	 
	/**
	 * With no heads at all, the new head block gets no edges and is itself the single head; with
	 * two heads it gets one edge to each.
	 */
	public void SESEify() {
		System.out.println("SESEify");
		BasicBlockGraph graph = this;
			if(graph.getHeads().size() != 1){			
				System.out.println("adding to head");
				EmptyBasicBlock SEHead = new EmptyBasicBlock();
				
				// Collected before adding the head block, which has no predecessors and would
				// otherwise be counted as a head and linked to itself.
				List<AbstractBasicBlock> heads = graph.getHeads();
				graph.addNode(SEHead);
				for(AbstractBasicBlock subhead : heads){
					boolean added = graph.addEdge(SEHead, subhead );
					assert added : "Superhead not added?";
				}
				for(AbstractBasicBlock p : graph.getPreds(SEHead)){
					System.out.println("pred: "+ p);
				}

			}
			if(graph.getTails().size() != 1){
				System.out.println("adding to tail");
				EmptyBasicBlock SETail = new EmptyBasicBlock();
				
				// Collected before adding the tail block for the same reason. A graph without any
				// tail, such as a body ending in an endless loop, gets the edge from its head to the
				// new tail, as the entry-to-exit edge of an augmented flow graph, so that the new
				// tail is not a second head.
				List<AbstractBasicBlock> tails = graph.getTails();
				if(tails.isEmpty())
					tails = graph.getHeads();
				graph.addNode(SETail);
				for(AbstractBasicBlock subtail : tails){
					boolean added = graph.addEdge( subtail,SETail);
					
					assert added : "Superhead not added?";
				}
				for(AbstractBasicBlock p : graph.getSuccs(SETail)){
					System.out.println("succ: "+ p);
				}
			}
			assert (getHeads().size() ==1) : "Nr of heads on graph was not 1, count : " + getHeads().size();
			assert (getTails().size() ==1) : "Nr of tails on graph was not 1, count : " + getTails().size();
	}	
		public List<AbstractBasicBlock> getHeads() {
			return new HeadsFinderVisitor().getHeads();
		}
		
		public List<AbstractBasicBlock> getTails() {
			return new TailsFinderVisitor().getTails();
		}
		
		
		
		private class HeadsFinderVisitor extends AbstractBasicBlockVisitor{
			
			private List<AbstractBasicBlock> heads; 
			
			@Override
			public void defaultVisit(AbstractBasicBlock block) {
				// Runs for every block type, because each visit method of the base visitor
				// forwards here.
				if(BasicBlockGraph.this.getPreds(block).size() == 0){
					heads.add(block);
				}
				
			}
			public  List<AbstractBasicBlock> getHeads() {
				heads = new ArrayList<AbstractBasicBlock>();
				for(AbstractBasicBlock block : BasicBlockGraph.this.getNodes()){
					block.accept(this);
				}
				
				return Collections.unmodifiableList(heads);
			}
		}
		private class TailsFinderVisitor extends AbstractBasicBlockVisitor{
			
			private List<AbstractBasicBlock> tails; 
			
			@Override
			public void defaultVisit(AbstractBasicBlock block) {
				if(BasicBlockGraph.this.getSuccs(block).size() == 0){
					tails.add(block);
				}
				
			}
			public  List<AbstractBasicBlock> getTails() {
				tails = new ArrayList<AbstractBasicBlock>();
				for(AbstractBasicBlock block : BasicBlockGraph.this.getNodes()){
					block.accept(this);
				}
				
				return Collections.unmodifiableList(tails);
			}
		}

}
