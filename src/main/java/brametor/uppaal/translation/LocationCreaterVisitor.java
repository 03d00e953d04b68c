package brametor.uppaal.translation;

import java.util.Hashtable;

import org.apache.bcel.generic.InstructionHandle;

import brametor.Options;
import brametor.tir.basicblocks.AbstractBasicBlock;
import brametor.tir.basicblocks.AbstractBasicBlockVisitor;
import brametor.tir.basicblocks.basicBlockTypes.MethodCallingBasicBlock;
import brametor.uppaal.Location;
import brametor.uppaal.Transition;
import brametor.uppaal.UppaalTemplate;

/**
 * 
 * Creates the locations of the Uppaal-model
 *
 */
public class LocationCreaterVisitor extends AbstractBasicBlockVisitor
{
	/**
	 * One template is shared with the other visitors of the same method.
	 */
	private UppaalTemplate template;
	/**
	 * This map is filled here and read by the visitors that run afterwards, so locations must
	 * exist before any transitions are built.
	 */
	private Hashtable<AbstractBasicBlock, Location> locationMap;
	
	public LocationCreaterVisitor(UppaalTemplate template,
			Hashtable<AbstractBasicBlock, Location> locationMap)
	{
		this.template = template;
		this.locationMap = locationMap;
	}
/**
 * A method call is split into 3 parts, like methodcall_methodName, running_methodName and returningFrom_methodName.
 * The first part when the method is first called, the second when the method is running and
 * the 3rd when the method is returning from the call.
 * 
 */
	@Override
	public void visitMethodCallingBasicBlock(MethodCallingBasicBlock s)
	{
		
		try
		{String callInstr = s.getName();
		// Only the first possible callee names the locations. An empty callee set throws
		// NoSuchElementException, which the catch below reports and rethrows.
		String calleeName = s.getPossibleCallees().iterator().next().getName();
		
		// Angle brackets are removed so that "<init>" becomes "init" in the location name.
		calleeName = calleeName.replace("<", "").replace(">", "");
		Location loc = new Location(callInstr + "_" + calleeName);
		
		 setComment(loc, s);

		template.addLocation(loc);
		// Only the call location is mapped to the block. The running_ and returningFrom_ locations
		// are reached only through the two transitions added below.
		locationMap.put(s, loc);
		

		Location loc1 = new Location("running_" + calleeName);
		Location loc2 = new Location("returningFrom_" + calleeName);
		
		if(Options.EXPLICIT_MODEL) {
			// In the explicit model, time cannot pass while the call is returning.
			loc2.setType(Location.LocationType.COMMITED);
		}
		template.addLocation(loc1);
		template.addLocation(loc2);
		
		Transition transition = new Transition(loc.getId(), loc1.getId());
		template.addTransition(transition);

		Transition transition2 = new Transition(loc1.getId(), loc2.getId());
		template.addTransition(transition2);
		}
		catch(RuntimeException e)
		{
			// The call site is printed so the failing block can be identified, and the exception
			// is rethrown unchanged.
			System.out.println(s.getCallSite().getCallSiteClassName());
			System.out.println(s.getCallSite().getCallSiteMethod());
			System.out.println(s.getName());
			e.printStackTrace();
			throw e;
		}
	}

	
	/**
	 * Creates a location named after the first bytecode of the block, or after the block itself
	 * when it has no bytecodes
	 */
	@Override
	public void defaultVisit(AbstractBasicBlock s)
	{
		String locationName;
		if (!s.getBytecodes().isEmpty())
		{
			// The location is named after the instruction mnemonic, e.g. "iload", so several
			// locations can share a name.
			locationName = s.getBytecodes().get(0).getInstruction().getName();
		}
		else
		{
			locationName = s.getName();
		}
		

		
		Location loc = new Location(locationName);
		 setComment(loc, s);

		 template.addLocation(loc);
		 locationMap.put(s, loc);
		
		super.defaultVisit(s);
	}

	/**
	 * Each bytecode goes on its own line. A block with no bytecodes gets an empty comment.
	 */
	private void setComment(Location loc, AbstractBasicBlock s)
	{
		StringBuilder sb = new StringBuilder();
		for (InstructionHandle instructionHandle : s
				.getBytecodes())
		{
			sb.append(instructionHandle.toString()).append("\n");
		}
		loc.setComment(sb.toString());
	}
}
