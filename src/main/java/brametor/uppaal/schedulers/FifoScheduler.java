/*
 * Builds the UPPAAL parts of a first-in-first-out scheduler. These are a scheduler template, its
 * local declarations, and global declarations that the periodic and sporadic controllers call
 * into. The scheduler leaves its committed initial location on a GO synchronisation. It then
 * alternates between Running, where its stopwatch advances only while running[schedulerID] is 1,
 * and a committed schedule location that either starts the head of the queue or idles. Controllers
 * append released threads with insert_task_in_scheduler and report completion with
 * task_done_scheduler. The local code reads fifo_queue and fifo_cursor from the global
 * declarations, so both must be emitted into the same model.
 */
package brametor.uppaal.schedulers;

import brametor.Options;
import brametor.uppaal.Location;
import brametor.uppaal.Nail;
import brametor.uppaal.Transition;
import brametor.uppaal.declarations.Channel;
import brametor.uppaal.declarations.Declarations;

public class FifoScheduler extends AbstractSchedulerUppaalModel {

    @Override
    public SchedulerTemplate getScheduler() {
        SchedulerTemplate scheduler = new SchedulerTemplate("FIFO_scheduler");

        // Committed, so no time passes before its outgoing transition fires; setInit makes it the
        // starting location.
        Location initial = super.createLoc("", Location.LocationType.COMMITED, 296, -48);
        scheduler.addLocation(initial);
        scheduler.setInit(initial);

        Location runningLoc = super.createLoc("Running", Location.LocationType.NORMAL, 296, -160);
        // The derivative term makes executionTime a stopwatch that advances only while
        // running[schedulerID] is 1. Together with the upper bound, it forces the scheduler out of
        // Running once it has spent scheduler_wcet time units scheduling.
        runningLoc.setInvariant("executionTime <= scheduler_wcet &&\n" +
                "executionTime' == running[schedulerID]", runningLoc.getPosX(), runningLoc.getPosY() - 35);
        scheduler.addLocation(runningLoc);

        // Insert the transitions
        Transition initRunTrans = new Transition(initial.getId(), runningLoc.getId());
        // Labels sit at the midpoint of the two locations: (296,-48) and (296,-160) give
        // (296,-104), and the sync label goes 15 units higher, at -119.
        int syncXPos = (runningLoc.getPosX() + initial.getPosX()) / 2;
        int syncYPos = (runningLoc.getPosY() + initial.getPosY()) / 2;
        initRunTrans.setSync(new Channel("GO", "not_go??", true), true, syncXPos, syncYPos - 15);
        // init_scheduler resets fifo_cursor to 0, so the queue starts empty when the model starts
        // running.
        initRunTrans.setUpdate("init_scheduler(),\n" +
                "executionTime = 0", syncXPos, syncYPos);
        scheduler.addTransition(initRunTrans);

        // Committed sink reached once globalClock reaches exerciseBound; the self-loop keeps a
        // transition enabled there, so time stops without the model deadlocking.
        Location exerciseboundLoc = super.createLoc("finishedHyperPeriod", Location.LocationType.COMMITED, 32, -48);
        scheduler.addLocation(exerciseboundLoc);

        Transition exerciseLockTrans = new Transition(exerciseboundLoc.getId(), exerciseboundLoc.getId());
        exerciseLockTrans.addNail(new Nail(2, -78));
        exerciseLockTrans.addNail(new Nail(62, -78));
        scheduler.addTransition(exerciseLockTrans);

        Transition exerciseBoundTrans = new Transition(runningLoc.getId(), exerciseboundLoc.getId());
        // The midpoint of (296,-160) and (32,-48) is (164,-104); the guard is shifted 100 units
        // left, to x 64.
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
        // The guards leaving Running split on globalClock versus exerciseBound, so at most one of
        // them is enabled at any moment.
        runningScheduleTrans.setGuard("executionTime == scheduler_wcet &&\n" +
                "globalClock < exerciseBound",
                runningXPos - 100, runningYPos);
        scheduler.addTransition(runningScheduleTrans);

        Transition notSchedulableTrans = new Transition(scheduleLoc.getId(), runningLoc.getId());
        // These nails route the edge along x 32, and the schedulable edge uses x 568, so the two
        // parallel schedule-to-Running edges are drawn apart.
        notSchedulableTrans.addNail(new Nail(32, -280));
        notSchedulableTrans.addNail(new Nail(32, -160));
        // (296+32)/2 - 110 = 54 and -280 - 30 = -310, which places the guard at (54,-325), just
        // above the update.
        int notSchedX = (scheduleLoc.getPosX() + 32) / 2 - 110;
        int notSchedY = scheduleLoc.getPosY() - 30;
        // Exactly one of this guard and the schedulable edge's guard holds, so the committed
        // schedule location always has an exit.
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
        // select_thread takes the thread at the head of the queue, removes it, and marks only that
        // thread as running.
        schedulableTrans.setUpdate("select_thread(),\n" +
                "executionTime = 0", schedX, schedY);
        scheduler.addTransition(schedulableTrans);

        scheduler.setDeclaration(getFifoSchedulerDeclarations());

        return scheduler;
    }

    /**
     * Template-local code: the scheduler_wcet constant, selectedThread, the executionTime clock
     * and the helpers that the schedule edges call.
     */
    private Declarations getFifoSchedulerDeclarations() {
        Declarations decl = new Declarations();

        // update_queue drops the head by moving every slot one place toward index 0 and
        // decrementing the cursor. With fifo_size 3, [A,B,C] and cursor 3 become [B,C,C] and
        // cursor 2, and the stale last slot lies beyond the cursor. select_thread therefore reads
        // fifo_queue[0] before shifting.
        StringBuilder sb = new StringBuilder();
        // select_task_for_running and idle both clear running for indices 0..totalThreads; only
        // select_task_for_running then sets the chosen thread. With UTILIZATION_MONITOR on, both
        // also write an idling flag that none of these strings declare.
        sb.append("/*\n")
                .append("* The scheduler_wcet constant needs to be set according to the specific scheduler used\n")
                .append("*/\n\n")
                .append("const int scheduler_wcet = 1;\n\n")
                .append("int selectedThread = -1;\n")
                .append("clock executionTime;\n\n")
                .append("void init_scheduler() {\n")
                .append("    fifo_cursor = 0;\n")
                .append("}\n\n")
                .append("void update_queue() {\n")
                .append("    int i;\n")
                .append("    for(i = 1; i <= fifo_size - 1; i++) {\n")
                .append("        fifo_queue[i-1] = fifo_queue[i];\n")
                .append("    }\n")
                .append("    fifo_cursor--;\n")
                .append("}\n\n")
                .append("void select_task_for_running(const ThreadID threadID) {\n")
                .append("    int i;\n")
                .append("    for (i = 0; i <= totalThreads; i++){\n")
                .append("\t\trunning[i] = 0;\n")
                .append("\t}\n")
                .append("\trunning[threadID] = 1;\n")
                .append(Options.UTILIZATION_MONITOR ? "\t\tidling = false;\n" : "")
                .append("}\n\n")
                .append("void select_thread() {\n")
                .append("    selectedThread = fifo_queue[0].threadID;\n")
                .append("    update_queue();\n")
                .append("    select_task_for_running(selectedThread);\n")
                .append("}\n\n")
                .append("void idle(){\n")
                .append("\tint i;\n")
                .append("\tfor (i = 0; i <= totalThreads; i++){\n")
                .append("\t\trunning[i] = 0;\n")
                .append("\t}\n")
                .append(Options.UTILIZATION_MONITOR ? "\t\tidling = true;\n" : "")
                .append("}\n");
        decl.addString(sb.toString());

        return decl;
    }

    @Override
    public PeriodicControllerTemplate getPeriodicController() {
        // Hands the FIFO enqueue call and the completion call to the shared builder, with pID as
        // the thread argument.
        return super.generatePeriodicControllerTemplate("insert_task_in_scheduler(pID)", "task_done_scheduler()");
    }

    @Override
    public SporadicControllerTemplate getSporadicController() {
        // Same calls as the periodic controller, but with sID as the thread argument.
        return super.generateSporadicControllerTemplate("insert_task_in_scheduler(sID)", "task_done_scheduler()");
    }

    @Override
    public Declarations getDeclarations() {
        Declarations decl = new Declarations();

        StringBuilder sb = new StringBuilder();
        // insert_task_in_scheduler writes at fifo_cursor and then advances it, so cursor 1 fills
        // slot 1 and becomes 2. It wakes the scheduler only when no thread is running, and under
        // synchronized it still enqueues but also sets interruptWaiting. task_done_scheduler under
        // synchronized only flags interruptWaiting and leaves running untouched; otherwise it
        // clears every running entry and hands control to the scheduler.
        sb.append("/*\n")
                .append("* This is for the FIFO-scheduler\n")
                .append("*/\n")
                .append("typedef struct {\n")
                .append("    ThreadID threadID;\n")
                .append("} schedulable_task;\n")
                .append("// Maybe the size of the fifo queue should be larger to accommodate that a periodic task\n")
                .append("// is released again before its initial release has been handled\n")
                .append("const int fifo_size = totalThreads + 1;\n")
                .append("int[0,fifo_size - 1] fifo_cursor;\n")
                .append("schedulable_task fifo_queue[fifo_size];\n")
                .append("void insert_task_in_scheduler(const ThreadID threadID) {\n")
                .append("    int i;\n")
                .append("\tif (synchronized){\n")
                .append("\t\tinterruptWaiting = true;\n")
                .append("\t}\n")
                .append("    fifo_queue[fifo_cursor].threadID = threadID;\n")
                .append("    fifo_cursor++;\n")
                .append("    if(!exists(i:ThreadID) running[i]) {\n")
                .append("        running[schedulerID] = 1;\n")
                .append("    }\n")
                .append("}\n")
                .append("void task_done_scheduler() {\n")
                .append("    int i;\n")
                .append("\tif (synchronized){\n")
                .append("\t\tinterruptWaiting = true;\n")
                .append("\t} else {\n")
                .append("\t\tfor (i = 0; i <= totalThreads; i++){\n")
                .append("\t\t\trunning[i] = 0;\n")
                .append("\t\t}\n")
                .append("\t\trunning[schedulerID] = 1;\n")
                .append("\t}\n")
                .append("}\n")
                .append("/*\n")
                .append("* End of FIFO-scheduler\n")
                .append("*/");
        decl.addString(sb.toString());

        return decl;
    }
}
