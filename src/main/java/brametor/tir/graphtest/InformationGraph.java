/*
 * Graph of information nodes that finds its heads (nodes with no predecessors) and tails (nodes
 * with no successors) by running a visitor over every node. Each public query creates a fresh
 * inner visitor. That visitor resets its list, visits all nodes through accept and returns the
 * matches as a read-only list. Both node kinds reach defaultVisit through the base visitor, so
 * basic and complex nodes are tested the same way.
 */
package brametor.tir.graphtest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import brametor.tir.Graph;

public class InformationGraph extends
    Graph<BasicInformation, IInformationVisitor> {

  private class HeadsFinderVisitor extends AbstractInformationVisitor {
    private List<BasicInformation> heads;

    @Override
    public void defaultVisit(BasicInformation i) {
      if (InformationGraph.this.getPreds(i).size() == 0) {
        heads.add(i);
      }
    }

    public List<BasicInformation> getHeads() {
      // The list is rebuilt on each call, so a reused visitor does not carry matches over from an
      // earlier scan.
      heads = new ArrayList<>();
      for (BasicInformation block : InformationGraph.this.getNodes()) {
        block.accept(this);
      }
      return Collections.unmodifiableList(heads);
    }

  }
  
  private class TailsFinderVisitor extends AbstractInformationVisitor {
    private List<BasicInformation> tails;

    @Override
    public void defaultVisit(BasicInformation i) {
      if (InformationGraph.this.getSuccs(i).size() == 0) {
        tails.add(i);
      }
    }

    public List<BasicInformation> getTails() {
      tails = new ArrayList<>();
      for (BasicInformation block : InformationGraph.this.getNodes()) {
        block.accept(this);
      }
      return Collections.unmodifiableList(tails);
    }

  }

  public List<BasicInformation> getHeads() {
    return new HeadsFinderVisitor().getHeads();
  }

  public List<BasicInformation> getTails() {
    return new TailsFinderVisitor().getTails();
  }

}
