/*
 * Finds the loops of one method's basic-block graph, reads each loop's iteration bound from a
 * "//@loopbound" comment in the method's source, and rewrites the graph so each loop's branching
 * block becomes a LoopBasicBlock carrying that bound. The constructor reads the source file into a
 * line map. conductAnalysis then numbers blocks in depth-first postorder, marks edges whose
 * successor has an equal or lower number as back edges, and collects each loop body by walking
 * predecessors backwards from the back edge. Finally it replaces each branching block in the
 * graph. All three walks share one visited set and clear it between runs, and the back-edge search
 * reads the numbering, so the numbering must run first.
 */
package brametor.generator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.LineNumberTable;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.BranchInstruction;
import org.apache.bcel.generic.InstructionHandle;
import org.apache.bcel.util.ClassPath;

import brametor.ClassLookup;
import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.basicblocks.BasicBlockGraph;
import brametor.tir.basicblocks.LoopBound;
import brametor.tir.basicblocks.basicBlockTypes.LoopBasicBlock;

public class LoopBoundAnalysis {

    private BasicBlockGraph bbGraph;
    /**
     * Starts at the node count and is decremented each time a block finishes in
     * depthFirstOrdering, so reachable blocks get numbers from the node count downward.
     */
    private int globalBasicBlockCount;
    /**
     * Shared by depthFirstOrdering, searchForBackEdges and the reverse walks; it is cleared before
     * each walk because a leftover entry would stop that walk early.
     */
    private HashSet<AbstractBasicBlock> visitedBBs;
    private HashMap<AbstractBasicBlock, Integer> bbToDfstValMap;
    private LinkedList<BackEdge> backEdges;
    /**
     * Keyed by back-edge destination, so several back edges into one block share a single LoopInfo
     * and body set.
     */
    private HashMap<AbstractBasicBlock, LoopInfo> loopHeadersToInfoMap;
    private Method currentMethod;
    private JavaClass currentClass;
    /**
     * Keys start at 0 for the file's first line, one below the 1-based numbers a LineNumberTable
     * gives.
     */
    private HashMap<Integer, String> sourceLineMap;
    private Pattern loopBoundPattern = Pattern.compile("([0-9]+)");

    private class BackEdge {
        private AbstractBasicBlock src;
        private AbstractBasicBlock dest;

        public BackEdge(AbstractBasicBlock source, AbstractBasicBlock destination) {
            this.src = source;
            this.dest = destination;
        }

        public AbstractBasicBlock getSrc() {
            return this.src;
        }

        public AbstractBasicBlock getDest() {
            return this.dest;
        }

        @Override
        public int hashCode() {
            // Duplicates are found with contains on the back-edge lists, which uses equals, so two
            // edges whose endpoints have the same IDs count as one.
            return this.src.hashCode() + this.dest.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if(obj == null) {
                return false;
            }
            if(obj == this) {
                return true;
            }
            if(obj.getClass() != getClass()) {
                return false;
            }
            BackEdge rhs = (BackEdge) obj;
            if(rhs.getSrc().getID() == this.src.getID() &&
               rhs.getDest().getID() == this.dest.getID()) {
                return true;
            } else {
                return false;
            }
        }
    }

    private class LoopInfo  {
        private int loopBound;
        private LinkedList<AbstractBasicBlock> bbs;
        private LinkedList<BackEdge> backEdges;

        public LoopInfo() {
            // Stays -1 when no bound comment is found or the source could not be read.
            this.loopBound = -1;
            this.bbs = new LinkedList<AbstractBasicBlock>();
            this.backEdges = new LinkedList<BackEdge>();
        }

        public void setLoopBound(int bound){
            this.loopBound = bound;
        }

        public int getLoopBound(){
            return this.loopBound;
        }

        public void addBasicBlock(AbstractBasicBlock basicBlock){
            // Keeps the body free of duplicates, since reverse walks from several back edges of
            // one header can reach the same block.
            if(!this.bbs.contains(basicBlock)) {
                this.bbs.add(basicBlock);
            }
        }

        public LinkedList<AbstractBasicBlock> getBasicBlocks() {
            return this.bbs;
        }

        public void addBackEdge(BackEdge edge) {
            this.backEdges.add(edge);
        }

        public LinkedList<BackEdge> getBackEdges() {
            return this.backEdges;
        }

        public AbstractBasicBlock getLoopHeader(BasicBlockGraph graph) {
            // Starts at the destination of the first recorded back edge and searches forward
            // through this loop's blocks; returns null if no branching block is reached.
            return findConditionalBlock(backEdges.getFirst().getDest(), graph, bbs);
        }

        /*
         * finds the first conditional basic block in a loop
         */
        private AbstractBasicBlock findConditionalBlock(AbstractBasicBlock bb, BasicBlockGraph graph, LinkedList<AbstractBasicBlock> loopBBs) {
            // Only the block's first bytecode is checked for being a branch.
            if(bb.getBytecodes().get(0).getInstruction() instanceof BranchInstruction) {
                return bb;
            }
            List<AbstractBasicBlock> succs = graph.getSuccs(bb);
            for(AbstractBasicBlock succ : succs) {
                // Successors outside the loop body are not followed, so the search stays inside
                // the loop.
                if(loopBBs.contains(succ)) {
                    AbstractBasicBlock cond = findConditionalBlock(succ, graph, loopBBs);
                    if(cond != null) {
                        return cond;
                    }
                }
            }
            return null;
        }
    }

    public LoopBoundAnalysis(BasicBlockGraph graph, Method analysedMethod, JavaClass analysedClass) {
        this.bbGraph = graph;
        this.globalBasicBlockCount = this.bbGraph.getNodes().size();
        this.visitedBBs = new HashSet<AbstractBasicBlock>();
        this.bbToDfstValMap = new HashMap<AbstractBasicBlock, Integer>();
        this.backEdges = new LinkedList<BackEdge>();
        this.loopHeadersToInfoMap = new HashMap<AbstractBasicBlock,LoopInfo>();

        this.currentMethod = analysedMethod;
        this.currentClass = analysedClass;
        // A missing or unreadable file only prints an error here and leaves an empty or partial
        // map.
        this.sourceLineMap = getSourceLineMap(analysedClass);
    }

    /*
     * finds all backedges and constructs all loops
     */
    public void conductAnalysis() {
        List<AbstractBasicBlock> heads = this.bbGraph.getHeads();
        // With assertions disabled, extra heads go unreported and only the first head is analysed.
        assert heads.size() <= 1 : "multiple heads!";

        depthFirstOrdering(heads.get(0));
        // Cleared because searchForBackEdges uses the same set to avoid revisiting blocks.
        this.visitedBBs.clear();

        searchForBackEdges(heads.get(0));

        LinkedList<LoopInfo> foundLoops = new LinkedList<LoopInfo>();
        for(BackEdge e : backEdges) {
            // Cleared for each back edge so every reverse walk can collect blocks that another
            // loop already collected.
            this.visitedBBs.clear();
            constructLoopSet(e, foundLoops);
        }

        // All bounds are read while the graph still holds the original blocks, before the rewrite
        // below removes branching blocks.
        for(LoopInfo info : foundLoops) {
            setLoopBound(info);
        }

        for(LoopInfo info : foundLoops) {
            // reduce the loop to two nodes: one loop condition node and one target node
            // ------------------------------------------------------------------------------------------
            // then we branch between targetBB and node containing terminating condition for loop
            AbstractBasicBlock branchingBB = info.getLoopHeader(this.bbGraph);
            AbstractBasicBlock targetbb = null;
            // The first successor of the branching block that lies in the loop body becomes the
            // loop's target.
            for(AbstractBasicBlock branchSucc : this.bbGraph.getSuccs(branchingBB)) {
                if(info.getBasicBlocks().contains(branchSucc)) {
                    targetbb = branchSucc;
                    break;
                }
            }

            targetbb.setTarget(true);
            LoopBound lb = new LoopBound(targetbb, info.getLoopBound());
            AbstractBasicBlock newbb = new LoopBasicBlock(lb);
            // The replacement keeps the removed block's ID.
            newbb.setID(branchingBB.getID());
            lb.addLoopNode((LoopBasicBlock)newbb);
            // Edges and bytecodes of the old block are read before the graph changes, then copied
            // so the new block has the same neighbours and instructions.
            List<AbstractBasicBlock> succs = this.bbGraph.getSuccs(branchingBB);
            List<AbstractBasicBlock> preds = this.bbGraph.getPreds(branchingBB);
            List<InstructionHandle> bytecodes = branchingBB.getBytecodes();

            this.bbGraph.addNode(newbb);

            for(AbstractBasicBlock predbb : preds) {
                this.bbGraph.addEdge(predbb, newbb);
            }

            for(AbstractBasicBlock succbb : succs) {
                this.bbGraph.addEdge(newbb, succbb);
            }

            for(InstructionHandle h : bytecodes){
                newbb.addBytecode(h);
            }

            // The old block is removed only after its edges were copied; the body then holds the
            // new block, so getExitNodes checks the new block's successors.
            this.bbGraph.removeNode(branchingBB);
            info.getBasicBlocks().remove(branchingBB);

            // add loop basic block
            info.getBasicBlocks().add(newbb);

            LinkedList<AbstractBasicBlock> exitBBs = getExitNodes(info);
            for(AbstractBasicBlock exitBB : exitBBs) {
                lb.addExitNode(exitBB);
            }
        }
    }

    private LinkedList<AbstractBasicBlock> getExitNodes(LoopInfo loopinfo) {
        LinkedList<AbstractBasicBlock> exitBBs = new LinkedList<AbstractBasicBlock>();
        LinkedList<AbstractBasicBlock> loopBB = loopinfo.getBasicBlocks();

        for(AbstractBasicBlock bb : loopBB) {
            for(AbstractBasicBlock succBB : this.bbGraph.getSuccs(bb)) {
                // A block is listed once even with several outside successors; a body {H, B} where
                // H goes to B and to X gives [H].
                if(!loopBB.contains(succBB) && !exitBBs.contains(bb)) {
                    exitBBs.add(bb);
                }
            }
        }
        return exitBBs;
    }

    private HashMap<Integer, String> getSourceLineMap(JavaClass clazz) {
        // try to find the source file
        String classname = clazz.getClassName();
        ClassPath.ClassFile classFile = ClassLookup.getClassFile(classname);
        // Maps the class file path to its source path; with "/" as separator,
        // "/proj/bin/p/A.class" becomes "/proj/src/p/A.java".
        String sourceFile = classFile.getPath().replace(File.separator+"bin"+File.separator,
                File.separator+"src"+File.separator).replace(".class", ".java");
        
        HashMap<Integer, String> lineMap = new HashMap<Integer, String>();
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(sourceFile);

            // add all lines to map - this map is later searched for loopbounds
            BufferedReader r = new BufferedReader(fileReader);
            int i = 0;
            String line;
            while(( line = r.readLine() ) != null) {
                lineMap.put(i++, line);
            }
        } catch (FileNotFoundException e) {
            System.err.println("Unable to find source code for class " + classname + " - filename: " + sourceFile);
        } catch (IOException e) {
            System.err.println("Error while reading source code for class " + classname + " - filename: " + sourceFile);
        } finally {
            if(fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    System.err.println("Could not close file!");
                    e.printStackTrace();
                }
            }
        }

        return lineMap;
    }

    /*
     * sets the loop bound of a loop
     */
    private void setLoopBound(LoopInfo info) {
        AbstractBasicBlock loopHeader = info.getLoopHeader(this.bbGraph);
        LineNumberTable tab = currentMethod.getLineNumberTable();
        // Maps the byte offset of the header's first bytecode to its source line.
        int sourcelinenumber = tab.getSourceLine(loopHeader.getBytecodes().get(0).getPosition());
        int sourceLoopBound = getLoopBound(sourceLineMap, sourcelinenumber);
        info.setLoopBound(sourceLoopBound);
    }

    /*
     * tries to get loop bound from the lines before the loop
     */
    private int getLoopBound(HashMap<Integer, String> lineMap, int sourceLineNumber) {
        int loopBound = -1;
        // An empty map returns -1 without printing the message below.
        if(lineMap.isEmpty()){
            return loopBound;
        }

        for(int i = sourceLineNumber - 1; i > 0; i--) {
            String sourceLine = lineMap.get(i);
            // A marker line with no digits after the marker is passed over and the scan continues
            // upward.
            if(sourceLine.indexOf("//@loopbound") != -1) {
                Matcher pMatcher = this.loopBoundPattern.matcher(sourceLine);
                if(pMatcher.find(sourceLine.indexOf("//@loopbound"))) {
                    // Takes the first run of digits after the marker, so numbers of the code
                    // before it on the same line are skipped; a digit run too large for an int
                    // throws NumberFormatException.
                    loopBound = Integer.parseInt(pMatcher.group());
                    return loopBound;
                }
            }
        }
        // Reached only when no bound was returned above.
        if(loopBound == -1) {
            System.err.println("Did not find loopbound in class: " + currentClass.getClassName() + " in method: " + currentMethod.getName() + 
                               " on line: " + sourceLineNumber);
            System.err.println("Supported syntax is: //@loopbound = <bound>, where bound is a number");
        }
        return loopBound;
    }

    private void depthFirstOrdering(AbstractBasicBlock bb) {
        this.visitedBBs.add(bb);
        for(AbstractBasicBlock succBB : this.bbGraph.getSuccs(bb)) {
            if(!this.visitedBBs.contains(succBB)) {
                depthFirstOrdering(succBB);
            }
        }
        // Postorder numbering: for a chain A→B→C of three blocks, C finishes first and gets 3, B
        // gets 2, A gets 1.
        this.bbToDfstValMap.put(bb, this.globalBasicBlockCount);
        this.globalBasicBlockCount--;
    }

    /*
     * finds all backedges in a method
     */
    private void searchForBackEdges(AbstractBasicBlock bb) {
        this.visitedBBs.add(bb);
        for(AbstractBasicBlock succBB : this.bbGraph.getSuccs(bb)) {
            // With an extra edge C→B in that chain, 3 >= 2 makes C→B a back edge while A→B (1 >=
            // 2) is not; a self-loop compares equal and counts too.
            if(this.bbToDfstValMap.get(bb) >= this.bbToDfstValMap.get(succBB)) {
                BackEdge b = new BackEdge(bb, succBB);
                if(!this.backEdges.contains(b)) {
                    this.backEdges.add(b);
                }
            }
            // Edges to already visited successors are still tested above, since back edges lead to
            // visited blocks.
            if(!this.visitedBBs.contains(succBB)) {
                searchForBackEdges(succBB);
            }
        }
    }

    /*
     * finds all bbs of a loop belonging to a certain backedge
     */
    private void constructLoopSet(BackEdge backEdge, LinkedList<LoopInfo> foundLoops) {
        AbstractBasicBlock loopHeader = backEdge.getDest();
        // Marking the header visited stops the reverse walk there instead of spreading to blocks
        // before the loop.
        this.visitedBBs.add(loopHeader);

        LoopInfo loopInfo = this.loopHeadersToInfoMap.get(loopHeader);
        if(loopInfo != null) {
            if(!loopInfo.getBackEdges().contains(backEdge)) {
                loopInfo.addBackEdge(backEdge);
            }
        } else {
            loopInfo = new LoopInfo();
            loopInfo.addBackEdge(backEdge);
            foundLoops.add(loopInfo);
            this.loopHeadersToInfoMap.put(loopHeader, loopInfo);
            loopInfo.addBasicBlock(loopHeader);
        }
        conductReverseDFS(backEdge.getSrc(), loopInfo);
    }

    private void conductReverseDFS(AbstractBasicBlock bb, LoopInfo loopInfo) {
        // Stops at the header and at blocks this walk has already collected.
        if(this.visitedBBs.contains(bb)) return;

        this.visitedBBs.add(bb);
        loopInfo.addBasicBlock(bb);

        for(AbstractBasicBlock predBB : this.bbGraph.getPreds(bb)) {
            conductReverseDFS(predBB, loopInfo);
        }
    }
}
