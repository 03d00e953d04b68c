package brametor.uppaal;

import brametor.tir.methods.MethodInformation;

/**
 * Class for Template of specific run method.
 * 
 *  
 */
public class PeriodicRunMethod extends UppaalTemplate {
    
    /**
     * Contructor of run method template
     * @param methodInformation
     */
    public PeriodicRunMethod(MethodInformation methodInformation) {

        // All setup, including the name from the method information, happens in UppaalTemplate.
        super(methodInformation);
    }
}
