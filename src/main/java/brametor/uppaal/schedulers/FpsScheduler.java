/*
 * Builds the UPPAAL parts of a fixed-priority scheduler. It uses the same location and edge layout
 * as the FIFO variant but has no queue: on each scheduling run it scans every schedulable thread
 * and starts the one with the highest threadPriority. Controllers call enqueue_task on release and
 * dequeue_task on completion. A release of lower priority than selectedThreadPriority is ignored,
 * while other releases and every completion wake the scheduler by setting running[schedulerID].
 * selectedThreadPriority is declared in the global declarations but written by the local
 * select_thread and idle, so both declaration sets must go into one model.
 */
package brametor.uppaal.schedulers;

import brametor.Options;
import brametor.generator.Constants;
import brametor.uppaal.Location;
import brametor.uppaal.Nail;
import brametor.uppaal.Transition;
import brametor.uppaal.declarations.Channel;
import brametor.uppaal.declarations.Declarations;

public class FpsScheduler extends AbstractSchedulerUppaalModel {

    @Override
    public SchedulerTemplate getScheduler() {
        SchedulerTemplate scheduler = new SchedulerTemplate("FPS_scheduler");

        Location initial = super.createLoc("", Location.LocationType.COMMITED, 296, -48);
        scheduler.addLocation(initial);
        scheduler.setInit(initial);

        Location runningLoc = super.createLoc("Running", Location.LocationType.NORMAL, 296, -160);
        // executionTime runs only while running[schedulerID] is 1, which caps each scheduling run
        // at scheduler_wcet time units of scheduler activity.
        runningLoc.setInvariant("executionTime <= scheduler_wcet &&\n" +
                "executionTime' == running[schedulerID]", runningLoc.getPosX(), runningLoc.getPosY() - 35);
        // Under statistical model checking, Running also gets the shared exponential rate from
        // Constants.
        if(Options.STATISTICAL_MODEL_CHECKING) {
            runningLoc.setExponentialRate(Constants.EXPONENTIAL_RATE_STR);
        }
        scheduler.addLocation(runningLoc);

        // Insert the transitions
        Transition initRunTrans = new Transition(initial.getId(), runningLoc.getId());
        int syncXPos = (runningLoc.getPosX() + initial.getPosX()) / 2;
        int syncYPos = (runningLoc.getPosY() + initial.getPosY()) / 2;
        initRunTrans.setSync(new Channel("GO", "not_go??", true), true, syncXPos, syncYPos - 15);
        // Only the clock is reset here, because selection state is rebuilt on every scheduling run
        // rather than kept in a queue.
        initRunTrans.setUpdate("executionTime = 0", syncXPos, syncYPos);
        scheduler.addTransition(initRunTrans);

        Location exerciseboundLoc = super.createLoc("finishedHyperPeriod", Location.LocationType.COMMITED, 32, -48);
        scheduler.addLocation(exerciseboundLoc);

        // Self-loop on the committed hyper-period sink keeps a transition enabled so time stops
        // there without a deadlock.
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
        // This edge needs globalClock below exerciseBound and the finishedHyperPeriod edge needs
        // it at or above, so the two never overlap.
        runningScheduleTrans.setGuard("executionTime == scheduler_wcet &&\n" +
                "globalClock < exerciseBound", runningXPos - 100, runningYPos);
        scheduler.addTransition(runningScheduleTrans);

        Transition notSchedulableTrans = new Transition(scheduleLoc.getId(), runningLoc.getId());
        notSchedulableTrans.addNail(new Nail(32, -280));
        notSchedulableTrans.addNail(new Nail(32, -160));
        // (296+32)/2 - 110 = 54 and -280 - 30 = -310, so the guard sits at (54,-325) and the
        // update 15 units below it.
        int notSchedX = (scheduleLoc.getPosX() + 32) / 2 - 110;
        int notSchedY = scheduleLoc.getPosY() - 30;
        // This guard and the one on the schedulable edge are complementary, so the committed
        // schedule location always has exactly one enabled exit.
        notSchedulableTrans.setGuard("!exists(i:ThreadID)schedulable[i]", notSchedX, notSchedY - 15);
        notSchedulableTrans.setUpdate("idle(),\n" +
                "executionTime = 0", notSchedX, notSchedY);
        scheduler.addTransition(notSchedulableTrans);

        Transition schedulableTrans = new Transition(scheduleLoc.getId(), runningLoc.getId());
        schedulableTrans.addNail(new Nail(568, -280));
        schedulableTrans.addNail(new Nail(568, -160));
        int schedX = (scheduleLoc.getPosX() + 568) / 2 - 60;
        int schedY = scheduleLoc.getPosY() - 30;
        schedulableTrans.setGuard("exists(i:ThreadID)schedulable[i]", schedX, schedY - 15);
        // The schedulable guard ensures select_thread finds a candidate, so selectedThread is a
        // valid ThreadID when it is written into running.
        schedulableTrans.setUpdate("select_thread(),\n" +
                "executionTime = 0", schedX, schedY);
        scheduler.addTransition(schedulableTrans);

        scheduler.setDeclaration(getFPSSchedulerDeclarations());

        return scheduler;
    }

    /**
     * Local code: select_thread scans ThreadID and keeps the first thread with a strictly higher
     * priority. For schedulable priorities [3,5,5], it picks index 1, because the tie at index 2
     * does not replace it. It then clears running for 0..totalThreads and sets only the winner.
     * idle clears running and resets selectedThreadPriority to -1, so the next release of any
     * non-negative priority wakes the scheduler.
     */
    private Declarations getFPSSchedulerDeclarations() {
        Declarations decl = new Declarations();

        StringBuilder sb = new StringBuilder();
        sb.append("/*\n")
                .append("* The scheduler_wcet constant needs to be set according to the specific scheduler used\n")
                .append("*/\n")
                .append("const int scheduler_wcet = 1;\n")
                .append("int selectedThread;\n")
                .append("clock executionTime;\n\n")
                .append("void select_thread(){\n")
                .append("\t\tint i;\n")
                .append("\t\tselectedThread = -1;\n")
                .append("\t\tselectedThreadPriority = -1;\n")
                .append("\t\tfor(i:ThreadID){\n")
                .append("\t\t\tif(schedulable[i] && threadPriority[i] > selectedThreadPriority){\n")
                .append("\t\t\t\tselectedThread = i;\n")
                .append("\t\t\t\tselectedThreadPriority = threadPriority[i];\n")
                .append("\t\t\t}\n")
                .append("\t\t}\n\n")
                .append("\t\tfor (i = 0; i <= totalThreads; i++){\n")
                .append("\t\t\trunning[i] = 0;\n")
                .append("\t\t}\n")
                .append("\t\trunning[selectedThread] = 1;\n")
                .append(Options.UTILIZATION_MONITOR ? "\t\tidling = false;\n" : "")
                .append("}\n\n")
                .append("void idle(){\n")
                .append("\t\tint i;\n")
                .append("\t\tfor (i = 0; i <= totalThreads; i++){\n")
                .append("\t\t\trunning[i] = 0;\n")
                .append("\t\t}\n")
                .append("\t\tselectedThreadPriority = -1;\n")
                .append(Options.UTILIZATION_MONITOR ? "\t\tidling = true;\n" : "")
                .append("}\n");
        decl.addString(sb.toString());

        return decl;
    }

    @Override
    public PeriodicControllerTemplate getPeriodicController() {
        // Hands the priority-aware enqueue call, with pID and its threadPriority, and the
        // completion call to the shared builder.
        return super.generatePeriodicControllerTemplate("enqueue_task(pID, threadPriority[pID])", "dequeue_task(pID)");
    }

    @Override
    public SporadicControllerTemplate getSporadicController() {
        // Same pair as the periodic controller, but keyed on sID.
        return super.generateSporadicControllerTemplate("enqueue_task(sID, threadPriority[sID])", "dequeue_task(sID)");
    }

    @Override
    public Declarations getDeclarations() {
        Declarations decl = new Declarations();

        StringBuilder sb = new StringBuilder();
        // enqueue_task returns at once when the released priority is below selectedThreadPriority.
        // For example, with 4 running, a release of priority 2 is ignored, while a release of
        // priority 4 or higher reaches the scheduler. Under synchronized, both enqueue_task and
        // dequeue_task set blocked[tid] instead of touching running. Otherwise they clear every
        // running entry and set running[schedulerID].
        sb.append("/*\n")
                .append("* This is for the FPS-scheduler\n")
                .append("*/\n")
                .append("int selectedThreadPriority = -1;\n\n")
                .append("void enqueue_task(ThreadID tid, const int pri) {\n")
                .append("\tif(pri < selectedThreadPriority) {\n")
                .append("\t\treturn;\n")
                .append("\t} else if(pri >= selectedThreadPriority) {\n")
                .append("\t\tint i;\n")
                .append("\t\tif(synchronized){\n")
                .append("\t\t    blocked[tid] = true;\n")
                .append("\t    } else {\n")
                .append("\t    \tfor(i = 0; i <= totalThreads; i++){\n")
                .append("\t\t    \trunning[i] = 0;\n")
                .append("\t       \t}\n")
                .append("\t        running[schedulerID] = 1;\n")
                .append("\t\t}\n")
                .append("\t}\n")
                .append("}\n\n")
                .append("void dequeue_task(ThreadID tid) {\n")
                .append("\tint i;\n")
                .append("\tif(synchronized){\n")
                .append("\t\t    blocked[tid] = true;\n")
                .append("\t} else {\n")
                .append("\t\tfor(i = 0; i <= totalThreads; i++){\n")
                .append("\t\t\trunning[i] = 0;\n")
                .append("\t\t}\n")
                .append("\t\trunning[schedulerID] = 1;\n")
                .append("\t}\n")
                .append("}\n")
                .append("/*\n")
                .append("* End of FPS-scheduler\n")
                .append("*/");
        decl.addString(sb.toString());

        return decl;
    }
}
