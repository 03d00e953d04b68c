package brametor.uppaal;

import org.jdom.Element;

/**
 * A bend point of a transition.
 * @see <code>Transition</code>
 */
public class Nail {

    private int posX;
    private int posY;

    /**
     * @param x
     * @param y
     */
    public Nail(int x, int y) {
        posX = x;
        posY = y;
    }

    /**
     * @return the posX
     */
    public int getPosX() {
        return posX;
    }

    /**
     * @return the posY
     */
    public int getPosY() {
        return posY;
    }

    /**
     * @return XML representation of this nail
     */
    Element generateXMLElement() {
        // Written as decimal attributes, for example posX 120 and posY -40 give <nail x="120"
        // y="-40"/>.
        Element result = new Element("nail");

        result.setAttribute("x", Integer.toString(posX));
        result.setAttribute("y", Integer.toString(posY));

        return result;
    }
}
