/*
 * Graph of class nodes that also indexes each added node by its canonical name. A lookup by full
 * name is a single map access, while a lookup by simple name scans every indexed node.
 */
package brametor.tir.classinfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import brametor.tir.Graph;

public class ClassGraph extends Graph<AbstractClassNode, IClassVisitor> {

	/**
	 * Filled only by addNode; adding a second node with the same canonical name replaces the
	 * earlier map entry.
	 */
	private Map<String, AbstractClassNode> nameToClassMap = new HashMap<String, AbstractClassNode>();

	public AbstractClassNode getClassFromCanonicalName(String name) {
		return nameToClassMap.get(name);
	}
	
	
	public Set<AbstractClassNode> getClassesFromSimpleName(String name) {
		Set<AbstractClassNode> result = new HashSet<AbstractClassNode>();
		
		for(AbstractClassNode current: nameToClassMap.values()) {
			// For "a.b.C" the simple name is "C"; a name with no dot is skipped, so it never
			// matches a simple-name search.
			int index = current.getCanonicalName().lastIndexOf(".");
			if(index != -1) {
				String simpleName = current.getCanonicalName().substring(index + 1);
				if(simpleName.equals(name)) {
					result.add(current);
				}
			}
		}
	
		return result;
		
	}


	public boolean contains(String canonicalName) {
		return nameToClassMap.containsKey(canonicalName);
	}


	@Override
	public boolean addNode(AbstractClassNode node) {
		// The name is indexed before delegating, so lookup by name finds the node even if
		// super.addNode returns false.
		nameToClassMap.put(node.getCanonicalName(), node);
		return super.addNode(node);
	}




}
