package brametor.uppaal;

import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

/**
 * A node of a template. Ids come from one static counter shared by every Location, so ids are
 * unique within the process and are never reused.
 */
public class Location {

    public enum LocationType {
        NORMAL,
        URGENT,
        COMMITED;
    }

    private int id;
    private int posX;
    private int posY;
    private Name name;
    private Label comment;
    private Label invariant;
    private Label exponentialRate;

    private LocationType type;

    /**
     * Constructor
     * @param name
     */
    public Location(String name) {
        this(name, LocationType.NORMAL, 0, 0);
    }

    List<String> codeLines = new LinkedList<String>();

    /**
	 * Add line/instruction to this location (block).
	 * @param line Code line to be added.
	 */
	public void addCodeLine(String line) {
		// A line already present is skipped, so each line is kept once, in first-added order.
		if (!codeLines.contains(line))
			codeLines.add(line);
	}

    /**
     * Constructor
     * @param name
     * @param type
     * @param x
     * @param y
     */
    public Location(String name, LocationType type, int x, int y) {
        id = generateId();
        // The id is appended to keep names distinct, e.g. "start" with id 3 becomes "start3".
        this.name = new Name(name + id, x, y);
        this.type = type;
        posX = x;
        posY = y;
        comment = new Label("", Label.LabelKind.COMMENTS, x, y);
        invariant = new Label("", Label.LabelKind.INVARIANT, x, y);
        exponentialRate = new Label("", Label.LabelKind.EXPONENTIAL_RATE, x, y);
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @return the posX
     */
    public int getPosX() {
        return posX;
    }

    /**
     * @param posX the posX to set
     */
    public void setPosX(int posX) {
        // Shifts the name and invariant labels by the same offset so they keep their place
        // relative to the location. The comment and exponential-rate labels keep their positions.
        int diff = posX - this.posX;

        name.setPosX(name.getPosX() + diff);
        invariant.setPosX(invariant.getPosX() + diff);

        this.posX = posX;
    }

    /**
     * @return the posY
     */
    public int getPosY() {
        return posY;
    }

    /**
     * @param posY the posY to set
     */
    public void setPosY(int posY) {
        // Same offset rule as setPosX, applied to the y axis.
        int diff = posY - this.posY;

        name.setPosY(name.getPosY() + diff);
        invariant.setPosY(invariant.getPosY() + diff);

        this.posY = posY;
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
    public void setName(Name name) {
        this.name = name;
    }

    public LocationType getType() {
        return type;
    }

    public void setType(LocationType type) {
        this.type = type;
    }

    /**
     * @return the comment followed by the code lines
     */
    public Label getComment() {
    	// Builds a new label on each call, so the stored comment never accumulates the code lines.
    	// Each code line follows on its own line.
    	StringBuilder sb = new StringBuilder(comment.getName());
    	for (String codeString : codeLines) {
        	sb.append("\n" + codeString);
		}
        String newLabelName = sb.toString();
    	return new Label(newLabelName, Label.LabelKind.COMMENTS, comment.getPosX(), comment.getPosY());
    }

    /**
     * @param comment the comment to set
     */
    public void setComment(String comment) {
        this.comment.setName(comment);
    }

    /**
     * @return the invariant
     */
    public Label getInvariant() {
        return invariant;
    }

    /**
     * @param invariant the invariant to set
     */
    public void setInvariant(String invariant) {
        this.invariant.setName(invariant);
    }

    /**
     * @param invariant the invariant to set
     */
    public void setInvariant(String invariant, int x, int y) {
        this.invariant.setName(invariant);
        this.invariant.setPosX(x);
        this.invariant.setPosY(y);
    }

    /**
     * @param x the position to set
     */
    public void setInvarinatPosition(int x, int y) {
        invariant.setPosX(x);
        invariant.setPosY(y);
    }

    /**
     * @return the exponential rate
     */
    public Label getExponentialRate() {
        return exponentialRate;
    }

    /**
     * @param expRate the exponential rate to set
     */
    public void setExponentialRate(String expRate) {
        exponentialRate.setName(expRate);
    }

    /**
     * @param expRate the exponential rate to set
     */
    public void setExponentialRate(String expRate, int x, int y) {
        exponentialRate.setName(expRate);
        exponentialRate.setPosX(x);
        exponentialRate.setPosY(y);
    }

    /**
     * @param x the position to set
     */
    public void setExponentialRatePosition(int x, int y) {
        exponentialRate.setPosX(x);
        exponentialRate.setPosY(y);
    }


    /**
     * @return XML representation of this location
     */
    Element generateXMLElement() {
        Element result = new Element("location");

        // The "id" prefix must match the ref values that transitions and init write.
        result.setAttribute("id", "id" + id);
        result.setAttribute("x", Integer.toString(posX));
        result.setAttribute("y", Integer.toString(posY));

        result.addContent(getName().generateXMLElement());
        result.addContent(getComment().generateXMLElement());
        result.addContent(getInvariant().generateXMLElement());
        result.addContent(getExponentialRate().generateXMLElement());

        // NORMAL adds no marker element.
        if (type == LocationType.COMMITED) {
            result.addContent(new Element("committed"));
        } else if (type == LocationType.URGENT) {
            result.addContent(new Element("urgent"));
        }

        return result;
    }
    
    @Override
    public String toString() {
    	
    	return name.toString();
    }

    private int wcet;

    public void setWCET(int wcet) {
        this.wcet = wcet;
    }

    public int getWCET() {
        return wcet;
    }

    private static int idCount = 0;

    private static int generateId() {
        // Post-increment, so the first location gets id 0.
        return idCount++;
    }
}
