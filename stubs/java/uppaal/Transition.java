// Stand-in for the UPPAAL model library: an edge of a template.
package uppaal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import uppaal.labels.Guard;
import uppaal.labels.Synchronization;
import uppaal.labels.Update;

/**
 * An edge between two locations with optional guard, synchronisation, update and nails.
 */
public class Transition {
    private Location source;
    private Location target;
    private Guard guard;
    private Synchronization sync;
    private Update update;
    private boolean controllable = true;
    /** Nails as {x, y} pairs. */
    private List<int[]> nails = new ArrayList<>();
    /** Label positions by label kind. */
    final Map<String, int[]> labelPos = new LinkedHashMap<>();
    /** Labels other than guard, synchronisation and assignment (e.g. select), by kind. */
    final Map<String, String> otherLabels = new LinkedHashMap<>();

    /** Creates the transition and adds it to {@code owner}. */
    public Transition(Automaton owner, Location source, Location target) {
        this.source = source;
        this.target = target;
        owner.getTransitions().add(this);
    }

    public Location getSource() {
        return source;
    }

    public Location getTarget() {
        return target;
    }

    public void setTarget(Location target) {
        this.target = target;
    }

    /** The synchronisation, or null when there is none. */
    public Synchronization getSync() {
        return sync;
    }

    /** Sets the synchronisation; null removes it. */
    public void setSync(Synchronization sync) {
        this.sync = sync;
    }

    /** The guard, or null when there is none or it is empty. */
    public Guard getGuard() {
        return guard == null || guard.toString().trim().isEmpty() ? null : guard;
    }

    public void setGuard(Guard guard) {
        this.guard = guard;
    }

    public void setGuard(String guard) {
        this.guard = guard == null ? null : new Guard(guard);
    }

    /** The update, or null when there is none or it is empty. */
    public Update getUpdate() {
        return update == null || update.toString().trim().isEmpty() ? null : update;
    }

    public void setUpdate(Update update) {
        this.update = update;
    }

    public boolean isControllable() {
        return controllable;
    }

    public void setControllable(boolean controllable) {
        this.controllable = controllable;
    }

    /** The live list of nails, each {x, y}. */
    public List<int[]> getNails() {
        return nails;
    }

    /** Replaces the nails with a copy of the given list. */
    public void setNails(List<int[]> nails) {
        this.nails = nails == null ? new ArrayList<>() : new ArrayList<>(nails);
    }
}
