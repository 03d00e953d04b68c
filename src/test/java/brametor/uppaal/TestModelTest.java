/*
 * Starts brametor.uppaal.Test as a separate java process in a JUnit temporary folder and waits for
 * it. It then parses the output.xml left there with JDOM and checks the single template: its
 * locations, initial location, transitions, labels and nails. The child reuses this JVM's
 * executable and class path, and its merged output goes to run.log, which becomes the failure
 * message when the exit status is nonzero. Two helpers do the lookups: one picks out a label's
 * text by kind, the other joins a transition's nail coordinates into one comparable string.
 */
package brametor.uppaal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

import brametor.tir.methods.MethodInformation;

/**
 * Runs brametor.uppaal.Test, which writes output.xml to its working directory, in a fresh JVM
 * inside a temporary folder, and checks the model it writes.
 */
public class TestModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesTheTemplateWithLocationsTransitionsAndNails() throws Exception {
        File dir = folder.getRoot();
        // The java binary of the running JVM, so the child runs on the same runtime.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Output goes to a file rather than a pipe, so the child cannot stall on a full pipe
        // buffer; stderr is merged into it.
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "brametor.uppaal.Test").directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "run.log")).start();
        // waitFor with a timeout returns false if the child is still running after 60 seconds.
        assertTrue("Test did not finish", process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(new String(Files.readAllBytes(new File(dir, "run.log").toPath())), 0, process.exitValue());

        File output = new File(dir, "output.xml");
        String text = new String(Files.readAllBytes(output.toPath()), "UTF-8");
        assertTrue(text.contains("<!DOCTYPE nta PUBLIC \"-//Uppaal Team//DTD Flat System 1.1//EN\""));

        SAXBuilder builder = new SAXBuilder(false);
        // Every external entity resolves to empty input, so the DTD named in the doctype is never
        // fetched; the builder does not validate.
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        Document document = builder.build(output);
        Element nta = document.getRootElement();
        assertEquals("nta", nta.getName());
        assertEquals("system thingie", nta.getChildText("system"));

        List<?> templates = nta.getChildren("template");
        assertEquals(1, templates.size());
        Element template = (Element) templates.get(0);
        // The expected name comes from UppaalModel.getTemplateIdentifier for a MethodInformation
        // with these arguments, so the naming scheme is not spelled out in the test.
        assertEquals(UppaalModel.getTemplateIdentifier(
                new MethodInformation("canonicalName", "name", "signature", 8)),
                template.getChildText("name"));
        assertEquals("parameter", template.getChildText("parameter"));

        // Locations by name without the id that Location appends.
        Map<String, Element> locations = new HashMap<String, Element>();
        for (Object o : template.getChildren("location")) {
            Element location = (Element) o;
            // Trailing digits are stripped, so a location written as start12 is keyed start. Two
            // locations sharing a base name would overwrite each other, and the size check of 3
            // would then fail.
            locations.put(location.getChildText("name").replaceAll("\\d+$", ""), location);
        }
        assertEquals(3, locations.size());
        Element start = locations.get("start");
        Element stop = locations.get("stop");
        assertNotNull(start);
        assertNotNull(stop);
        assertNotNull(locations.get("test"));
        assertNotNull(start.getChild("urgent"));
        assertNotNull(stop.getChild("committed"));
        assertEquals("label of location start", labelText(start, "invariant"));
        assertEquals("comment", labelText(stop, "comments"));
        // The init element must refer to the start location through its id attribute.
        assertEquals(start.getAttributeValue("id"), template.getChild("init").getAttributeValue("ref"));

        List<?> transitions = template.getChildren("transition");
        assertEquals(2, transitions.size());
        // Transitions are checked in document order, and the first must run from start to stop.
        Element first = (Element) transitions.get(0);
        assertEquals(start.getAttributeValue("id"), first.getChild("source").getAttributeValue("ref"));
        assertEquals(stop.getAttributeValue("id"), first.getChild("target").getAttributeValue("ref"));
        assertEquals("guard", labelText(first, "guard"));
        assertEquals("update", labelText(first, "assignment"));
        assertEquals("select", labelText(first, "select"));
        // Nails come out as x,y pairs separated by spaces, in document order.
        assertEquals("55,55 75,55", nails(first));
        assertEquals("0,-100 -100,-150", nails((Element) transitions.get(1)));

        // Empty labels (e.g. the sync of both transitions) are not written.
        assertFalse("empty label", text.matches("(?s).*<label[^>]*(/>|>\\s*</label>).*"));
    }

    /**
     * Returns the text of the first label of that kind, or null when there is none, so
     * assertEquals reports the missing label.
     */
    private static String labelText(Element parent, String kind) {
        for (Object o : parent.getChildren("label")) {
            Element label = (Element) o;
            if (kind.equals(label.getAttributeValue("kind")))
                return label.getText();
        }
        return null;
    }

    private static String nails(Element transition) {
        StringBuilder sb = new StringBuilder();
        for (Object o : transition.getChildren("nail")) {
            Element nail = (Element) o;
            // A space goes only before the second and later pairs, so a single nail gives 55,55
            // with no leading space.
            sb.append(sb.length() == 0 ? "" : " ")
                    .append(nail.getAttributeValue("x")).append(",").append(nail.getAttributeValue("y"));
        }
        return sb.toString();
    }
}
