// Stand-in for java.lang.Object of the JOP class library: the root class, naming no other class.
package java.lang;

/**
 * Unlike the platform's java.lang.Object, this declares no equals, hashCode or toString.
 */
public class Object {

	public Object() {
	}
}
