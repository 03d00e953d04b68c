/*
 * Template built from method information, with no behaviour of its own.
 */
package brametor.uppaal;

import brametor.tir.methods.MethodInformation;

public class PublicMethod extends UppaalTemplate {

    public PublicMethod(MethodInformation methodInformation) {

        super(methodInformation);
    }
}
