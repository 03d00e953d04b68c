package brametor.uppaal;

import java.util.ArrayList;

import org.jdom.Element;

import brametor.uppaal.declarations.Channel;

/**
 * Class implements transitions beween locations of template.
 * 
 *  
 */
public class Transition {

    /**
     * Source and target are location ids, not references. They are written as "id"+n refs matching
     * Location's id attribute.
     */
    private int source;
    private int target;
    private Label select;
    private Label guard;
    private Label sync;
    private Label update;
    private ArrayList<Nail> nails;

    /**
     * NTA Transition Constructor
     * @param sourceID
     * @param targetID
     */
    public Transition(int sourceID, int targetID) {
        // Gets its own empty list, so addNail works at once.
        this(sourceID, targetID, new ArrayList<Nail>());
    }

    /**
     * Contructor of NTA Transition
     * @param sourceID Source location ID (Mandatory)
     * @param targetID Target location ID (Mandatory)
     * @param nails List of nails (Optinal) 
     * @see <code>Nail</code>
     */
    public Transition(int sourceID, int targetID, ArrayList<Nail> nails) {
        source = sourceID;
        target = targetID;
        // The given list is stored as is. Nails added later also appear in the caller's list.
        this.nails = nails;
        // All labels start empty, so addGuard and addUpdate can tell when they hold the first
        // clause.
        select = new Label(Label.LabelKind.SELECT);
        guard = new Label(Label.LabelKind.GUARD);
        sync = new Label(Label.LabelKind.SYNCHRONISATION);
        update = new Label(Label.LabelKind.ASSIGNMENT);
    }

    /**
     * @return the source
     */
    public int getSource() {
        return source;
    }

    /**
     * @param source the source to set
     */
    public void setSource(int source) {
        this.source = source;
    }

    /**
     * @return the target
     */
    public int getTarget() {
        return target;
    }

    /**
     * @param target the target to set
     */
    public void setTarget(int target) {
        this.target = target;
    }

    /**
     * @return the nails
     */
    public ArrayList<Nail> getNails() {
        return nails;
    }

    /**
     * @param nails the nails to set
     */
    public void setNails(ArrayList<Nail> nails) {
        this.nails = nails;
    }

    /**
     * @param nail the nail to add
     */
    public void addNail(Nail nail) {
        nails.add(nail);
    }

    /**
     * @return the select
     */
    public Label getSelect() {
        return select;
    }

    /**
     * 
     * @param select
     * @param x position x
     * @param y positon y
     */
    public void setSelect(String select, int x, int y) {
        this.select.setName(select);
        this.select.setPosX(x);
        this.select.setPosY(y);
    }

    /**
     * @return the guard
     */
    public Label getGuard() {
        return guard;
    }

    /**
     * 
     * @param guard
     * @param x
     * @param y
     */
    public void setGuard(String guard, int x, int y) {
        this.guard.setName(guard);
        this.guard.setPosX(x);
        this.guard.setPosY(y);
    }



    /**
     * 
     * @param guard
     */
    public void setGuard(String guard) {
        // Also resets the label position to 0,0.
        setGuard(guard, 0, 0);
    }

    /**
     * Conjoins the given condition to the guard.
     * @param guard
     */
    public void addGuard(String guard) {
        // The first condition fills the empty guard. Later ones are joined with " && " and a
        // newline, e.g. "a" then "b" gives "a && \nb".
        if ("".equals(this.guard.getName())) {
            this.guard.setName(guard);
        } else {
            this.guard.setName(this.guard.getName() + " && \n" + guard);
        }
    }

    /**
     * @return the synchronisation
     */
    public Label getSync() {
        return sync;
    }

    /**
     * Sets the synchronisation on the channel, sending if signal is true
     * and receiving otherwise, and positions the label.
     * @param channel
     * @param signal
     */
    public void setSync(Channel channel, Boolean signal, int x, int y) {
        // signal is a Boolean, so a null value throws on unboxing.
        if (signal) {
            sync.setName(channel.getIdentifier() + "!");
        } else {
            sync.setName(channel.getIdentifier() + "?");
        }

        sync.setPosX(x);
        sync.setPosY(y);
    }

    /**
     * Sets the synchronisation on the channel, sending if signal is true
     * and receiving otherwise.
     * @param channel
     * @param signal
     */
    public void setSync(Channel channel, Boolean signal) {
        if (signal) {
            sync.setName(channel.getIdentifier() + "!");
        } else {
            sync.setName(channel.getIdentifier() + "?");
        }
    }


    /**
     * Takes the text as given, without adding "!" or "?".
     */
    public void setSyncRunOrFire(String name) {
        sync.setName(name);
    }

    /**
     * @return the update
     */
    public Label getUpdate() {
        return update;
    }

    /**
     * 
     * @param update
     * @param x
     * @param y
     */
    public void setUpdate(String update, int x, int y) {
        this.update.setName(update);
        this.update.setPosX(x);
        this.update.setPosY(y);
    }

    /**
     * 
     * @param update
     */
    public void setUpdate(String update) {
        // Also resets the label position to 0,0.
        setUpdate(update, 0, 0);
    }

    /**
     * Appends the given assignment to the update.
     * @param update
     */
    public void addUpdate(String update) {
        // The first assignment fills the empty update. Later ones are joined by a comma and
        // newline, e.g. "x = 0,\ny = 1".
        if ("".equals(this.update.getName())) {
            this.update.setName(update);
        } else {
            this.update.setName(this.update.getName() + ",\n" + update);
        }
    }

    /**
     * @return XML representation of this transition
     */
    Element generateXMLElement() {
        // Children are added in a fixed order: source, target, select, guard, sync, update, then
        // the nails in list order.
        Element result = new Element("transition");
        Element sourceElement = new Element("source");
        
        sourceElement.setAttribute("ref", "id" + source);
        result.addContent(sourceElement);
        
        Element targetElement = new Element("target");
        targetElement.setAttribute("ref", "id" + target);
        result.addContent(targetElement);
        result.addContent(select.generateXMLElement());
        result.addContent(guard.generateXMLElement());
        result.addContent(sync.generateXMLElement());
        result.addContent(update.generateXMLElement());

        for (Nail nail : nails) {
            result.addContent(nail.generateXMLElement());
        }

        return result;
    }
}
