// Stand-in for the UPPAAL model library: one template of a network of timed automata.
package uppaal;

import java.util.ArrayList;
import java.util.List;

/**
 * A template: name, optional parameter, local declarations, locations, initial location and
 * transitions. Equality is identity.
 */
public class Automaton {
    private final Name name;
    private final List<Location> locations = new ArrayList<>();
    private final List<Transition> transitions = new ArrayList<>();
    private Declaration declaration = new Declaration();
    private Location init;
    /** The {@code <parameter>} text, or null. */
    String parameter;

    public Automaton(String name) {
        this.name = new Name(name);
    }

    public Name getName() {
        return name;
    }

    /** Sets the initial location; null means none. */
    public void setInit(Location init) {
        this.init = init;
    }

    Location getInit() {
        return init;
    }

    /** The live list of locations. */
    public List<Location> getLocations() {
        return locations;
    }

    /** The live list of transitions. */
    public List<Transition> getTransitions() {
        return transitions;
    }

    public void removeTransition(Transition transition) {
        transitions.remove(transition);
    }

    public void removeLocation(Location location) {
        locations.remove(location);
    }

    /** The local declarations. */
    public Declaration getDeclaration() {
        return declaration;
    }

    void setDeclaration(Declaration declaration) {
        this.declaration = declaration;
    }
}
