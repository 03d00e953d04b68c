/*
 * Builds UPPAAL timed-automaton templates for periodic and sporadic threads, which scheduler
 * subclasses pair with their own scheduler template and global declarations. Each subclass passes
 * in two call strings: one is spliced into the release update and the other into the completion
 * update. Options flags decide which optional clocks (wcrt, blockingTime, wcet) are declared and
 * reset, and whether ExecutingThread gets an exponential rate. The generated expressions
 * synchronize on GO, run[ID] and fire[sID]. They read and write the arrays schedulable, blocked,
 * running and fireable, which these templates reference but do not declare.
 */
package brametor.uppaal.schedulers;

import brametor.Options;
import brametor.generator.Constants;
import brametor.uppaal.Location;
import brametor.uppaal.Location.LocationType;
import brametor.uppaal.Nail;
import brametor.uppaal.Name;
import brametor.uppaal.Transition;
import brametor.uppaal.declarations.Channel;
import brametor.uppaal.declarations.Clock;
import brametor.uppaal.declarations.Declarations;

/**
 * Subclasses implement the four getters, usually by calling the protected generators below with
 * scheduler-specific enqueue and dequeue calls. For example, EdfScheduler passes
 * "enqueue_task(pID, deadline),\nedfReleased[pID] = 0" and "dequeue_task(pID)".
 */
public abstract class AbstractSchedulerUppaalModel {

	public abstract SchedulerTemplate getScheduler();
	public abstract PeriodicControllerTemplate getPeriodicController();
	public abstract SporadicControllerTemplate getSporadicController();
	public abstract Declarations getDeclarations();
	
	/**
	 * Builds the cycle init → CheckForOffset → committed release → ReadyToBeScheduled →
	 * ExecutingThread → DONE → release again, with DeadlineOverrun as a side exit. Both arguments
	 * must be comma-separated UPPAAL update expressions with no leading or trailing comma, because
	 * the method joins them with ",\n".
	 */
	protected PeriodicControllerTemplate generatePeriodicControllerTemplate(
			String insertFuncSignature, String doneFuncSignature){
		
		PeriodicControllerTemplate periodicThreadTemplate = new
		PeriodicControllerTemplate("PeriodicThread");
		// Every guard, invariant and update below refers to these parameter names, so renaming one
		// here means editing those strings too.
		periodicThreadTemplate.setParameter("const PeriodicID pID, " +
			"const int period, const int deadline, const int offset");
		// The clocks are declared under the same flags that later add their resets and invariants,
		// so a clock is never referenced without being declared.
		Declarations decl = new Declarations();
		decl.addClock(new Clock("releasedTime"));
		if(Options.GENERATE_WCRT)
			decl.addClock(new Clock("wcrt"));
		if(Options.GENERATE_BLOCKING)
			decl.addClock(new Clock("blockingTime"));
		if(Options.GENERATE_WCET)
			decl.addClock(new Clock("wcet"));
		periodicThreadTemplate.setDeclaration(decl);
	
		/*LOCATIONS*/
	
		/*init loc*/
		Location initLoc = createLoc("", LocationType.NORMAL, -160, -176);
		periodicThreadTemplate.addLocation(initLoc);
		periodicThreadTemplate.setInit(initLoc);
	
		/*marca o valor offset da thread*/
		Location checkForOffsetLoc = createLoc("CheckForOffset",LocationType.NORMAL,-160,-80);
		// This invariant, together with the guard releasedTime == offset, forces the first release
		// at exactly the offset. For example, with offset 5 the clock starts at 0 and must leave
		// at 5.
		checkForOffsetLoc.setInvariant("releasedTime <= offset",
				checkForOffsetLoc.getPosX(), checkForOffsetLoc.getPosY() - 20);
		periodicThreadTemplate.addLocation(checkForOffsetLoc);
	
		/*executa insertToQueue para colocar a thread na coleccao de threads
		 * a serem escalonadas*/
		Location toBeScheduledLoc = createLoc("",LocationType.COMMITED, -160,0);
		periodicThreadTemplate.addLocation(toBeScheduledLoc);
	
		/*thread a espera de ser escalonada (enquadrada novamente na fila de
		 * threads a serem escalonadas)*/
		Location readyToBeScheduledLoc = createLoc("ReadyToBeScheduled",
				LocationType.COMMITED, 360,0);
		periodicThreadTemplate.addLocation(readyToBeScheduledLoc);
	
		/*mantem-se nesta localizacao enquanto a thread se mantiver a executar
		 * (contartdo o wcet ao mesmo tempo).
		 * So sai desta localizacao quando recebe o comando de parar ou
		 * termina a sua execucao. O wcet e' contado para no caso de termino
		 * da execucao poder ser comparar o wcet medido com o declarado.*/
		Location executingThreadLoc = createLoc("ExecutingThread",LocationType.NORMAL,360,136);
	
		// Builds the stopwatch invariant for ExecutingThread. With both flags set it reads
		// "blockingTime' == blocked[pID] &&\nwcet' == running[pID]". With only WCET it reads
		// "wcet' == running[pID]". With neither it is empty.
		String blockingInvariantStr = (Options.GENERATE_BLOCKING ? "blockingTime' == blocked[pID]" : "");
		String wcetInvariantStr = (Options.GENERATE_WCET ? "wcet' == running[pID]" : "");
		String invariantStr = blockingInvariantStr;
		// The joiner is added only when both parts are non-empty, so no dangling && appears.
		if(Options.GENERATE_WCET && !invariantStr.equals(""))
			invariantStr += " &&\n";
		invariantStr += wcetInvariantStr;
		executingThreadLoc.setInvariant(invariantStr,
				executingThreadLoc.getPosX(),executingThreadLoc.getPosY() - 20);
		if(Options.STATISTICAL_MODEL_CHECKING)
			executingThreadLoc.setExponentialRate(Constants.EXPONENTIAL_RATE_STR);
		periodicThreadTemplate.addLocation(executingThreadLoc);
	
		/*a thread terminou a sua execucao com sucesso*/
		Location doneLoc = createLoc("DONE",LocationType.NORMAL,360,272);
		// Combined with the guard releasedTime == period on the outgoing edge, this pins each
		// re-release to the period. For example, with period 10 a job that finishes at 6 waits in
		// DONE until 10.
		doneLoc.setInvariant("releasedTime <= period", doneLoc.getPosX(),
				doneLoc.getPosY() - 20);
		periodicThreadTemplate.addLocation(doneLoc);
	
		/*a thread falhou o prazo de entrega*/
		Location deadlockLoc = createLoc("DeadlineOverrun",LocationType.COMMITED, 56,136);
		periodicThreadTemplate.addLocation(deadlockLoc);
	
		/*TRANSITIONS*/
		int x;
		int y;
	
		/*init->checkforoffset -- go! sync*/
		Transition initCheckTrans = new Transition(initLoc.getId(), checkForOffsetLoc.getId());
		// Label positions are the midpoint of the edge's endpoints plus an offset. Here (-160 +
		// -160)/2 - 20 gives x = -180, and (-176 + -80)/2 gives y = -128, so the sync label lands
		// at y = -143.
		x = (initLoc.getPosX() + checkForOffsetLoc.getPosX())/2 - 20;
		y = (initLoc.getPosY() + checkForOffsetLoc.getPosY())/2;
		initCheckTrans.setSync(new Channel("GO","x",true),false,x,y - 15);
		periodicThreadTemplate.addTransition(initCheckTrans);
	
		/*checkoffset->tobescheduled -- releasedTime == offset*/
		Transition checktoBeScheduledTrans = new Transition(checkForOffsetLoc.getId(), toBeScheduledLoc.getId());
		x = (checkForOffsetLoc.getPosX() + toBeScheduledLoc.getPosX())/2;
		y = (checkForOffsetLoc.getPosY() + toBeScheduledLoc.getPosY())/2;
		checktoBeScheduledTrans.setGuard("releasedTime == offset",x,y);
		periodicThreadTemplate.addTransition(checktoBeScheduledTrans);
	
		/*tobescheduled->readytobescheduled --- insert function*/
		Transition toBeScheduledToReadyTrans = new Transition(toBeScheduledLoc.getId(), readyToBeScheduledLoc.getId());
		x = (toBeScheduledLoc.getPosX() + readyToBeScheduledLoc.getPosX())/2 - 50;
		y = (toBeScheduledLoc.getPosY() + readyToBeScheduledLoc.getPosY())/2 + 10;
		// The release marks the thread schedulable, restarts releasedTime, then runs the subclass
		// insert call. The optional clock resets come last, so the measurements start at the
		// release instant.
		toBeScheduledToReadyTrans.setUpdate("schedulable[pID] = true,\n" +
				"releasedTime = 0,\n" +
				insertFuncSignature + 
				(Options.GENERATE_WCRT ? ",\nwcrt = 0" : "") +
				(Options.GENERATE_BLOCKING ? ",\nblockingTime = 0" : "") +
				(Options.GENERATE_WCET ? ",\nwcet = 0" : ""),
				x,y);
		periodicThreadTemplate.addTransition(toBeScheduledToReadyTrans);
	
		/*readytobescheduled->executingthread --- run[pId]?*/
		Transition readyToExecutingTrans = new Transition(readyToBeScheduledLoc.getId(), executingThreadLoc.getId());
		x = (readyToBeScheduledLoc.getPosX() + executingThreadLoc.getPosX())/2 + 10;
		y = (readyToBeScheduledLoc.getPosY() + executingThreadLoc.getPosY())/2;
		readyToExecutingTrans.setSync(new Channel("run[pID]","",false),true,x,y);
		periodicThreadTemplate.addTransition(readyToExecutingTrans);
	
		/*executingthread->deadlineoverrun -- releasedTime > deadline*/
		Transition executingToDeadlockTrans = new Transition(executingThreadLoc.getId(), deadlockLoc.getId());
		x = (executingThreadLoc.getPosX() + deadlockLoc.getPosX())/2 - 60;
		y = (executingThreadLoc.getPosY() + deadlockLoc.getPosY())/2 - 20;
		// This guard and the done guard releasedTime <= deadline split ExecutingThread's exits by
		// the deadline. No edge leaves DeadlineOverrun in this template.
		executingToDeadlockTrans.setGuard("releasedTime > deadline", x, y);
		periodicThreadTemplate.addTransition(executingToDeadlockTrans);
	
		/*executingthread->done -- ! run[pId]?*/
		Transition executingToDoneTrans = new Transition(executingThreadLoc.getId(), doneLoc.getId());
		x = (executingThreadLoc.getPosX() + doneLoc.getPosX())/2 + 10;
		y = (executingThreadLoc.getPosY() + doneLoc.getPosY())/2;
		// Completion is allowed only within the deadline and only through the run[pID]
		// synchronization with the scheduler.
		executingToDoneTrans.setGuard("releasedTime <= deadline", x,y - 30);
		executingToDoneTrans.setSync(new Channel("run[pID]","",false),false,x,y - 15);
		// The done update clears schedulable before the subclass call and resets the optional
		// clocks again, so DONE does not carry over measured values.
		executingToDoneTrans.setUpdate("schedulable[pID] = false,\n" + 
				doneFuncSignature +
				(Options.GENERATE_WCRT ? ",\nwcrt = 0" : "") +
				(Options.GENERATE_BLOCKING ? ",\nblockingTime = 0" : "") +
				(Options.GENERATE_WCET ? ",\nwcet = 0" : ""),
				x,y);
		periodicThreadTemplate.addTransition(executingToDoneTrans);
	
		/*done->tobescheduled -- releasedTime == period*/
		Transition doneToBeScheduledTrans = new Transition(doneLoc.getId(), toBeScheduledLoc.getId());
		// The nail routes the return edge around the left side of the diagram. Its label sits at
		// ((360 + -160)/2 - 40, (272 + 272)/2 - 20) = (60, 252).
		Nail doneToBeScheduledNail = new Nail(-160,272);
		doneToBeScheduledTrans.addNail(doneToBeScheduledNail);
		x = (doneLoc.getPosX() + doneToBeScheduledNail.getPosX())/2 - 40;
		y = (doneLoc.getPosY() + doneToBeScheduledNail.getPosY())/2 - 20;
		doneToBeScheduledTrans.setGuard("releasedTime == period",x,y);
		periodicThreadTemplate.addTransition(doneToBeScheduledTrans);
		
		// The template targets toBeScheduledLoc, so every new period passes through the same
		// committed release edge.
		return periodicThreadTemplate;
	}

	/**
	 * Builds the sporadic thread automaton. It matches the periodic one except that release waits
	 * for fire[sID] instead of an offset or period, and DONE returns to ReadyToBeFired after
	 * minIA. The call strings follow the same comma-join rule as the periodic generator.
	 */
	protected SporadicControllerTemplate generateSporadicControllerTemplate(String insertFuncSignature,
			String doneFuncSignature){
		
		SporadicControllerTemplate sporadicThreadTemplate = new
		SporadicControllerTemplate("SporadicThread");
		// Sporadic threads have no offset parameter. minIA bounds the separation between releases
		// through the DONE invariant and guard.
		sporadicThreadTemplate.setParameter("const SporadicID sID, const int " +
		"minIA, const int deadline");
		Declarations decl = new Declarations();
		decl.addClock(new Clock("releasedTime"));
		if(Options.GENERATE_WCRT)
			decl.addClock(new Clock("wcrt"));
		if(Options.GENERATE_BLOCKING)
			decl.addClock(new Clock("blockingTime"));
		if(Options.GENERATE_WCET)
			decl.addClock(new Clock("wcet"));
		sporadicThreadTemplate.setDeclaration(decl);
	
		/*LOCATIONS*/
	
		/*init loc*/
		Location initLoc = createLoc("", LocationType.NORMAL, -264, -144);
		sporadicThreadTemplate.addLocation(initLoc);
		sporadicThreadTemplate.setInit(initLoc);
	
		/*espera pelo fire[sID] e coloca variavel fireable a true*/
		Location readyToBeFiredLoc = createLoc("ReadyToBeFired",
				LocationType.NORMAL, -96, -144);
		sporadicThreadTemplate.addLocation(readyToBeFiredLoc);
	
		/*thread a espera de ser escalonada (enquadrada novamente na fila de threads
		 * a serem escalonadas)*/
		Location readyToBeScheduledLoc = createLoc("ReadyToBeScheduled",
				LocationType.COMMITED, 448, -144);
		sporadicThreadTemplate.addLocation(readyToBeScheduledLoc);
	
		/*mantem-se nesta localizacao enquanto a thread se mantiver a executar
		 * (contartdo o wcet ao mesmo tempo). So sai desta localizacao quando
		 * recebe o comando de parar ou termina a sua execucao. O wcet e' contado
		 * para no caso de termino da execucao poder ser comparar o wcet medido com
		 * o declarado.*/
		Location executingThreadLoc = createLoc("ExecutingThread",
				LocationType.NORMAL, 448, -8);
	
		String blockingInvariantStr = (Options.GENERATE_BLOCKING ? "blockingTime' == blocked[sID]" : "");
		String wcetInvariantStr = (Options.GENERATE_WCET ? "wcet' == running[sID]" : "");
		String invariantStr = blockingInvariantStr;
		if(Options.GENERATE_WCET && !invariantStr.equals(""))
			invariantStr += " &&\n";
		invariantStr += wcetInvariantStr;
		executingThreadLoc.setInvariant(invariantStr,
				executingThreadLoc.getPosX(),executingThreadLoc.getPosY() - 20);
		if(Options.STATISTICAL_MODEL_CHECKING)
			executingThreadLoc.setExponentialRate(Constants.EXPONENTIAL_RATE_STR);
		sporadicThreadTemplate.addLocation(executingThreadLoc);
	
		Location deadlineOverrunLoc = createLoc("DeadlineOverrun",
				LocationType.COMMITED, 200, -8);
		sporadicThreadTemplate.addLocation(deadlineOverrunLoc);
	
		/*a thread terminou a sua execucao com sucesso*/
		Location doneLoc = createLoc("DONE", LocationType.NORMAL, 448, 120);
		doneLoc.setInvariant("releasedTime <= minIA", doneLoc.getPosX(),
				doneLoc.getPosY() - 20);
		sporadicThreadTemplate.addLocation(doneLoc);
	
		/*TRANSITIONS*/
		int x;
		int y;
	
		/*init->readytobefired -- go! sync e coloca variavel fireable a true*/
		Transition initReadyFiredTrans = new Transition(initLoc.getId(),
				readyToBeFiredLoc.getId());
		x = (initLoc.getPosX() + readyToBeFiredLoc.getPosX())/2 - 70;
		y = (initLoc.getPosY() + readyToBeFiredLoc.getPosY())/2;
		initReadyFiredTrans.setSync(new Channel("GO","x",true),false,x,y - 30);
		// fireable is raised on GO so the thread can accept its first fire[sID] immediately after
		// start.
		initReadyFiredTrans.setUpdate("fireable[sID] = true",x,y - 15);
		sporadicThreadTemplate.addTransition(initReadyFiredTrans);
	
		/*readytobefired->readytobescheduled -- fire[sID]?*/
		Transition readyFiredReadyScheduledTrans = new Transition(readyToBeFiredLoc.getId(),
				readyToBeScheduledLoc.getId());
		x = (readyToBeFiredLoc.getPosX() + readyToBeScheduledLoc.getPosX())/2 - 70;
		y = (readyToBeFiredLoc.getPosY() + readyToBeScheduledLoc.getPosY())/2;
		readyFiredReadyScheduledTrans.setSync(new Channel("fire[sID]","x",false),false,x,y);
		// The release lowers fireable, so no second fire is accepted until the thread returns from
		// DONE. It also restarts releasedTime, which DONE later compares against minIA.
		readyFiredReadyScheduledTrans.setUpdate("schedulable[sID] = true,\n" +
				"fireable[sID] = false,\n" +
				"releasedTime = 0,\n" +
				insertFuncSignature +
				(Options.GENERATE_WCRT ? ",\nwcrt = 0" : "") +
				(Options.GENERATE_BLOCKING ? ",\nblockingTime = 0" : "") +
				(Options.GENERATE_WCET ? ",\nwcet = 0" : ""),
				x,y + 15);
		sporadicThreadTemplate.addTransition(readyFiredReadyScheduledTrans);
	
		/*readytobescheduled->executingthread -- run[sID]*/
		Transition readyScheduledExecutingTrans = new Transition(readyToBeScheduledLoc.getId(),
				executingThreadLoc.getId());
		x = (readyToBeScheduledLoc.getPosX() + executingThreadLoc.getPosX())/2 + 10;
		y = (readyToBeScheduledLoc.getPosY() + executingThreadLoc.getPosY())/2;
		// This edge has the same role as the periodic run[pID] edge: it hands the thread to the
		// scheduler for execution.
		readyScheduledExecutingTrans.setSync(new Channel("run[sID]","x",false),true,x,y);
		sporadicThreadTemplate.addTransition(readyScheduledExecutingTrans);
	
		/*executingthread->deadlineoverrun -- releasedTime > deadline*/
		Transition executingDeadlineTrans = new Transition(executingThreadLoc.getId(),
				deadlineOverrunLoc.getId());
		x = (executingThreadLoc.getPosX() + deadlineOverrunLoc.getPosX())/2 - 80;
		y = (executingThreadLoc.getPosY() + deadlineOverrunLoc.getPosY())/2 - 20;
		// This guard mirrors the periodic overrun guard. DeadlineOverrun is entered only while the
		// thread is executing past its deadline.
		executingDeadlineTrans.setGuard("releasedTime > deadline",x,y);
		sporadicThreadTemplate.addTransition(executingDeadlineTrans);
	
		/*executingthread->done -- ! run[sID]?*/
		Transition executingDoneTrans = new Transition(executingThreadLoc.getId(),
				doneLoc.getId());
		x = (executingThreadLoc.getPosX() + doneLoc.getPosX())/2 + 10;
		y = (executingThreadLoc.getPosY() + doneLoc.getPosY())/2 - 20;
		executingDoneTrans.setGuard("releasedTime <= deadline",x,y - 15);
		executingDoneTrans.setSync(new Channel("run[sID]","x",false),false,x,y);
		// The subclass done call comes after schedulable is cleared, just as in the periodic
		// completion update.
		executingDoneTrans.setUpdate("schedulable[sID] = false,\n" + doneFuncSignature +
				(Options.GENERATE_WCRT ? ",\nwcrt = 0" : "") +
				(Options.GENERATE_BLOCKING ? ",\nblockingTime = 0" : "") +
				(Options.GENERATE_WCET ? ",\nwcet = 0" : ""),
				x,y + 15);
		sporadicThreadTemplate.addTransition(executingDoneTrans);
	
		/*done->readytobefired -- releasedtime == minIA, coloca fireable a true e reset do releasedtime*/
		Transition doneReadyFireTrans = new Transition(doneLoc.getId(),
				readyToBeFiredLoc.getId());
		Nail n = new Nail(-96,120);
		doneReadyFireTrans.addNail(n);
		x = (n.getPosX() + doneLoc.getPosX())/2 - 50;
		y = (n.getPosY() + doneLoc.getPosY())/2 - 50;
		// Combined with the DONE invariant releasedTime <= minIA, this guard makes the thread wait
		// exactly until minIA after its release. For example, with minIA 20 it re-arms at 20.
		doneReadyFireTrans.setGuard("releasedTime == minIA",x,y);
		// releasedTime is reset on re-arming and again on the next fire. From then on it measures
		// time since that fire, not since re-arming.
		doneReadyFireTrans.setUpdate("releasedTime = 0,\nfireable[sID] = true",x,y + 15);
		sporadicThreadTemplate.addTransition(doneReadyFireTrans);
	
		return sporadicThreadTemplate;
	}

	
	/**
	 * Attaches a Name label at the same coordinates as the location, using the same string that
	 * was passed to the Location constructor.
	 */
	protected Location createLoc(String name, LocationType locType, int x,	int y){
		Location loc = new Location(name, locType, x, y);
		loc.setName(new Name(name, x, y));
		return loc;
	}
}
