/*
 * Scans a Java syntax tree for object creations and turns real-time thread constructions, together
 * with their parameter objects, into periodic or sporadic task records. Constructing a class that
 * is, or inherits from, the periodic or sporadic thread class opens a pending task. The next
 * construction of the matching parameters class fills in that task's timing values, adds it to the
 * caller's set and clears the pending slot. Class names are resolved against the class graph by
 * canonical name first, then by simple name, and any malformed parameter list or ambiguous simple
 * name logs a message and ends the process.
 */
package brametor.uppaal.translation.tasks;

import com.sun.source.tree.ClassTree;
import com.sun.source.tree.ExpressionTree;
import com.sun.source.tree.LiteralTree;
import com.sun.source.tree.MethodInvocationTree;
import com.sun.source.tree.MethodTree;
import com.sun.source.tree.NewClassTree;
import com.sun.source.tree.Tree;
import com.sun.source.util.TreePathScanner;
import com.sun.source.util.Trees;

import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import brametor.generator.Constants;
import brametor.tir.classinfo.AbstractClassNode;
import brametor.tir.classinfo.ClassGraph;
import brametor.tir.classinfo.PeriodicTask;
import brametor.tir.classinfo.SporadicTask;

class CodeAnalyzerTreeVisitor extends TreePathScanner<Object, Trees> {

	private ClassGraph classGraph;
	private Logger logger = Logger.getLogger("generator");
	/**
	 * Pending task opened by the last thread construction and not yet matched with a parameters
	 * object; a second thread construction before that overwrites it, and the slot is reset to
	 * null once the parameters are stored.
	 */
	private PeriodicTask resultPeriodic;
	private SporadicTask resultSporadic;

	/**
	 * Shared with the creator, which reads the collected tasks from these sets after scanning; the
	 * visitor only adds to them.
	 */
	private Set<PeriodicTask> periodicList;
	private Set<SporadicTask> sporadicList;

	public CodeAnalyzerTreeVisitor(ClassGraph classGraph, Set<PeriodicTask> periodicList, Set<SporadicTask> sporadicList) {
		this.classGraph = classGraph;
		this.periodicList = periodicList;
		this.sporadicList = sporadicList;
	}

	@Override
	public Object visitNewClass(NewClassTree newClass, Trees trees) {
		// getIdentifier gives the name as written in the source, which may be simple or qualified,
		// so findClass tries both forms.
		String className = newClass.getIdentifier().toString();
		AbstractClassNode currentClass = findClass(className);
		
		if (currentClass == null) {
			// Unknown classes are still descended into, so constructions nested in their arguments
			// are seen.
			return super.visitNewClass(newClass, trees);
		}

		// A thread construction only records a pending task; because the super call at the end
		// scans the arguments after this node, a parameters object created inline in the thread's
		// constructor call is visited next and completes it.
		if (currentClass.inheritsFrom(Constants.PERIODIC_THREAD, classGraph)
				|| currentClass.getCanonicalName().equals(Constants.PERIODIC_THREAD)) {
			resultPeriodic = new PeriodicTask(currentClass);

		} else if (currentClass.inheritsFrom(Constants.SPORADIC_THREAD, classGraph)
				|| currentClass.getCanonicalName().equals(Constants.SPORADIC_THREAD) ) {
			resultSporadic = new SporadicTask(currentClass);
		} else if (currentClass.getCanonicalName().equals(Constants.PERIODIC_PARAMETERS)) {
			// A parameters construction with no pending periodic task is skipped, so parameters
			// are only taken in after a thread construction.
			if (resultPeriodic != null) {
				// Period comes from argument 0, deadline from argument 1 or else equals the
				// period, and offset from argument 2 or else stays 0; one to three arguments are
				// accepted.
				long period = 0, deadline = 0, offset = 0;
				List<? extends ExpressionTree> arguments = newClass.getArguments();
				try {
					if (arguments.size() > 3 || arguments.size() < 1) {
						throw new Exception("argument size");
					}

					// Each time value is either a RelativeTime construction, whose first
					// constructor argument must be a literal and is scaled by getRelativeTime, or
					// a bare int literal multiplied by 1000, so 20 becomes 20000.
					if (arguments.get(0).getKind().equals(Tree.Kind.NEW_CLASS)) {
						NewClassTree newClassTree = (NewClassTree) arguments.get(0);
						AbstractClassNode param = findClass(newClassTree.getIdentifier().toString());
						if ((param == null)
								|| !(param.getCanonicalName().equals(Constants.RELATIVETIME) || param
										.inheritsFrom(Constants.RELATIVETIME, this.classGraph))) {
							throw new Exception("argument 1 is not RelativeTime");
						}
						// The cast to LiteralTree throws ClassCastException for a non-literal
						// argument such as a variable, which the catch below handles like any
						// other parse error.
						period = getRelativeTime((LiteralTree) newClassTree.getArguments().get(0),
								param.getCanonicalName());
					} else if (arguments.get(0).getKind().equals(Tree.Kind.INT_LITERAL)) {
						LiteralTree literal = (LiteralTree) arguments.get(0);
						period = ((Integer) literal.getValue()).longValue() * 1000L;
					} else {
						throw new Exception("argument 0");
					}

					if (arguments.size() > 1) {

						if (arguments.get(1).getKind().equals(Tree.Kind.NEW_CLASS)) {
							NewClassTree newClassTree = (NewClassTree) arguments.get(1);
							AbstractClassNode param = findClass(newClassTree.getIdentifier().toString());
							if ((param == null)
									|| !(param.getCanonicalName().equals(Constants.RELATIVETIME) || param
											.inheritsFrom(Constants.RELATIVETIME, this.classGraph))) {
								throw new Exception("argument 1 is not RelativeTime");
							}
							deadline = getRelativeTime((LiteralTree) newClassTree.getArguments().get(0),
									param.getCanonicalName());
						} else if (arguments.get(1).getKind().equals(Tree.Kind.INT_LITERAL)) {
							LiteralTree literal = (LiteralTree) arguments.get(1);
							deadline = ((Integer) literal.getValue()).longValue() * 1000L;
						} else {
							throw new Exception("argument 1 is not RelativeTime");
						}
					} else {
						deadline = period;
					}

					if (arguments.size() > 2) {
						if (arguments.get(2).getKind().equals(Tree.Kind.NEW_CLASS)) {
							NewClassTree newClassTree = (NewClassTree) arguments.get(2);

							AbstractClassNode param = findClass(newClassTree.getIdentifier().toString());

							if ((param == null)
									|| !(param.getCanonicalName().equals(Constants.RELATIVETIME) || param
											.inheritsFrom(Constants.RELATIVETIME, this.classGraph))) {
								throw new Exception("argument 2 is not RelativeTime");
							}
							offset = getRelativeTime((LiteralTree) newClassTree.getArguments().get(0),
									param.getCanonicalName());
						} else if (arguments.get(2).getKind().equals(Tree.Kind.INT_LITERAL)) {
							LiteralTree literal = (LiteralTree) arguments.get(2);
							offset = ((Integer) literal.getValue()).longValue() * 1000L;
						} else {
							throw new Exception("argument 2 is not RelativeTime");
						}
					}
				} catch (Exception e) {
					// Every failure, casts included, ends the process, so the setters below only
					// run with fully parsed values.
					logger.severe("Error parsing Periodic Parameters! " + e.getMessage());
					System.exit(-1);
				}

				resultPeriodic.setPeriod(period);
				resultPeriodic.setDeadline(deadline);
				resultPeriodic.setOffset(offset);

				periodicList.add(resultPeriodic);

				resultPeriodic = null;

			}
		} else if (currentClass.getCanonicalName().equals(Constants.SPORADIC_PARAMETERS)) {
			if (resultSporadic != null) {
				// Sporadic parameters need two or three arguments: an int literal event at index
				// 0, the minimum inter-arrival time at index 1, and an optional deadline at index
				// 2 that defaults to the inter-arrival time.
				int event = 0;
				long minInter = 0, deadline = 0;
				List<? extends ExpressionTree> arguments = newClass.getArguments();
				try {
					if (arguments.size() > 3 || arguments.size() < 2) {
						throw new Exception("argument size");
					}

					if (arguments.get(0).getKind().equals(Tree.Kind.INT_LITERAL)) {
						LiteralTree literal = (LiteralTree) arguments.get(0);
						// Unboxed as an int without scaling, unlike the time values.
						event = (Integer) literal.getValue();
					} else {
						throw new Exception("argument 0");
					}

					if (arguments.get(1).getKind().equals(Tree.Kind.NEW_CLASS)) {
						NewClassTree newClassTree = (NewClassTree) arguments.get(1);

						AbstractClassNode param = findClass(newClassTree.getIdentifier().toString());

						if ((param == null)
								|| !(param.getCanonicalName().equals(Constants.RELATIVETIME) || param
										.inheritsFrom(Constants.RELATIVETIME, this.classGraph))) {
							throw new Exception("argument 1 is not RelativeTime");
						}
						minInter = getRelativeTime((LiteralTree) newClassTree.getArguments().get(0),
								param.getCanonicalName());
					} else if (arguments.get(1).getKind().equals(Tree.Kind.INT_LITERAL)) {
						LiteralTree literal = (LiteralTree) arguments.get(1);
						minInter = ((Integer) literal.getValue()).longValue() * 1000L;
					} else {
						throw new Exception("argument 1");
					}

					if (arguments.size() == 3) {
						if (arguments.get(2).getKind().equals(Tree.Kind.NEW_CLASS)) {
							NewClassTree newClassTree = (NewClassTree) arguments.get(2);
							AbstractClassNode param = findClass(newClassTree.getIdentifier().toString());

							if ((param == null)
									|| !(param.getCanonicalName().equals(Constants.RELATIVETIME) || param
											.inheritsFrom(Constants.RELATIVETIME, this.classGraph))) {
								throw new Exception("argument 1 is not RelativeTime");
							}

							deadline = getRelativeTime((LiteralTree) newClassTree.getArguments().get(0),
									param.getCanonicalName());
						} else if (arguments.get(2).getKind().equals(Tree.Kind.INT_LITERAL)) {
							LiteralTree literal = (LiteralTree) arguments.get(2);
							deadline = ((Integer) literal.getValue()).longValue() * 1000L;
						} else {
							throw new Exception("argument 2 is not RelativeTime");
						}
					} else {
						deadline = minInter;
					}
				} catch (Exception e) {
					logger.severe("Error parsing Sporadic Parameters! " + e.getMessage());
					System.exit(-1);
				}

				resultSporadic.setEvent(event);
				resultSporadic.setMinInterarrival(minInter);
				resultSporadic.setDeadline(deadline);

				sporadicList.add(resultSporadic);

				resultSporadic = null;
			}
		}
		// Always descends into the construction's children, whichever branch ran above.
		return super.visitNewClass(newClass, trees);
	}

	/**
	 * Converts a RelativeTime constructor literal by a factor chosen from the concrete class name:
	 * 1,000,000,000 for the seconds class, 1,000,000 for milli, 1,000 for micro, and 1 for nano or
	 * the base RelativeTime class. Int values are widened to long before multiplying, so 5 seconds
	 * gives 5,000,000,000 without int overflow. An unmatched class name, or a literal that is
	 * neither int nor long, throws.
	 */
	private long getRelativeTime(LiteralTree literalTree, String className) throws Exception {
		if (literalTree.getValue() instanceof Integer) {
			if (className.equals(Constants.RELATIVETIMESECONDS)) {
				return ((Integer) literalTree.getValue()).longValue() * 1000000000L;
			}
			if (className.equals(Constants.RELATIVETIMEMILLI)) {
				return ((Integer) literalTree.getValue()).longValue() * 1000000L;
			}
			if (className.equals(Constants.RELATIVETIMEMICRO)) {
				return ((Integer) literalTree.getValue()).longValue() * 1000L;
			}
			if (className.equals(Constants.RELATIVETIMENANO)) {
				return ((Integer) literalTree.getValue());

			}
			if (className.equals(Constants.RELATIVETIME)) {
				return ((Integer) literalTree.getValue());
			}
			throw new Exception("min inter-arrival error!");
		} else if (literalTree.getValue() instanceof Long) {
			if (className.equals(Constants.RELATIVETIMESECONDS)) {
				return ((Long) literalTree.getValue() * 1000000000);
			}
			if (className.equals(Constants.RELATIVETIMEMILLI)) {
				return ((Long) literalTree.getValue() * 1000000);
			}
			if (className.equals(Constants.RELATIVETIMEMICRO)) {
				return ((Long) literalTree.getValue() * 1000);
			}
			if (className.equals(Constants.RELATIVETIMENANO)) {
				return ((Long) literalTree.getValue());
			}
			if (className.equals(Constants.RELATIVETIME)) {
				return ((Long) literalTree.getValue());
			}
			throw new Exception("min inter-arrival error!");
		} else {
			throw new Exception("error parsing RelativeTime!");
		}
	}

	/**
	 * Returns the class with this canonical name if there is one; otherwise it returns the single
	 * class with this simple name, or null when none matches. Two or more classes sharing the
	 * simple name print each candidate and end the process.
	 */
	private AbstractClassNode findClass(String className) {
		AbstractClassNode currentClass = classGraph.getClassFromCanonicalName(className);
		if (currentClass == null) {
			Set<AbstractClassNode> classes = classGraph.getClassesFromSimpleName(className);
			if (classes.size() > 1) {
				logger.severe("Ambiguous classname: "
						+ className
						+ ". Either rename class to unique name or use canonical name.");
				for (AbstractClassNode classNode : classes) {
					System.err.println("class: " + classNode.getCanonicalName());
				}
				System.exit(-1);
			} else if (classes.size() >= 1) {
				// Reached only with exactly one match, since larger sets exited above.
				currentClass = (AbstractClassNode) classes.toArray()[0];
			}
		}
		return currentClass;
	}

	@Override
	public Object visitMethodInvocation(MethodInvocationTree methodInv, Trees trees) {
		return super.visitMethodInvocation(methodInv, trees);
	}

	@Override
	public Object visitClass(ClassTree classT, Trees trees) {
		return super.visitClass(classT, trees);
	}

	@Override
	public Object visitMethod(MethodTree methodT, Trees trees) {
		return super.visitMethod(methodT, trees);
	}
}
