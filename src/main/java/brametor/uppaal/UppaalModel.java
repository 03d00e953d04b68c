package brametor.uppaal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;

import brametor.Options;
import brametor.generator.Constants;
import brametor.tir.classinfo.PeriodicTask;
import brametor.tir.classinfo.SporadicTask;
import brametor.tir.methods.MethodInformation;
import brametor.uppaal.declarations.Channel;
import brametor.uppaal.declarations.Declarations;
import brametor.uppaal.schedulers.AbstractSchedulerUppaalModel;
import brametor.uppaal.schedulers.EdfScheduler;
import brametor.uppaal.schedulers.FifoScheduler;
import brametor.uppaal.schedulers.FpsScheduler;
import brametor.uppaal.schedulers.PeriodicControllerTemplate;
import brametor.uppaal.schedulers.SchedulerTemplate;
import brametor.uppaal.schedulers.SporadicControllerTemplate;

/**
 * The UPPAAL model of a program: the global declarations, the method templates, and, generated on
 * writing, the scheduler, the task controllers and the system. Writing builds everything it adds
 * afresh and leaves the model as it was, so it can be repeated. All times are written in cycles.
 */
public class UppaalModel {

    /**
     * The same DOCTYPE is written by writeDocument and set again by correctXML.
     */
    private static final String DTD_PUBLIC_ID = "-//Uppaal Team//DTD Flat System 1.1//EN";
    private static final String DTD_SYSTEM_ID = "http://www.it.uu.se/research/group/darts/uppaal/flat-1_1.dtd";

    /**
     * Characters written as "_" followed by their position here; see <code>encode</code>.
     */
    private static final String ESCAPED_CHARACTERS = "_$()[;/<>";

    /**
     * These are template and process names, and the WCET queries refer to them, so the model and
     * the queries stay consistent only through these constants.
     */
    private static final String WCET_DRIVER = "WCET_Driver";
    private static final String WCET_METHOD = "WCET_Method";
    private static final String UTILIZATION_MONITOR = "UtilizationMonitor";

    /**
     * Counted up by UppaalTranslation while it hands out tIDs: periodic tasks get 1..P, sporadic
     * tasks P+1..P+S.
     */
    public int nrPeriodicThreads = 0;
    public int nrSporadicThreads = 0;

    private Declarations declarations;
    private ArrayList<UppaalTemplate> templates;
    /**
     * These stay empty until they are set. Then no controller or run instances are written, and
     * the exercise bound covers no times.
     */
    private Set<PeriodicTask> periodicTasks = new HashSet<PeriodicTask>();
    private Set<SporadicTask> sporadicTasks = new HashSet<SporadicTask>();

    /**
     * The system text of a raw model. A raw model is written exactly as given; for a generated
     * model (raw is false) the header, scheduler, controllers and system are added on writing.
     */
    private String system;
    private boolean raw;

    private Logger logger = Logger.getLogger("generator");

    /**
     * Creates the model of a program; templates and declarations are added during translation.
     */
    public UppaalModel() {
        declarations = new Declarations();
        templates = new ArrayList<UppaalTemplate>();
        // For a generated model the system text is built on writing, so this stays empty.
        system = "";
        raw = false;
    }

    /**
     * Creates a raw model, written with exactly these declarations, templates and system.
     * @param declarations Global declarations
     * @param templates Templates (the list is kept, so later additions are written too)
     * @param system Text of the system element
     */
    public UppaalModel(Declarations declarations, ArrayList<UppaalTemplate> templates, String system) {
        this.declarations = declarations;
        this.templates = templates;
        this.system = system;
        raw = true;
    }

    /**
     * @return the global declarations; always the same object, so later additions are written
     */
    public Declarations getDeclarations() {
        return declarations;
    }

    /**
     * The template itself is kept, so changes made to it after adding are written too.
     * @param template the template to add
     */
    public void addTemplate(UppaalTemplate template) {
        templates.add(template);
    }

    public void setPeriodicTasks(Set<PeriodicTask> periodicTasks) {
        this.periodicTasks = periodicTasks;
    }

    public void setSporadicTasks(Set<SporadicTask> sporadicTasks) {
        this.sporadicTasks = sporadicTasks;
    }

    /**
     * Name of the channel array that starts and ends the method, e.g. a.B.f(I)V gives
     * Channel_a_B_f_2I_3V. Never equal to a template identifier.
     */
    public static String getChannelIdentifier(MethodInformation methodInformation) {
        return "Channel_" + encode(methodInformation.getCanonicalName());
    }

    /**
     * Name of the template of the method, e.g. a.B.f(I)V gives Template_a_B_f_2I_3V. The word
     * "Template" marks the program model for the model combiner.
     */
    public static String getTemplateIdentifier(MethodInformation methodInformation) {
        return "Template_" + encode(methodInformation.getCanonicalName());
    }

    /**
     * Turns a canonical method name into identifier characters, one to one, so different methods
     * never share a name. Letters and digits are kept, a dot becomes "_", each character of
     * ESCAPED_CHARACTERS becomes "_" and its position (so "(" is "_2"), and any other character,
     * or a dot before a digit, becomes "_9", its hexadecimal code and "_". A "_" followed by a
     * digit therefore always starts an escape, and a "_" followed by anything else is a dot.
     */
    private static String encode(String canonicalName) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < canonicalName.length(); i++) {
            char c = canonicalName.charAt(i);
            // A dot followed by a digit is hex-escaped because "_" followed by a digit must start
            // an escape. For example, "a.1" gives "a_92e_1".
            boolean nextIsDigit = i + 1 < canonicalName.length() && isDigit(canonicalName.charAt(i + 1));

            // Only ASCII letters are kept; any other letter takes the hex escape.
            if (isDigit(c) || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                sb.append(c);
            } else if (c == '.' && !nextIsDigit) {
                sb.append('_');
            } else if (ESCAPED_CHARACTERS.indexOf(c) >= 0) {
                // The position is 0..8, always one digit, so "_" becomes "_0" and ">" becomes
                // "_8". The digit 9 stays free for the hex escape.
                sb.append('_').append(ESCAPED_CHARACTERS.indexOf(c));
            } else {
                // The closing "_" ends the hex code, whose length varies; for example "]" gives
                // "_95d_".
                sb.append("_9").append(Integer.toHexString(c)).append('_');
            }
        }

        return sb.toString();
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * Writes the model as UPPAAL XML. A generated model gets the global header, the scheduler and
     * the controllers of the tasks, the added templates in name order, and the system.
     * @param path File to write
     */
    public void writeModelToFile(String path) {
        // A raw model gets no header, scheduler, controllers or instances.
        if (raw) {
            writeDocument(path, declarations.toString(), templates, system);
            return;
        }

        // A new scheduler on every call keeps this model unchanged, so writing can be repeated.
        AbstractSchedulerUppaalModel scheduler = createScheduler();
        // Each getter builds new locations, so each is called once.
        SchedulerTemplate schedulerTemplate = scheduler.getScheduler();
        // A controller exists only when its count is positive, and the instance loops below are
        // skipped without it.
        PeriodicControllerTemplate periodicController = (nrPeriodicThreads > 0) ? scheduler.getPeriodicController() : null;
        SporadicControllerTemplate sporadicController = (nrSporadicThreads > 0) ? scheduler.getSporadicController() : null;
        Declarations schedulerDeclarations = scheduler.getDeclarations();

        StringBuilder declaration = new StringBuilder();
        // The header comes first because the later declarations use the identifiers it declares,
        // such as ThreadID and totalThreads.
        declaration.append(generateHeader(getTotalThreads(), nrPeriodicThreads, nrSporadicThreads, false));
        declaration.append(declarations.toString());
        if (schedulerDeclarations != null)
            declaration.append(schedulerDeclarations.toString());

        List<UppaalTemplate> allTemplates = new ArrayList<UppaalTemplate>();
        if (schedulerTemplate != null)
            allTemplates.add(schedulerTemplate);
        if (periodicController != null)
            allTemplates.add(periodicController);
        if (sporadicController != null)
            allTemplates.add(sporadicController);
        // Sorted by name, so the same model is always written the same way, whatever order the
        // templates were added in.
        List<UppaalTemplate> methodTemplates = getSortedTemplates();
        allTemplates.addAll(methodTemplates);

        // Instances, one line each, then the system line listing every process.
        StringBuilder sys = new StringBuilder();
        List<String> processes = new ArrayList<String>();
        if (schedulerTemplate != null)
            processes.add(schedulerTemplate.getName().getName());

        if (periodicController != null) {
            for (PeriodicTask pt : getSortedPeriodicTasks()) {
                // This name must match the one in writeNotDeadlockToFile. For example, tID 1 with
                // a 10 ms period at MHZ 16 gives Periodic_1 with a period of 160000 cycles.
                String instance = "Periodic_" + pt.getTID();
                // The arguments are tID, period, deadline and offset, in this order, and must
                // match the parameter list of the controller template.
                sys.append(instance).append(" = ").append(periodicController.getName().getName())
                        .append("(").append(pt.getTID())
                        .append(", ").append(toCycles(pt.getPeriod()))
                        .append(", ").append(toCycles(pt.getDeadline()))
                        .append(", ").append(toCycles(pt.getOffset())).append(");\n");
                processes.add(instance);
            }
        }
        if (sporadicController != null) {
            for (SporadicTask st : getSortedSporadicTasks()) {
                String instance = "Sporadic_" + st.getTID();
                // The arguments are tID, minimum inter-arrival time and deadline, in this order.
                sys.append(instance).append(" = ").append(sporadicController.getName().getName())
                        .append("(").append(st.getTID())
                        .append(", ").append(toCycles(st.getMinInterarrival()))
                        .append(", ").append(toCycles(st.getDeadline())).append(");\n");
                processes.add(instance);
            }
        }

        // The run template of each task gets the task's tID; a class with two tasks has its run
        // template instantiated twice.
        for (PeriodicTask pt : getSortedPeriodicTasks())
            appendRunInstance(sys, processes, pt.getTID(), pt.getInstanceOf().getMethod("run", Constants.RUN_METHOD_SIGNATURE));
        for (SporadicTask st : getSortedSporadicTasks())
            appendRunInstance(sys, processes, st.getTID(), st.getInstanceOf().getMethod("run", Constants.RUN_METHOD_SIGNATURE));

        // Every other method template has parameter "const ThreadID tID": listed bare, UPPAAL
        // makes one process per ThreadID. Run templates run only as the instances above.
        for (UppaalTemplate template : methodTemplates) {
            // Only run templates are kept out of the bare list; they appear only as Run_tID
            // instances.
            if (!(template instanceof PeriodicRunMethod) && !(template instanceof SporadicRunMethod))
                processes.add(template.getName().getName());
        }

        // The monitor uses idling, which the header declares only with the same option.
        if (Options.UTILIZATION_MONITOR) {
            allTemplates.add(createUtilizationMonitor());
            processes.add(UTILIZATION_MONITOR);
        }

        // The processes are listed in this order: scheduler, controllers, run instances, other
        // method templates, monitor.
        sys.append("\nsystem ").append(String.join(", ", processes)).append(";\n");

        writeDocument(path, declaration.toString(), allTemplates, sys.toString());
    }

    /**
     * With -util: one location whose rates let the clock util run while a thread runs and the
     * clock idleTime while the scheduler idles (idling is set by select_thread() and idle()).
     */
    private static UppaalTemplate createUtilizationMonitor() {
        UppaalTemplate monitor = new UppaalTemplate(UTILIZATION_MONITOR);
        Location monitoring = new Location("Monitoring", Location.LocationType.NORMAL, 0, 0);
        monitoring.setName(new Name("Monitoring", -10, -30));
        // When idling is true, util stands still and idleTime advances; otherwise the other way
        // round.
        monitoring.setInvariant("util' == (idling ? 0 : 1) &&\nidleTime' == (idling ? 1 : 0)", -10, 20);
        monitor.addLocation(monitoring);
        monitor.setInit(monitoring);
        return monitor;
    }

    /**
     * Adds the instance Run_tID of the run method's template, if it has one.
     */
    private void appendRunInstance(StringBuilder sys, List<String> processes, int tID, MethodInformation runMethod) {
        // Matched by object identity, not by name.
        UppaalTemplate runTemplate = findTemplate(runMethod);
        if (runTemplate == null) {
            logger.warning("No run template for task " + tID + " (" + runMethod + ")");
            return;
        }
        String instance = "Run_" + tID;
        sys.append(instance).append(" = ").append(runTemplate.getName().getName())
                .append("(").append(tID).append(");\n");
        processes.add(instance);
    }

    /**
     * Writes the schedulability query, with -wcrt, -bta and -wcet the supremum queries of each
     * task controller, and with -util the utilization and idle times over the hyperperiod and
     * whether each controller can miss its deadline.
     * @param path File to write
     */
    public void writeNotDeadlockToFile(String path) {
        StringBuilder sb = new StringBuilder();

        // A deadline overrun ends in a committed location without exits, i.e. a deadlock.
        sb.append("A[] not deadlock\n");

        List<String> controllers = new ArrayList<String>();
        // Sorted by tID, with periodic tasks first, so the order of the queries is stable across
        // runs.
        for (PeriodicTask pt : getSortedPeriodicTasks())
            controllers.add("Periodic_" + pt.getTID());
        for (SporadicTask st : getSortedSporadicTasks())
            controllers.add("Sporadic_" + st.getTID());

        for (String controller : controllers) {
            if (Options.GENERATE_WCRT)
                sb.append("sup{" + controller + ".ExecutingThread}: " + controller + ".wcrt\n");
            if (Options.GENERATE_BLOCKING)
                sb.append("sup{" + controller + ".ExecutingThread}: " + controller + ".blockingTime\n");
            if (Options.GENERATE_WCET)
                sb.append("sup{" + controller + ".ExecutingThread}: " + controller + ".wcet\n");
            if (Options.UTILIZATION_MONITOR)
                sb.append("E<> " + controller + ".DeadlineOverrun\n");
        }

        if (Options.UTILIZATION_MONITOR)
            sb.append("sup{globalClock <= exerciseBound}: util\nsup{globalClock <= exerciseBound}: idleTime\n");

        writeText(path, sb.toString());
    }

    /**
     * Writes a model measuring one method: a single thread that always runs, a driver that calls
     * the method once, and the method templates; no scheduler or controllers.
     * @param path File to write
     * @param methodInformation The method to measure
     */
    public void writeWcetModelToFile(String path, MethodInformation methodInformation) {
        AbstractSchedulerUppaalModel scheduler = createScheduler();
        Declarations schedulerDeclarations = scheduler.getDeclarations();

        StringBuilder declaration = new StringBuilder();
        // There is one thread and no PeriodicID or SporadicID types, and thread 1 runs from the
        // start.
        declaration.append(generateHeader(1, 0, 0, true));
        declaration.append(declarations.toString());
        if (schedulerDeclarations != null)
            declaration.append(schedulerDeclarations.toString());

        // Driver: Start -> Calling on C[1]!, Calling -> Done on C[1]?, which stops thread 1.
        Channel channel = new Channel(getChannelIdentifier(methodInformation), methodInformation.getCanonicalName(), "1");
        UppaalTemplate driver = new UppaalTemplate(WCET_DRIVER);

        // Committed, so the call happens before any time passes.
        Location start = new Location("Start", Location.LocationType.COMMITED, 0, 0);
        start.setName(new Name("Start", -10, -30));
        Location calling = new Location("Calling", Location.LocationType.NORMAL, 200, 0);
        calling.setName(new Name("Calling", 190, -30));
        Location done = new Location("Done", Location.LocationType.NORMAL, 400, 0);
        done.setName(new Name("Done", 390, -30));
        driver.addLocation(start);
        driver.addLocation(calling);
        driver.addLocation(done);
        driver.setInit(start);

        Transition call = new Transition(start.getId(), calling.getId());
        call.setSync(channel, true, 80, -20);
        driver.addTransition(call);

        Transition ret = new Transition(calling.getId(), done.getId());
        ret.setSync(channel, false, 280, -20);
        ret.setUpdate("running[1] = 0", 280, 0);
        driver.addTransition(ret);

        List<UppaalTemplate> allTemplates = new ArrayList<UppaalTemplate>();
        allTemplates.add(driver);
        List<UppaalTemplate> methodTemplates = getSortedTemplates();
        allTemplates.addAll(methodTemplates);

        // The measured method runs as WCET_Method with tID 1, so its bare entry is kept out of the
        // process list below.
        UppaalTemplate methodTemplate = findTemplate(methodInformation);
        if (methodTemplate == null)
            logger.warning("No template for " + methodInformation.getCanonicalName());

        List<String> processes = new ArrayList<String>();
        processes.add(WCET_DRIVER);
        processes.add(WCET_METHOD);
        for (UppaalTemplate template : methodTemplates) {
            if (template != methodTemplate && !(template instanceof PeriodicRunMethod) && !(template instanceof SporadicRunMethod))
                processes.add(template.getName().getName());
        }

        // For example, a.B.f(I)V gives "WCET_Method = Template_a_B_f_2I_3V(1);".
        String sys = WCET_METHOD + " = " + getTemplateIdentifier(methodInformation) + "(1);\n"
                + "\nsystem " + String.join(", ", processes) + ";\n";

        writeDocument(path, declaration.toString(), allTemplates, sys);
    }

    /**
     * Writes the queries for the model of writeWcetModelToFile: the method can take at least
     * minWcet, and never takes more than maxWcet.
     */
    public void writeWcetQueriesToFile(String path, MethodInformation methodInformation, int minWcet, int maxWcet) {
        // With minWcet 100 and maxWcet 120, the first query shows that 100 is reachable and the
        // second that 120 is never exceeded. Together they bound the WCET.
        writeText(path,
                "E<> " + WCET_DRIVER + ".Done && " + WCET_METHOD + ".wcet >= " + minWcet + "\n"
                + "A[] " + WCET_DRIVER + ".Done imply " + WCET_METHOD + ".wcet <= " + maxWcet + "\n");
    }

    /**
     * Reads a written model and writes it back without empty labels, empty location names and an
     * empty template parameter, with the UPPAAL DOCTYPE.
     * @param path File to repair
     */
    public static void correctXML(String path) {
        // false means the document is not validated against the DTD.
        SAXBuilder builder = new SAXBuilder(false);
        // The DTD is not read: it is not needed, and there may be no network.
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        // The indentation between elements is dropped; the writer indents afresh.
        builder.setIgnoringBoundaryWhitespace(true);

        Document document;
        try {
            document = builder.build(new File(path));
        } catch (JDOMException e) {
            // Parse errors and read errors are both unchecked, so callers need no throws clause.
            throw new IllegalArgumentException("Could not parse " + path, e);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + path, e);
        }

        removeEmptyElements(document.getRootElement());
        // Set again so the file always carries the UPPAAL DOCTYPE, whatever was read.
        document.setDocType(new DocType("nta", DTD_PUBLIC_ID, DTD_SYSTEM_ID));
        writeXML(path, document);
    }

    /**
     * Header of the global declarations, with the identifiers that the scheduler, the controllers
     * and the method templates share.
     */
    private String generateHeader(int totalThreads, int periodic, int sporadic, boolean wcetModel) {
        StringBuilder sb = new StringBuilder();

        sb.append("// Threads: tIDs 1..totalThreads; index 0 of running is the scheduler\n");
        sb.append("const int totalThreads = " + totalThreads + ";\n");
        sb.append("const int schedulerID = 0;\n");
        // totalThreads is at least 1 from both callers, so this range is never empty.
        sb.append("typedef int[1,totalThreads] ThreadID;\n");
        if (periodic > 0)
            sb.append("typedef int[1," + periodic + "] PeriodicID;\n");
        if (sporadic > 0)
            sb.append("typedef int[" + (periodic + 1) + "," + (periodic + sporadic) + "] SporadicID;\n");
        // An int, so that it can be the rate of a clock. In the WCET model thread 1 always runs.
        sb.append("int[0,1] running[totalThreads+1]" + (wcetModel ? " = {0, 1}" : "") + ";\n");
        sb.append("int[0,1] blocked[ThreadID];\n");
        sb.append("bool schedulable[ThreadID];\n");
        sb.append("bool fireable[ThreadID];\n");
        sb.append("bool synchronized = false;\n");
        sb.append("bool interruptWaiting = false;\n");
        sb.append("broadcast chan GO;\n");
        sb.append("chan run[ThreadID];\n");
        sb.append("chan fire[ThreadID];\n");
        sb.append("clock globalClock;\n");
        sb.append("// Hyperperiod in cycles\n");
        // Computed from the task sets, not from the counts above.
        sb.append("const int exerciseBound = " + computeExerciseBound() + ";\n");
        if (Options.STATISTICAL_MODEL_CHECKING)
            sb.append("const int " + Constants.EXPONENTIAL_RATE_STR + " = 1;\n");
        if (Options.UTILIZATION_MONITOR)
            sb.append("bool idling = true;\n");
        sb.append("\n");

        return sb.toString();
    }

    /**
     * The least common multiple of the periods and minimum inter-arrival times, in cycles.
     * Values that are not positive are left out, since LCMCalc would not end on them.
     */
    private long computeExerciseBound() {
        List<Long> times = new ArrayList<Long>();
        for (PeriodicTask pt : periodicTasks)
            times.add(toCycles(pt.getPeriod()));
        for (SporadicTask st : sporadicTasks)
            times.add(toCycles(st.getMinInterarrival()));

        // For example, 160000 and 240000 cycles give 480000. A zero time, as from a period under
        // one cycle, is dropped.
        return LCMCalc.computeLCM(times.stream().mapToLong(Long::longValue).filter(time -> time > 0).toArray());
    }

    /**
     * Task times are kept in nanoseconds; the model counts cycles at Options.MHZ.
     */
    private static long toCycles(long nanoseconds) {
        // Integer division truncates, so 10 ms at 16 MHz gives 160000 cycles, but 50 ns gives 0.
        return nanoseconds * Options.MHZ / 1000;
    }

    /**
     * At least one thread, since UPPAAL rejects the empty range int[1,0].
     */
    private int getTotalThreads() {
        // With no tasks this gives 1.
        return Math.max(1, nrPeriodicThreads + nrSporadicThreads);
    }

    private AbstractSchedulerUppaalModel createScheduler() {
        // FPS is also used for any other scheduler type.
        switch (Options.SCHEDULER_TYPE) {
            case FIFO:
                return new FifoScheduler();
            case EDF:
                return new EdfScheduler();
            case FPS:
            default:
                return new FpsScheduler();
        }
    }

    private List<PeriodicTask> getSortedPeriodicTasks() {
        List<PeriodicTask> result = new ArrayList<PeriodicTask>(periodicTasks);
        // Sorted because HashSet order is arbitrary; the tID order keeps the instances and queries
        // in the same order from run to run.
        Collections.sort(result, Comparator.comparingInt(PeriodicTask::getTID));
        return result;
    }

    private List<SporadicTask> getSortedSporadicTasks() {
        List<SporadicTask> result = new ArrayList<SporadicTask>(sporadicTasks);
        Collections.sort(result, Comparator.comparingInt(SporadicTask::getTID));
        return result;
    }

    /**
     * The added templates in name order; a copy, so the model keeps its own order.
     */
    private List<UppaalTemplate> getSortedTemplates() {
        List<UppaalTemplate> result = new ArrayList<UppaalTemplate>(templates);
        // The sort relies on the natural order of UppaalTemplate.
        Collections.sort(result);
        return result;
    }

    private UppaalTemplate findTemplate(MethodInformation methodInformation) {
        // A null method never matches; the first template with the same object is returned.
        for (UppaalTemplate template : templates)
            if (methodInformation != null && template.getMethodInformation() == methodInformation)
                return template;
        return null;
    }

    private static void writeDocument(String path, String declaration, List<UppaalTemplate> templates, String system) {
        Element nta = new Element("nta");

        Element declarationElement = new Element("declaration");
        declarationElement.setText(declaration);
        nta.addContent(declarationElement);

        for (UppaalTemplate template : templates)
            nta.addContent(template.generateXMLElement());

        Element systemElement = new Element("system");
        systemElement.setText(system);
        nta.addContent(systemElement);

        // The XML is cleaned here, before it is written, so correctXML is not needed for files
        // written by this class.
        removeEmptyElements(nta);

        writeXML(path, new Document(nta, new DocType("nta", DTD_PUBLIC_ID, DTD_SYSTEM_ID)));
    }

    /**
     * Removes empty labels, empty location names and an empty template parameter below the element.
     */
    private static void removeEmptyElements(Element element) {
        // A copy, since children are removed while iterating.
        Object[] children = element.getChildren().toArray();

        for (Object o : children) {
            Element child = (Element) o;
            // Empty means no text other than whitespace and no child elements; attributes are
            // ignored, so a positioned label without text counts as empty.
            boolean empty = "".equals(child.getTextTrim()) && child.getChildren().isEmpty();
            String name = child.getName();

            // Only these three kinds are removed; every other child is searched recursively.
            if (empty && ("label".equals(name)
                    || ("name".equals(name) && "location".equals(element.getName()))
                    || ("parameter".equals(name) && "template".equals(element.getName())))) {
                element.removeContent(child);
            } else {
                removeEmptyElements(child);
            }
        }
    }

    private static void writeXML(String path, Document document) {
        // PRESERVE keeps the line breaks of the declaration and system text, while the pretty
        // format indents the elements.
        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat().setTextMode(Format.TextMode.PRESERVE));

        // The stream is closed even when writing fails.
        try (OutputStream out = new FileOutputStream(path)) {
            outputter.output(document, out);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + path, e);
        }
    }

    private static void writeText(String path, String text) {
        try (PrintWriter out = new PrintWriter(path, "UTF-8")) {
            out.print(text);
            // PrintWriter does not throw on write errors, so checkError is the only way to detect
            // one; the exception is wrapped below like any other.
            if (out.checkError())
                throw new IOException("error writing");
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + path, e);
        }
    }
}
