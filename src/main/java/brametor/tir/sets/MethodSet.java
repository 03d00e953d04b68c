package brametor.tir.sets;

import java.util.HashSet;
import java.util.Iterator;

import brametor.tir.methods.MethodInformation;

/**
 * Identity follows MethodInformation's equals and hashCode, which are not overridden here.
 */
public class MethodSet extends HashSet<MethodInformation> {

	private static final long serialVersionUID = 5361322544140497963L;

	// Global set of all created methods
	public static MethodSet globalSet = new MethodSet();

	/**
	 * Map this collection to other collection (name mapping)
	 * @param regex name regular expression to filter the collection
	 * @return new MethodSet with the matching names.
	 */
	public MethodSet getMapFromName(String regex) {
		MethodSet resultSet = new MethodSet();

		Iterator<MethodInformation> methodIterator = this.iterator();
		while (methodIterator.hasNext()) {
			MethodInformation method = methodIterator.next();

			if (method.getName().matches(regex)) {
				resultSet.add(method);
			}
		}

		return resultSet;
	}

	/**
	 * Map this collection to other collection (signature mapping)
	 * @param regex signature regular expression to filter the collection
	 * @return new MethodSet with the matching signatures.
	 */
	public MethodSet getMapFromSignature(String regex) {
		MethodSet resultSet = new MethodSet();

		Iterator<MethodInformation> methodIterator = this.iterator();
		while (methodIterator.hasNext()) {
			MethodInformation method = methodIterator.next();

			if (method.getSignature().matches(regex)) {
				resultSet.add(method);
			}
		}

		return resultSet;
	}
}
