package brametor.uppaal.translation.tasks;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.util.TreePath;
import com.sun.source.util.Trees;

import brametor.tir.classinfo.ClassGraph;
import brametor.tir.classinfo.PeriodicTask;
import brametor.tir.classinfo.SporadicTask;

/**
 * Annotation processor handed to the compiler by <code>TaskInfoFinder</code>. It claims no
 * annotations; it only scans the source trees of the compiled classes for task definitions, which
 * <code>CodeAnalyzerTreeVisitor</code> adds to the given sets.
 */
@SupportedAnnotationTypes("*")
class CodeAnalyzerProcessor extends AbstractProcessor {

	private ClassGraph classGraph;
	private Set<PeriodicTask> periodicTasks;
	private Set<SporadicTask> sporadicTasks;
	private Trees trees;
	// A file holding several top-level classes is scanned once.
	private Set<CompilationUnitTree> scannedUnits = new HashSet<CompilationUnitTree>();

	public CodeAnalyzerProcessor(ClassGraph classGraph, Set<PeriodicTask> periodicTasks, Set<SporadicTask> sporadicTasks) {
		this.classGraph = classGraph;
		this.periodicTasks = periodicTasks;
		this.sporadicTasks = sporadicTasks;
	}

	@Override
	public synchronized void init(ProcessingEnvironment processingEnv) {
		super.init(processingEnv);
		// Trees needs the processing environment, so it can only be obtained here and not in the
		// constructor.
		trees = Trees.instance(processingEnv);
	}

	@Override
	public SourceVersion getSupportedSourceVersion() {
		// This accepts any source level the running compiler supports.
		return SourceVersion.latestSupported();
	}

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		for (Element element : roundEnv.getRootElements()) {
			TreePath path = trees.getPath(element);
			// Trees.getPath gives null for elements with no source tree, such as those from class
			// files, so they are skipped.
			if (path == null)
				continue;
			CompilationUnitTree unit = path.getCompilationUnit();
			// The set lives as long as the processor, so a unit is scanned once across all rounds.
			if (scannedUnits.add(unit)) {
				// A fresh visitor is used per unit, and all of them write into the same task sets.
				new CodeAnalyzerTreeVisitor(classGraph, periodicTasks, sporadicTasks).scan(new TreePath(unit), trees);
			}
		}
		// Claims nothing, so other processors still see the annotations.
		return false;
	}
}
