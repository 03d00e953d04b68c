package brametor.uppaal.translation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import brametor.Options;
import brametor.generator.Constants;
import brametor.tir.IntermediateData;
import brametor.tir.classinfo.PeriodicTask;
import brametor.tir.classinfo.SporadicTask;
import brametor.uppaal.UppaalModel;
import brametor.uppaal.translation.analysis.CHASootDevirtualizationAnalysis;
import brametor.uppaal.translation.analysis.IDevirtualizationAnalysis;
import brametor.uppaal.translation.analysis.NaiveDevirtualizationAnalysis;
import brametor.uppaal.translation.analysis.RTAAndVTASootDevirtualizationAnalysis;
import brametor.uppaal.translation.analysis.RTASootDevirtualizationAnalysis;
import brametor.uppaal.translation.analysis.VTASootDevirtualizationAnalysis;
import brametor.uppaal.translation.tasks.ConcreteMethodDecorator;
import brametor.uppaal.translation.tasks.TaskInfoFinder;

/**
 * Generates the corresponding Uppaal Model.
 */
public class UppaalTranslation {

	/**
	 * Generates the corresponding Uppaal Model given an intermediate model.
	 * 
	 * @param im
	 *            The intermediate model that contains an intermediate
	 *            interpretation of the program.
	 * @return Returns the uppaal model.
	 */
	public static UppaalModel generateUppaalModel(IntermediateData im) {
		UppaalModel model = new UppaalModel();
		ArrayList<ThreadDeadline> threadDeadlines = new ArrayList<>();

		// Find the instantiation of the tasks (periodic and sporadic)
		TaskInfoFinder tif = new TaskInfoFinder(im.getClassGraph(), im.getMainClass());
		Set<PeriodicTask> periodicTasks = tif.getPeriodicTasks();
		Set<SporadicTask> sporadicTasks = tif.getSporadicTasks();

		// Select the devirtualization analysis
		IDevirtualizationAnalysis devirtualizer = null;
		// The default branch ends the process, so devirtualizer is never null past this switch.
		switch (Options.DEVIRTUALIZATION_METHOD) {
			case NAIVE:
				devirtualizer = new NaiveDevirtualizationAnalysis(im.getClassGraph());
				break;
			case CHA:
				devirtualizer = new CHASootDevirtualizationAnalysis(im.getMainClass().getCanonicalName(), Options.MAIN_ENTRY_POINT, im.getClassGraph());
				break;
			case RTA:
				devirtualizer = new RTASootDevirtualizationAnalysis(im.getMainClass().getCanonicalName(), Options.MAIN_ENTRY_POINT, im.getClassGraph());
				break;
			case VTA:
				devirtualizer = new VTASootDevirtualizationAnalysis(im.getMainClass().getCanonicalName(), Options.MAIN_ENTRY_POINT, im.getClassGraph());
				break;
			case RTAVTA:
				devirtualizer = new RTAAndVTASootDevirtualizationAnalysis(im.getMainClass().getCanonicalName(),
						Options.MAIN_ENTRY_POINT, im.getClassGraph());
				break;
			default:
				String msg = "Not capable of setting the devirtualization technique.";
				System.err.println(msg);
				System.exit(-1);
		}

		assert devirtualizer != null : "devirtualizer is null";

		ConcreteMethodDecorator cmd = new ConcreteMethodDecorator(devirtualizer);

		// Assign tID to the periodic tasks and decorate their run methods
		for (PeriodicTask pt : periodicTasks) {
			// tIDs start at 1. Periodic tasks get 1..P in set iteration order, and sporadic tasks
			// continue at P+1..P+S. For example, 2 periodic and 3 sporadic tasks get 1, 2 and then
			// 3, 4, 5.
			model.nrPeriodicThreads++;

			pt.setTID(model.nrPeriodicThreads);

			threadDeadlines.add(new ThreadDeadline(pt.getDeadline(), pt.getTID()));

			cmd.decorateMethods(pt.getInstanceOf().getMethod("run", Constants.RUN_METHOD_SIGNATURE),
					im.getClassGraph());
		}

		// Assign tID to the sporadic tasks and decorate their run methods
		for (SporadicTask st : sporadicTasks) {
			model.nrSporadicThreads++;

			st.setTID(model.nrPeriodicThreads + model.nrSporadicThreads);

			threadDeadlines.add(new ThreadDeadline(st.getDeadline(), st.getTID()));

			cmd.decorateMethods(st.getInstanceOf().getMethod("run", Constants.RUN_METHOD_SIGNATURE),
					im.getClassGraph());
		}

		// Saving the tasks to the model, now decorated
		model.setPeriodicTasks(periodicTasks);
		model.setSporadicTasks(sporadicTasks);

		if (!Constants.DISABLE_TASKS) {
			// Generate a priority array with deadline monotonic
			int priority = model.nrPeriodicThreads + model.nrSporadicThreads;

			if (priority > 0) {
				// Deadline monotonic: the earliest deadline gets the largest value, equal to the
				// thread count, and values count down to 1. The array is indexed by tID - 1
				// because tIDs start at 1. For example, deadlines tID1=50, tID2=10, tID3=30 give
				// {1, 3, 2}. The sort is stable, so among equal deadlines the lower tID gets the
				// higher value.
				Collections.sort(threadDeadlines);

				int[] priorities = new int[priority];

				for (ThreadDeadline td : threadDeadlines) {
					priorities[td.tID - 1] = priority;
					priority--;
				}

				// This emits a declaration such as "int threadPriority[ThreadID] = {1, 3, 2};".
				StringBuilder sb = new StringBuilder();
				sb.append("int threadPriority[ThreadID] = {");
				sb.append(priorities[0]);
				for (int i = 1; i < priorities.length; i++) {
					sb.append(", ").append(priorities[i]);
				}
				sb.append("};");
				model.getDeclarations().addString(sb.toString());
			} else {
				// With no threads the array is declared without an initializer.
				model.getDeclarations().addString("int threadPriority[ThreadID];");
			}
		}

		// Make nodes and outgoing transitions
		TemplateCreatorClassVisitor classVisitor = new TemplateCreatorClassVisitor(model, im.getClassGraph(),
				sporadicTasks);

		// Templates are built last, after the tIDs, the decorated run methods and the priority
		// declaration are in the model.
		im.getClassGraph().accept(classVisitor);

		return model;
	}

}
