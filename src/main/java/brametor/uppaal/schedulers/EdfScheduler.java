package brametor.uppaal.schedulers;

import brametor.Options;
import brametor.generator.Constants;
import brametor.uppaal.Location;
import brametor.uppaal.Nail;
import brametor.uppaal.Transition;
import brametor.uppaal.declarations.Channel;
import brametor.uppaal.declarations.Declarations;

/**
 * Builds an earliest-deadline-first scheduler template; the automaton is shaped like the FPS one,
 * but selection picks the schedulable thread whose absolute deadline is earliest.
 */
public class EdfScheduler extends AbstractSchedulerUppaalModel {

    @Override
    public SchedulerTemplate getScheduler() {
        SchedulerTemplate scheduler = new SchedulerTemplate("EDF_scheduler");

        Location initial = super.createLoc("", Location.LocationType.COMMITED, 296, -48);
        scheduler.addLocation(initial);
        scheduler.setInit(initial);

        Location runningLoc = super.createLoc("Running", Location.LocationType.NORMAL, 296, -160);
        runningLoc.setInvariant("executionTime <= scheduler_wcet &&\n" +
                "executionTime' == running[schedulerID]", runningLoc.getPosX(), runningLoc.getPosY() - 35);
        if(Options.STATISTICAL_MODEL_CHECKING) {
            runningLoc.setExponentialRate(Constants.EXPONENTIAL_RATE_STR);
        }
        scheduler.addLocation(runningLoc);

        // Insert the transitions
        Transition initRunTrans = new Transition(initial.getId(), runningLoc.getId());
        int syncXPos = (runningLoc.getPosX() + initial.getPosX()) / 2;
        int syncYPos = (runningLoc.getPosY() + initial.getPosY()) / 2;
        initRunTrans.setSync(new Channel("GO", "not_go??", true), true, syncXPos, syncYPos - 15);
        initRunTrans.setUpdate("executionTime = 0", syncXPos, syncYPos);
        scheduler.addTransition(initRunTrans);

        Location exerciseboundLoc = super.createLoc("finishedHyperPeriod", Location.LocationType.COMMITED, 32, -48);
        scheduler.addLocation(exerciseboundLoc);

        Transition exerciseLockTrans = new Transition(exerciseboundLoc.getId(), exerciseboundLoc.getId());
        exerciseLockTrans.addNail(new Nail(2, -78));
        exerciseLockTrans.addNail(new Nail(62, -78));
        scheduler.addTransition(exerciseLockTrans);

        Transition exerciseBoundTrans = new Transition(runningLoc.getId(), exerciseboundLoc.getId());
        int exerXPos = (runningLoc.getPosX() + exerciseboundLoc.getPosX()) / 2;
        int exerYPos = (runningLoc.getPosY() + exerciseboundLoc.getPosY()) / 2;
        exerciseBoundTrans.setGuard("globalClock >= exerciseBound",
                exerXPos - 100, exerYPos);
        scheduler.addTransition(exerciseBoundTrans);

        Location scheduleLoc = super.createLoc("schedule", Location.LocationType.COMMITED, 296, -280);
        scheduler.addLocation(scheduleLoc);

        Transition runningScheduleTrans = new Transition(runningLoc.getId(), scheduleLoc.getId());
        int runningXPos = (runningLoc.getPosX() + scheduleLoc.getPosX()) / 2;
        int runningYPos = (runningLoc.getPosY() + scheduleLoc.getPosY()) / 2;
        // "schedule" is committed, so globalClock < exerciseBound still holds when the selection
        // guard below is evaluated.
        runningScheduleTrans.setGuard("executionTime == scheduler_wcet &&\n" +
                "globalClock < exerciseBound", runningXPos - 100, runningYPos);
        scheduler.addTransition(runningScheduleTrans);

        Transition notSchedulableTrans = new Transition(scheduleLoc.getId(), runningLoc.getId());
        notSchedulableTrans.addNail(new Nail(32, -280));
        notSchedulableTrans.addNail(new Nail(32, -160));
        int notSchedX = (scheduleLoc.getPosX() + 32) / 2 - 110;
        int notSchedY = scheduleLoc.getPosY() - 30;
        notSchedulableTrans.setGuard("!exists(i:ThreadID)schedulable[i]", notSchedX, notSchedY - 15);
        notSchedulableTrans.setUpdate("idle(),\n" +
                "executionTime = 0", notSchedX, notSchedY);
        scheduler.addTransition(notSchedulableTrans);

        Transition schedulableTrans = new Transition(scheduleLoc.getId(), runningLoc.getId());
        schedulableTrans.addNail(new Nail(568, -280));
        schedulableTrans.addNail(new Nail(568, -160));
        int schedX = (scheduleLoc.getPosX() + 568) / 2 - 60;
        int schedY = scheduleLoc.getPosY() - 30;
        // Thread i's absolute deadline is now - edfReleased[i] + edfDeadline[i], so i is earliest
        // when edfReleased[j] - edfReleased[i] <= edfDeadline[j] - edfDeadline[i] for every
        // schedulable j. A function cannot read clocks, and a clock constraint cannot sit in a
        // disjunction, so a thread j that is not schedulable gets the bound exerciseBound instead:
        // edfReleased[j] <= globalClock < exerciseBound here, so it never excludes i. The earliest
        // thread always passes, so this edge and the idle one leave "schedule" without deadlock;
        // equal deadlines are chosen nondeterministically.
        schedulableTrans.setSelect("i : ThreadID", schedX, schedY - 45);
        schedulableTrans.setGuard("schedulable[i] &&\n" +
                "forall (j : ThreadID) edfReleased[j] - edfReleased[i] <=\n" +
                "(schedulable[j] ? edfDeadline[j] - edfDeadline[i] : exerciseBound)", schedX, schedY - 30);
        schedulableTrans.setUpdate("select_thread(i),\n" +
                "executionTime = 0", schedX, schedY);
        scheduler.addTransition(schedulableTrans);

        scheduler.setDeclaration(getEDFSchedulerDeclarations());

        return scheduler;
    }

    /**
     * select_thread runs the thread chosen on the select edge.
     */
    private Declarations getEDFSchedulerDeclarations() {
        Declarations decl = new Declarations();

        StringBuilder sb = new StringBuilder();
        sb.append("/*\n")
                .append("* The scheduler_wcet constant needs to be set according to the specific scheduler used\n")
                .append("*/\n")
                .append("const int scheduler_wcet = 1;\n")
                .append("int selectedThread = -1;\n")
                .append("clock executionTime;\n\n")
                .append("void select_thread(const ThreadID tid){\n")
                .append("\t\tint i;\n")
                .append("\t\tselectedThread = tid;\n")
                .append("\t\tfor (i = 0; i <= totalThreads; i++){\n")
                .append("\t\t\trunning[i] = 0;\n")
                .append("\t\t}\n")
                .append("\t\trunning[tid] = 1;\n")
                .append(Options.UTILIZATION_MONITOR ? "\t\tidling = false;\n" : "")
                .append("}\n\n")
                .append("void idle(){\n")
                .append("\t\tint i;\n")
                .append("\t\tfor (i = 0; i <= totalThreads; i++){\n")
                .append("\t\t\trunning[i] = 0;\n")
                .append("\t\t}\n")
                .append("\t\tselectedThread = -1;\n")
                .append(Options.UTILIZATION_MONITOR ? "\t\tidling = true;\n" : "")
                .append("}\n");
        decl.addString(sb.toString());

        return decl;
    }

    @Override
    public PeriodicControllerTemplate getPeriodicController() {
        // The release records the relative deadline and restarts the thread's global release
        // clock, which the scheduler reads to order absolute deadlines.
        return super.generatePeriodicControllerTemplate("enqueue_task(pID, deadline),\n" +
                "edfReleased[pID] = 0", "dequeue_task(pID)");
    }

    @Override
    public SporadicControllerTemplate getSporadicController() {
        return super.generateSporadicControllerTemplate("enqueue_task(sID, deadline),\n" +
                "edfReleased[sID] = 0", "dequeue_task(sID)");
    }

    /**
     * Global EDF declarations used by the controller templates and the scheduler. Relative
     * deadlines are assumed not to exceed exerciseBound (a deadline no longer than the period).
     */
    @Override
    public Declarations getDeclarations() {
        Declarations decl = new Declarations();

        StringBuilder sb = new StringBuilder();
        sb.append("/*\n")
                .append("* This is for the EDF-scheduler\n")
                .append("*/\n")
                .append("int[0,exerciseBound] edfDeadline[ThreadID];\n")
                .append("clock edfReleased[ThreadID];\n\n")
                .append("void enqueue_task(ThreadID tid, const int relDeadline) {\n")
                .append("\tint i;\n")
                .append("\tedfDeadline[tid] = relDeadline;\n")
                .append("\tif(synchronized){\n")
                .append("\t\tblocked[tid] = true;\n")
                .append("\t} else {\n")
                .append("\t\tfor(i = 0; i <= totalThreads; i++){\n")
                .append("\t\t\trunning[i] = 0;\n")
                .append("\t\t}\n")
                .append("\t\trunning[schedulerID] = 1;\n")
                .append("\t}\n")
                .append("}\n\n")
                .append("void dequeue_task(ThreadID tid) {\n")
                .append("\tint i;\n")
                .append("\tif(synchronized){\n")
                .append("\t\tblocked[tid] = true;\n")
                .append("\t} else {\n")
                .append("\t\tfor(i = 0; i <= totalThreads; i++){\n")
                .append("\t\t\trunning[i] = 0;\n")
                .append("\t\t}\n")
                .append("\t\trunning[schedulerID] = 1;\n")
                .append("\t}\n")
                .append("}\n")
                .append("/*\n")
                .append("* End of EDF-scheduler\n")
                .append("*/");
        decl.addString(sb.toString());

        return decl;
    }
}
