package brametor.uppaal.translation;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/** Reads a written UPPAAL model: templates, their labels and the system text. */
final class ModelXml {

	final Element nta;

	ModelXml(File file) throws Exception {
		assertTrue("no model written: " + file, file.isFile());
		SAXBuilder builder = new SAXBuilder(false);
		// The DTD is not loaded (no network).
		builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		Document document = builder.build(file);
		nta = document.getRootElement();
	}

	String system() {
		return nta.getChildText("system");
	}

	/** The template whose name or declaration contains the text. */
	Element template(String text) {
		for (Object o : nta.getChildren("template")) {
			Element t = (Element) o;
			// Every template needs name and declaration children, because JDOM's getChildText
			// gives null without them. The first match in document order wins.
			if (t.getChildText("name").contains(text) || t.getChildText("declaration").contains(text))
				return t;
		}
		// Throwing AssertionError makes a missing template fail the test instead of yielding null.
		throw new AssertionError("no template with " + text);
	}

	/** Texts of the labels of the given kind on the template's locations and transitions. */
	static List<String> labels(Element template, String kind) {
		List<String> result = new ArrayList<String>();
		// Labels of locations come first, then those of transitions, each in document order.
		for (String child : new String[] { "location", "transition" })
			for (Object o : template.getChildren(child))
				for (Object l : ((Element) o).getChildren("label"))
					if (kind.equals(((Element) l).getAttributeValue("kind")))
						result.add(((Element) l).getText());
		return result;
	}

	/** The transitions of a template whose sync label is the given text. */
	static List<Element> withSync(Element template, String sync) {
		List<Element> result = new ArrayList<Element>();
		for (Object o : template.getChildren("transition"))
			for (Object l : ((Element) o).getChildren("label"))
				if ("synchronisation".equals(((Element) l).getAttributeValue("kind"))
						&& sync.equals(((Element) l).getText()))
					result.add((Element) o);
		return result;
	}

	static String label(Element transition, String kind) {
		for (Object l : transition.getChildren("label"))
			if (kind.equals(((Element) l).getAttributeValue("kind")))
				return ((Element) l).getText();
		// An empty string instead of null lets callers use matches and contains directly.
		return "";
	}

	static boolean any(List<String> texts, String regex) {
		for (String s : texts)
			if (s.matches("(?s)" + regex))
				return true;
		return false;
	}
}
