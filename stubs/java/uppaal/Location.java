// Stand-in for the UPPAAL model library: a location of a template.
package uppaal;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A location with optional name, invariant, comment and position. Equality is identity.
 */
public class Location {
    /** Kind of location; URGENT and COMMITTED stop time. */
    public enum LocationType { NORMAL, URGENT, COMMITTED }

    private final Name name;
    private LocationType type = LocationType.NORMAL;
    private String invariant;
    private String comment;
    private boolean positioned;
    private boolean transitional;
    /** Position {x, y}, or null when unknown. */
    int[] pos;
    /** Label positions by label kind. */
    final Map<String, int[]> labelPos = new LinkedHashMap<>();
    /** Labels other than invariant and comments (e.g. exponentialrate), by kind. */
    final Map<String, String> otherLabels = new LinkedHashMap<>();

    /** Creates the location and adds it to {@code owner}; a null or empty name means unnamed. */
    public Location(Automaton owner, String name) {
        this.name = name == null || name.isEmpty() ? null : new Name(name);
        owner.getLocations().add(this);
    }

    /** The name, or null for an unnamed location. */
    public Name getName() {
        return name;
    }

    public LocationType getType() {
        return type;
    }

    public void setType(LocationType type) {
        this.type = type == null ? LocationType.NORMAL : type;
    }

    public String getInvariant() {
        return invariant;
    }

    public void setInvariant(String invariant) {
        this.invariant = invariant;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /** Whether the location is meant to have x/y coordinates. */
    public boolean isPositioned() {
        return positioned;
    }

    public void setPositioned(boolean positioned) {
        this.positioned = positioned;
        if (!positioned) {
            pos = null;
        }
    }

    public boolean isTransitional() {
        return transitional;
    }

    public void setTransitional(boolean transitional) {
        this.transitional = transitional;
    }
}
