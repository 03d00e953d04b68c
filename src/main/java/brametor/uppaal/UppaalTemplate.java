package brametor.uppaal;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

import brametor.Options;
import brametor.tir.methods.MethodInformation;
import brametor.tir.sets.TemplateSet;
import brametor.uppaal.declarations.Declarations;
import brametor.uppaal.declarations.Int;

/**
 * Class allows for creating NTA Template.
 * 
 *  
 */
public class UppaalTemplate implements Comparable<UppaalTemplate> {

    private Name name;
    private Parameter parameter;

    // states and variables of thread.
    private Declarations declaration;

    // Template automata
    private ArrayList<Location> locations;
    private Location init;
    private ArrayList<Transition> transitions;

    //method information
    private MethodInformation methodInformation;
    /**
     * Bytecode size rounded up to whole 4-byte words. It stays 0 when the template is built from a
     * name only.
     */
    private int methodSizeInWords;

    /**
     * Constructor
     * @param name Template name
     * @see <code>Declarations</code>
     */
    public UppaalTemplate(String name) {
        // Leaves methodInformation null, so setInit adds no comment, methodSizeInWords stays 0,
        // and no parameter element is written. This template is not registered in
        // TemplateSet.globalSet.
        this.name = new Name(name);
        parameter = null;
        declaration = new Declarations();
        locations = new ArrayList<Location>();
        transitions = new ArrayList<Transition>();
        init = null;
    }

    /**
     * Constructor
     * @param methodInformation Bytecode API
     */
    public UppaalTemplate(MethodInformation methodInformation) {

        // The empty parameter string still makes parameter non-null, so generateXMLElement emits a
        // parameter element.
        this(methodInformation, "", new Declarations(), new ArrayList<Location>(), null, new ArrayList<Transition>());
    }

    /**
     * Constructor
     * @param methodInformation Information about the method
     * @param parameter
     * @param declaration Declarations of template (see class <code>Declarations</code> )
     * @param locations List of locations of template
     * @param init Init location of template
     * @param transitions List of transitions of template
     */
    public UppaalTemplate(MethodInformation methodInformation,
                          String parameter,
                          Declarations declaration,
                          ArrayList<Location> locations,
                          Location init,
                          ArrayList<Transition> transitions) {

      // The template name comes from UppaalModel.getTemplateIdentifier, not directly from the
      // method name.
      this.name = new Name(UppaalModel.getTemplateIdentifier(methodInformation));
      this.methodInformation = methodInformation;
      this.parameter = new Parameter(parameter);
      // The passed Declarations object is modified in place, and a comment line with the canonical
      // name is appended to it.
      this.declaration = declaration;
      this.declaration.addString("// " + methodInformation.getCanonicalName() + "\n");
      this.locations = locations;
      this.init = init;
      this.transitions = transitions;

      // Rounds up, e.g. 9 bytes gives (9 + 3) / 4 = 3 words.
      methodSizeInWords = (methodInformation.getBytecodeSize() + 3) / 4;
      // Add a variable for the cost of each method.
      if (!Options.EXPLICIT_MODEL && Options.PLATFORM_TYPE == Options.PlatformType.JOP) {
        // The cost variable is declared only for JOP when the model is not explicit.
        this.declaration.addInteger(new Int("methodSwitchCost", 0));
      }


        // Every template built from method information registers itself here, including
        // subclasses.
        TemplateSet.globalSet.add(this);
    }

    /**
     * Add return path for instruction commit location.
     * @param location Instruction commit location.
     * @param returnGuard Return Guard (thread)
     */
    public void addBacktrack(Location location, String returnGuard) {

		// Each call adds a new committed backtrack location with a self-loop, so every commit
		// location passed in gets its own.
		Location backtrack = new Location("backtrack", Location.LocationType.COMMITED, 0, 0);
        Transition backtrackLoop = new Transition(backtrack.getId(), backtrack.getId());

        addLocation(backtrack);
        addTransition(backtrackLoop);

        Transition toBacktrack = new Transition(location.getId(), backtrack.getId());
		// In the explicit model the edge to backtrack carries no guard or update.
		if( !Options.EXPLICIT_MODEL )
		{
			String wcetInst = "";
			// On JOP the edge waits for the location's WCET. On HVMAVR it uses 0.
			if (Options.PLATFORM_TYPE == Options.PlatformType.JOP) {
				wcetInst = Integer.toString(location.getWCET());
			} else if (Options.PLATFORM_TYPE == Options.PlatformType.HVMAVR) {
				wcetInst = "0";
			}

        	// Guards are joined with &&, with the timing condition first. executionTime is reset
        	// on leaving.
        	toBacktrack.addGuard("executionTime == " + wcetInst);
        	toBacktrack.addGuard(returnGuard);
	        toBacktrack.addUpdate("executionTime = 0");
		}

		addTransition(toBacktrack);
    }

    /**
     * @return the name
     */
    public Name getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name.setName(name);
    }

    /**
     * @return the parameter
     */
    public Parameter getParameter() {
        return parameter;
    }

    /**
     * @param parameter the parameter to set
     */
    public void setParameter(String parameter) {
        this.parameter = new Parameter(parameter);
    }

    /**
     * @return the declaration
     */
    public Declarations getDeclaration() {
        return declaration;
    }

    /**
     * @param declaration the declaration to set
     */
    public void setDeclaration(Declarations declaration) {
        this.declaration = declaration;
    }

    /**
     * @return the locations
     */
    public ArrayList<Location> getLocations() {
        return locations;
    }

    /**
     * @param locations the locations to set
     */
    public void setLocations(ArrayList<Location> locations) {
        this.locations = locations;
    }

    /**
     * @return the init
     */
    public Location getInit() {
        return init;
    }

    /**
     * @param init the init to set
     */
    public void setInit(Location init) {

        // Replaces any existing comment on init with the canonical name. The code lines are still
        // appended when the comment is read.
        if (methodInformation != null)
            init.setComment(methodInformation.getCanonicalName());

        this.init = init;
    }

    /**
     * @return the transitions
     */
    public ArrayList<Transition> getTransitions() {
        return transitions;
    }

    /**
     * @param transitions the transitions to set
     */
    public void setTransitions(ArrayList<Transition> transitions) {
        this.transitions = transitions;
    }

    /**
     * @param location the location to add
     */
    public void addLocation(Location location) {
        locations.add(location);
    }

    /**
     * @param transition the transition to add
     */
    public void addTransition(Transition transition) {
        transitions.add(transition);
    }

    /**
     * Remove transition dircted from source to target
     * @param source
     * @param target
     */
    public void removeTransition(Location source, Location target) {
        // Removes only the first matching transition, so parallel edges between the same pair
        // remain.
        for (int i = 0; i < transitions.size(); i++) {
            if (source.getId() == transitions.get(i).getSource() &&
                target.getId() == transitions.get(i).getTarget()) {
                transitions.remove(i);
                break;
            }
        }
    }

    /**
     * Method returns list of transitions between location nodes
     * @param sourceID Id of source
     * @param targetID Id of target
     * @return List of transitions connecting source and target
     */
    public List<Transition> getTransitions(int sourceID, int targetID) {
        ArrayList<Transition> trans = new ArrayList<Transition>();

        for (Transition transition : transitions) {

            // Keeps the order of the transitions list, and every parallel edge is returned.
            if (transition.getSource() == sourceID && transition.getTarget() == targetID)
                trans.add(transition);

        }

        return trans;
    }

    /**
     * Method returns list of transitions ending in the given location
     * @param target Target location
     * @return List of transitions whose target is target
     */
    public List<Transition> getIncommingTransitions(Location target) {


        List<Transition> result = new LinkedList<Transition>();

        for (Transition t : getTransitions())
            if (t.getTarget() == target.getId())
                result.add(t);

        return result;
    }

    /**
     * Method returns list of transitions starting in the given location
     * @param source Source location
     * @return List of transitions whose source is source
     */
    public List<Transition> getOutgoingTransitions(Location source) {
        List<Transition> result = new LinkedList<Transition>();

        for (Transition t : getTransitions())
            if (t.getSource() == source.getId())
                result.add(t);

        return result;

    }

	/**
     * Method returns all successors of location <code>head</code>.
     * @param head Location whose set of succesors should be returned.
     */
	public List<Location> getSuccs(Location head) {

        // Adds one target per matching transition, in transitions order. A location reached by two
        // edges appears twice, and targets missing from locations are skipped.
        List<Location> result = new LinkedList<Location>();

        for (Transition t : getTransitions()) {

            for (Location l : getLocations()) {

                if (l.getId() == t.getTarget() &&
                    head.getId() == t.getSource())
                    result.add(l);
            }
        }

        return result;
	}

	/**
	 * Method returns all predecessors of location <code>child</code>.
     * @param child Location whose set of preceding should be returned.
     */
	public List<Location> getPreds(Location child) {
        // Same rules as getSuccs, with sources of transitions into child.
        List<Location> result = new LinkedList<Location>();

        for (Transition t : getTransitions()) {

            for (Location l : getLocations()) {

                if (l.getId() == t.getSource() &&
                    child.getId() == t.getTarget())
                    result.add(l);
            }
        }

        return result;
	}

    /**
     * Method checks if locations is branching location
     * @param l
     * @return	'true' if location is branching 'false' otherwise
     */
	public boolean isBranching(Location l) {

        // Exactly two successors counts as branching. Duplicate edges count separately.
        if (getSuccs(l).size() == 2)
            return true;

		return false;
	}

	/**
	 * Method checks if locations is merging location
	 * @param l
	 * @return 'true' if location is merging 'false' otherwise
	 */
	public boolean isMerging(Location l) {

        // Exactly two predecessors counts as merging. Duplicate edges count separately.
        if (getPreds(l).size() == 2)
            return true;

		return false;
	}

    /**
     * Method returns location that is target of left branch of locations
     * @param l branching locations
     * @return Left branch
     */
	public Location getLeftBranch(Location l) {
		// The first successor in transitions order. Throws IndexOutOfBoundsException when there
		// are none.
		return getSuccs(l).get(0);
	}
	
	/**
     * Method returns location that is target of right branch of locations
     * @param l branching locations
     * @return Right branch
     */
	public Location getRightBranch(Location l) {
		// The second successor in transitions order. Throws IndexOutOfBoundsException with fewer
		// than two.
		return getSuccs(l).get(1);
	}

    /**
     * Method generates XML representation of NTA model and returns in as <code>Element</code> object
     * @return XML Object
     */
    public Element generateXMLElement() {
        // Children are added in a fixed order: name, parameter, declaration, locations, init,
        // transitions.
        Element result = new Element("template");

        result.addContent(name.generateXMLElement());

        if (parameter != null)
            result.addContent(parameter.generateXMLElement());

        // Handle declararations
        Element declarationElement = new Element("declaration");
        // The whole declarations text goes in as one text node.
        declarationElement.addContent(declaration.toString());
        result.addContent(declarationElement);

        // Handle locations
        for (Location location : locations)
            result.addContent(location.generateXMLElement());

        // Handle inital locations (optional)
        if (init != null) {
            Element initElement = new Element("init");
            // Uses the same "id" prefix as Location, so the ref matches its id attribute.
            initElement.setAttribute("ref", "id" + init.getId());
            result.addContent(initElement);
        }

        // Handle transitions
        for (Transition transition : transitions)
            result.addContent(transition.generateXMLElement());

        return result;
    }

    /**
     * Orders templates by name text. Templates with equal names compare as 0.
     */
    @Override
    public int compareTo(UppaalTemplate arg0) {

        return getName().getName().compareTo(arg0.getName().getName());
    }

    /**
     * @return the methodInformation
     */
    public MethodInformation getMethodInformation() {
        return methodInformation;
    }

    /**
     * @return the Method Size in Words
     */
    public int getMethodSizeInWords() {
      return this.methodSizeInWords;
    }

}
