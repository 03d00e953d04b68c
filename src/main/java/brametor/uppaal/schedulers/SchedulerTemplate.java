package brametor.uppaal.schedulers;

import brametor.uppaal.UppaalTemplate;

/**
 * This class represents a UPPAAL scheduler template
 *
 */
public class SchedulerTemplate extends UppaalTemplate {

    /**
     * Creates a new instance of the SchedulerTemplate class.
     *
     * @param name the name of the template
     */
    public SchedulerTemplate(String name) {
        super(name);
    }
}
