package brametor.uppaal;

import org.jdom.Element;

/**
 * A positioned piece of text of the model: the name of a template or location, and the base of
 * <code>Label</code> and <code>Parameter</code>.
 */
public class Name {

    private String name;
    private int posX;
    private int posY;

    /**
     * Creates a name at position 0,0.
     * @param name
     */
    public Name(String name) {
        // Both coordinates are 0 until setPosX or setPosY is called.
        this(name, 0, 0);
    }

    /**
     * @param name
     * @param x
     * @param y
     */
    public Name(String name, int x, int y) {
        this.name = name;
        posX = x;
        posY = y;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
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
        this.posY = posY;
    }

    @Override
    public String toString() {
        // Only the text, without the position, so a name can be joined straight into model text.
        return name;
    }

    /**
     * The element is named after the class in lower case, so Name, Label and Parameter give
     * name, label and parameter elements, each holding the text and its position.
     * @return XML representation of this name
     */
    Element generateXMLElement() {
        // The element name comes from the runtime class. Renaming Name, Label or Parameter
        // therefore changes the element that is written.
        Element result = new Element(getClass().getSimpleName().toLowerCase());

        result.setAttribute("x", Integer.toString(posX));
        result.setAttribute("y", Integer.toString(posY));
        // The position goes in attributes and the text is the element content. An empty text is
        // later dropped for labels, for names of locations and for template parameters.
        result.setText(name);

        return result;
    }
}
