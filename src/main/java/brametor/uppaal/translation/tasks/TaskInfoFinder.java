package brametor.uppaal.translation.tasks;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import brametor.Options;
import brametor.generator.Constants;
import brametor.tir.classinfo.AbstractClassNode;
import brametor.tir.classinfo.ClassGraph;
import brametor.tir.classinfo.PeriodicTask;
import brametor.tir.classinfo.SporadicTask;

/**
 * Compiles the main class source with an annotation processor that gathers periodic and sporadic
 * task definitions.
 */
public class TaskInfoFinder {

	CodeAnalyzerTreeVisitor visitor;
	private Set<PeriodicTask> periodicTasks = new HashSet<PeriodicTask>();
	private Set<SporadicTask> sporadicTasks = new HashSet<SporadicTask>();

	public TaskInfoFinder(ClassGraph classGraph, AbstractClassNode mainClass) {
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null, null);
		List<File> fileList = new LinkedList<File>();

		// source file of the main class, derived from its class file location
		try {
			// Assumes a parallel bin/src layout, e.g. /p/bin/a/Main.class maps to
			// /p/src/a/Main.java. Only the main class source is analysed.
			fileList.add(new File(
					Options.classpath
							.getClassFile(mainClass.getCanonicalName())
							.getPath()
							.replace(
									File.separator + "bin" + File.separator,
									File.separator + "src" + File.separator)
							.replace(".class", ".java")));
		} catch (IOException e) {
			System.err.println("error loading " + Constants.REALTIME_SYSTEM);
			e.printStackTrace();
			// Without the main class source no task could be found.
			System.exit(1);
		}

		Iterable<? extends JavaFileObject> compilationUnits = fileManager
				.getJavaFileObjectsFromFiles(fileList);

		// Uses the same classpath as the analysis so that referenced types resolve during
		// compilation; only the processor runs, so no class file is written beside the source.
		JavaCompiler.CompilationTask task = compiler.getTask(null, fileManager, null,
				Arrays.asList(new String[] { "-proc:only", "-classpath", Options.classpath.toString() }), null,
				compilationUnits);

		LinkedList<AbstractProcessor> processors = new LinkedList<AbstractProcessor>();
		processors.add(new CodeAnalyzerProcessor(classGraph, periodicTasks, sporadicTasks));
		task.setProcessors(processors);

		// The task sets are filled as a side effect of this call, so the getters reflect them only
		// after construction finishes.
		task.call();
		try {
			fileManager.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Set<PeriodicTask> getPeriodicTasks() {
		return this.periodicTasks;
	}

	public Set<SporadicTask> getSporadicTasks() {
		return this.sporadicTasks;
	}
}
