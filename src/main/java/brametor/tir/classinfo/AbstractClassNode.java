package brametor.tir.classinfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.bcel.classfile.JavaClass;

import brametor.tir.Node;
import brametor.tir.methods.MethodInformation;

public abstract class AbstractClassNode extends Node<IClassVisitor> {

	private Logger logger = Logger.getLogger("generator");
	private String canonicalName;
	JavaClass javaClass;
	private ClassGraph classGraph;
	
	public JavaClass getJavaClass() {
		return javaClass;
	}

	public void setJavaClass(JavaClass javaClass) {
		this.javaClass = javaClass;
	}


	
	public AbstractClassNode(String canonicalName, ClassGraph classGraph) {
		this.canonicalName = canonicalName;
		this.classGraph = classGraph;
	}
	
	/**
	 * Check if an implementation exists in the class scope and if not go up the inheritance tree. If no implementation can be found null is returned.
	 * 
	 * @param methodName
	 * @param methodSignature
	 * @return the found implementation, or null
	 */
	public MethodInformation getConcreteMethodImplementation(String methodName, String methodSignature) {
		// Starts in this class and follows the single predecessor upward. Returns null once a
		// class with no predecessors is reached without a match.
		AbstractClassNode current = this;
		MethodInformation methodInformation = current.getMethod(methodName, methodSignature);
	
		while(methodInformation == null) {
			List<AbstractClassNode> list = classGraph.getPreds(current);
			if(list.size() == 0) {
				logger.info("No parent implementation for method: " + getCanonicalName() + "." + methodName + methodSignature);
				break;
			}
			// More than one predecessor fails only with assertions enabled; otherwise the first
			// one is followed.
			assert(list.size() == 1) : "Class contains more than one predecessor! (multiple inheritance?)";
			
			current = list.get(0);
			methodInformation = current.getMethod(methodName, methodSignature);
			
		}
		

		
		return methodInformation;
	}



	/**
	 * 
	 * @return Fully Qualified name of the class
	 */
	public String getCanonicalName() {
		return canonicalName;
	}
	
	// A map from method name plus signature to the method information
	private Map<String, MethodInformation> methods = new HashMap<String, MethodInformation>();

	public Map<String, MethodInformation> getMethods() {
		return methods;
	}

	/**
	 * Keys join name and signature, e.g. "run" and "()V" give "run()V".
	 */
	public MethodInformation getMethod(String methodName, String methodSignature) {
		return methods.get(methodName + methodSignature);
	}
	
	public MethodInformation getMethod(String methodNameAndSignature) {
		return methods.get(methodNameAndSignature);
	}

	/**
	 * A method with the same name and signature replaces the earlier entry.
	 */
	public void addMethod(MethodInformation method) {
		methods.put(method.getName() + method.getSignature(), method);
	}
	
	

	@Override
	public abstract void accept(IClassVisitor v);
	
	public boolean isAbstract() {
		return false;
	}

	/**
	 * Determine if this class inherits from the given class node. The comparison is done with fully qualified names.
	 * 
	 * @param className
	 * @param classGraph
	 * @return
	 */
	public boolean inheritsFrom(String className, ClassGraph classGraph) {
		// A class never counts as inheriting from itself. The walk uses the graph passed in, not
		// the one given at construction.
		if(canonicalName.equals(className)) {
			return false;
		}
		
		boolean result = false;
		AbstractClassNode parent = this;
		while(!result) {			
			if(parent.getCanonicalName().equals(className)) {
				result = true;
			}
			
			if(!result && classGraph.getPreds(parent).size() == 0) {
				return false;
			}
			
			// Moves to the last predecessor listed; with a single parent that is simply the
			// parent.
			for(AbstractClassNode current : classGraph.getPreds(parent)) {
				parent = current;
			}
		}

		return result;
	}


}
