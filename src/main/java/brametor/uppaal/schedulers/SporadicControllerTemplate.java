package brametor.uppaal.schedulers;

import brametor.uppaal.UppaalTemplate;

/**
 * This class represents a UPPAAL sporadic controller template
 *
 */
public class SporadicControllerTemplate extends UppaalTemplate {

    /**
     * Creates a new instance of the SporadicControllerTemplate class.
     *
     * @param name the name of the template
     */
    public SporadicControllerTemplate(String name) {
        super(name);
    }
}
