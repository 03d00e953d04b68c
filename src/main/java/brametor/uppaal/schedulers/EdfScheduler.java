package brametor.uppaal.schedulers;

import brametor.uppaal.declarations.Declarations;

/**
 * All four getters return null, so this class supplies no templates or declarations to callers.
 */
public class EdfScheduler extends AbstractSchedulerUppaalModel{

	@Override
	public SchedulerTemplate getScheduler() {
		return null;
	}

	@Override
	public PeriodicControllerTemplate getPeriodicController() {
		return null;
	}

	@Override
	public SporadicControllerTemplate getSporadicController() {
		return null;
	}

	@Override
	public Declarations getDeclarations() {
		return null;
	}

}
