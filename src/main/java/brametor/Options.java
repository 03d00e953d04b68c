package brametor;

import org.apache.bcel.util.ClassPath;

/**
 * Global settings read by the generators; all fields are mutable statics, so set them before a run
 * starts.
 */
public final class Options {
	
	/**
	 * Check for duplicate classes in classpath, comparing the
	 * methods of the found classes.
	 * Raises an assertion error if differing duplicates are found.
	 */
	public static  boolean CHECK_DUPLICATE_CLASSES_IN_CLASSPATH = false;
	
	
	/**
	 * Devirtualization Type. 
	 */
	public static enum DevirtualizationType {
		NAIVE,
		CHA,
		RTA,
		VTA,
		RTAVTA
	}
	/**
	 * {@link DevirtualizationType}
	 */
	public static  DevirtualizationType DEVIRTUALIZATION_METHOD = DevirtualizationType.NAIVE;

	/**
	 * Scheduler Type. 
	 */
	public static enum SchedulerType {
		FPS,
		FIFO,
		EDF
	}
	/**
	 * {@link SchedulerType}
	 */
	public static  SchedulerType SCHEDULER_TYPE = SchedulerType.FPS;

	
	/**
	 * Platform model 
	 * 
	 */
	public static enum PlatformType {
		JOP,
		HVMAVR
	}
	/**
	 * {@link PlatformType}
	 */
	public static PlatformType PLATFORM_TYPE = PlatformType.JOP;
	
	/**
	 * Clock frequency MHz (default 60)
	 * 
	 */
	public static  int MHZ = 60;

	
	
	/**
	 * SCJ API type. 
	 */
	public static enum ScjApi {
		SCJ,
		SCJ2
	}
	/**
	 * {@link ScjApi}
	 */
	public static  ScjApi SCJ_API = ScjApi.SCJ2;
	
	/**
	 * Switch generation of explicit UPPAAL model 
	 */
	public static  boolean EXPLICIT_MODEL = false;
	
	/**
	 * Schedulability analysis 
	 */
	public static  boolean GENERATE_WCRT = false;
	public static  boolean GENERATE_BLOCKING = false;
	
	/**
	 * Test methods
	 */
	public static  boolean GENERATE_WCET = false;
	
	
	
// Visitor options....
	
	
	
	/**
	 * Main task start entry point
	 */
	public static  String MAIN_ENTRY_POINT = "main";
	
	public static  boolean LAZY_METHODS = false;
	
	public static  boolean LAY_TEMPLATES_NICELY = false;
		
	public static  boolean CONSIDER_FINALIZERS = false;
	
	public static  boolean USE_JOP_OPCODE_METHODS = false;
	
	public static  boolean COLLAPSE_BASIC_BLOCKS = true;
	
	public static boolean REPORT_MISSING_WCET = false;
	
	/**
	 * classpath used by BCEL to look up classes.
	 */
	public static  ClassPath classpath = new ClassPath("");

	/**
	 * Output generated xml file in this directory.
	 */
	public static  String outputDir = "";	

	/**
	 * Output xml file.
	 */
	public static  String outputFile = "output.xml";	
	
	/**
	 * Adds non-listed automatic code snippet to automate the capture of utilization times 
	 * and record miss deadlines.
	 */
	public static  boolean UTILIZATION_MONITOR = false;	
	
	/**
	 * Resolved once at class load from the user home directory.
	 */
	public static  String LAYOUT_UPPAAL = System.getProperty("user.home")+"/pyuppaal/";
	
	/**
	 * Add method call to increase counter in all "new" instances (and count down inside
	 * all generated destructors).
	 */
	public static  boolean COUNT_NEWS = false;	
	
	public static  String NEW_COUNTER_ID = "liveObjects";
	
	/** 
	 * Load all subclasses for every class found.
	 */
	public static  boolean FULL_CLASS_LOADING = false;
	
	/** 
	 * Use auxiliary (persistent) variable to maintain at what iteration a potential deadline miss occurs
	 * in a loop-body. 
	 */
	public static  boolean PRECISE_LOOP = false;

	public static  boolean STATISTICAL_MODEL_CHECKING = false;

	/**
	 *	Issue warnings for athrow instructions. 
	 */
	public static  boolean WARN_ATHROW = false;
	
	/**
	 * Analyse java class libraries (<code>#/bin/rt.jar</code>). 
	 */	
	public static  boolean ANALYSE_JAVA_CLASS_LIB = false;
}
