/*
 * Labels are names that also carry a kind: generateXMLElement takes the element that the Name
 * superclass builds and adds a "kind" attribute chosen by that kind. The shorter constructors
 * chain to the four-argument one, using an empty name and position 0,0 where none is given.
 */
package brametor.uppaal;

import org.jdom.Element;

/**
 * Class implements labels used for labeling transitions and locations.
 *  
 */
class Label extends Name {

    enum LabelKind {
        SELECT,
        GUARD, 
        SYNCHRONISATION,
        ASSIGNMENT,
        INVARIANT,
        COMMENTS,
        EXPONENTIAL_RATE;
    }

    /**
     * Set once in the constructor and read only when generating XML; it decides which "kind"
     * attribute value is written.
     */
    private LabelKind kind;

    @Override
    public String toString() {
        return getName();
    }

    Label(LabelKind kind) {
        this("", kind, 0, 0);
    }  
    
    Label(String name, LabelKind kind) {
        this(name, kind, 0, 0);
    }  

    Label(String name, LabelKind kind, int x, int y) {
        super(name, x, y);
        this.kind = kind;
    }

    @Override
    Element generateXMLElement() {
        Element result = super.generateXMLElement();

        // Each kind becomes a lowercase attribute value, e.g. EXPONENTIAL_RATE is written as
        // "exponentialrate" with no underscore.
        switch (kind) {
            case SELECT:
                result.setAttribute("kind", "select");
                break;
            case GUARD:
                result.setAttribute("kind", "guard");
                break;
            case SYNCHRONISATION:
                result.setAttribute("kind", "synchronisation");
                break;
            case ASSIGNMENT:
                result.setAttribute("kind", "assignment");
                break;
            case INVARIANT:
                result.setAttribute("kind", "invariant");
                break;
            case COMMENTS:
                result.setAttribute("kind", "comments");
                break;
            case EXPONENTIAL_RATE:
                result.setAttribute("kind", "exponentialrate");
                break;
            default:
                break;
        }

        return result;
    }
}
