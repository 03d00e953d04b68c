package brametor.uppaal.schedulers;

import brametor.uppaal.UppaalTemplate;

/**
 * This class represents a UPPAAL periodic controller template
 *
 */
public class PeriodicControllerTemplate extends UppaalTemplate {

    /**
     * Creates a new instance of the PeriodicControllerTemplate class.
     *
     * @param name the name of the template
     */
    public PeriodicControllerTemplate(String name) {
        super(name);
    }
}
