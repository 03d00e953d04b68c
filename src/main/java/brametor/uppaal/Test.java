package brametor.uppaal;

import java.util.ArrayList;

import brametor.tir.methods.MethodInformation;
import brametor.uppaal.declarations.Declarations;

public class Test {

    /**
     * Builds a single-template model with a few locations and transitions, then writes it to
     * output.xml.
     */
    public static void main(String []args) {
        UppaalModel nta = new UppaalModel(new Declarations(), new ArrayList<UppaalTemplate>(), "system thingie");

        MethodInformation m = new MethodInformation("canonicalName", "name", "signature", 8);

        // crate template and make this template main function by entering 
        // method information in constructor
        UppaalTemplate template = new UppaalTemplate(
            m,
            "parameter",
            new Declarations(),
            new ArrayList<Location>(),
            null,
            new ArrayList<Transition>());
        
        // The template is added before it is filled. Later additions still appear because the
        // model holds this object.
        nta.addTemplate(template);

        Location start = new Location("start", Location.LocationType.URGENT, 15, 15);
        start.setInvariant("label of location start", 25, 25);
        Location stop = new Location("stop", Location.LocationType.COMMITED, 175, 15);
        stop.setComment("comment");
        // Transitions refer to locations by id, so the locations must be created first.
        Transition transition = new Transition(start.getId(), stop.getId());

        transition.setGuard("guard", 55, 60);
        transition.setUpdate("update", 3, 3);
        transition.setSelect("select", 3, 2);

        transition.addNail(new Nail(55, 55));
        transition.addNail(new Nail(75, 55));

        
        // adding elements to a template
        template.addLocation(start);
        template.addLocation(stop);
        template.addTransition(transition);

        // marking the initial location of this template
        template.setInit(start);

        // adding a further location and a transition with nails
        Location loc = new Location("test", Location.LocationType.NORMAL, -140, -100);
        // Ids are given as literals here: start, stop and test are the process's first three
        // locations, ids 0 to 2.
        Transition t = new Transition(1, 2);

        t.setGuard("guard", 55, 60);
        t.setUpdate("update", 3, 3);
        t.setSelect("select", 3, 2);

        t.addNail(new Nail(0, -100));
        t.addNail(new Nail(-100, -150));
        
        template.addLocation(loc);
        template.addTransition(t);

        // writing out model
        String outputFile = "output.xml";        
        // correctXML rewrites the file just written, so it must run after writeModelToFile.
        nta.writeModelToFile(outputFile);
        
        // Repair the file to fit the DTD to avoid errors
        UppaalModel.correctXML(outputFile);
    }
}
