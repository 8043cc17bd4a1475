package ics.eaat.concretemodeller.newmodel;

import ics.eaat.abstractmodeller.newmodel.OCLClass;
import ics.eaat.abstractmodeller.newmodel.ViewPoint;
import ics.eaat.abstractmodeller.throwables.exceptions.InCompatibleException;
import ics.eaat.concretemodeller.model.IPrm;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.swt.graphics.RGB;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The open model: the classes of its meta model, its view points, its objects and the relations
 * between them. It reads and writes the model file (XML, the same for .eaat and .iEaat).
 */
public class ObjectModel implements IPrm {

	/** A relation from one object to another; a derived one follows from others. */
	public static class Relation {
		public final IObject from;
		public final IObject to;
		public final boolean derived;

		public Relation(IObject from, IObject to, boolean derived) {
			this.from = from;
			this.to = to;
			this.derived = derived;
		}
	}

	private static ObjectModel objectModel = new ObjectModel();

	private LinkedHashMap<String, OCLClass> classes = new LinkedHashMap<String, OCLClass>();
	private ArrayList<ViewPoint> viewPoints = new ArrayList<ViewPoint>();
	private ArrayList<IObject> objects = new ArrayList<IObject>();
	private ArrayList<Relation> relations = new ArrayList<Relation>();
	private boolean checkInvariants;

	public static ObjectModel getObjectModel() {
		return objectModel;
	}

	public void clear() {
		classes.clear();
		viewPoints.clear();
		objects.clear();
		relations.clear();
		checkInvariants = false;
	}

	public ArrayList<OCLClass> getOCLClasses() {
		return new ArrayList<OCLClass>(classes.values());
	}

	public ArrayList<ViewPoint> getViewPoints() {
		return viewPoints;
	}

	public ArrayList<IObject> getIObjects() {
		return objects;
	}

	public ArrayList<Relation> getRelations() {
		return relations;
	}

	public boolean isCheckInvariants() {
		return checkInvariants;
	}

	/** The object of that name, or null. */
	public IObject getIObject(String name) {
		for (IObject object : objects) {
			if (object.getName().equals(name)) {
				return object;
			}
		}
		return null;
	}

	/**
	 * Reads a model file. Objects of unknown classes, evidence for attributes their class does not
	 * have and relations to discarded objects are left out and listed in obsolete; evidence that
	 * does not fit its type is left out and its message listed in badEvidence.
	 */
	public void load(File file, List<String> obsolete, List<String> badEvidence) throws Exception {
		clear();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		checkInvariants = Boolean.parseBoolean(root.getAttribute("checkInvariants"));
		for (Element c : elements(root, "class")) {
			String[] rgb = c.getAttribute("color").split(",");
			OCLClass oclClass = new OCLClass(c.getAttribute("name"), Double.parseDouble(c.getAttribute("existence")),
					new RGB(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim())));
			for (Element a : elements(c, "attribute")) {
				oclClass.getDeclaredAttributes().put(a.getAttribute("name"), a.getAttribute("type"));
			}
			classes.put(oclClass.getName(), oclClass);
		}
		for (Element c : elements(root, "class")) {
			OCLClass superclass = classes.get(c.getAttribute("super"));
			if (superclass != null) {
				classes.get(c.getAttribute("name")).setSuperclass(superclass);
			}
		}
		for (Element v : elements(root, "viewpoint")) {
			ViewPoint viewPoint = new ViewPoint(v.getAttribute("name"));
			for (Element m : elements(v, "member")) {
				if (classes.containsKey(m.getAttribute("class"))) {
					viewPoint.getClasses().add(classes.get(m.getAttribute("class")));
				}
			}
			viewPoints.add(viewPoint);
		}
		for (Element o : elements(root, "object")) {
			OCLClass oclClass = classes.get(o.getAttribute("class"));
			if (oclClass == null) {
				obsolete.add("Object " + o.getAttribute("name") + " of the unknown class " + o.getAttribute("class"));
				continue;
			}
			IObject object = new ConcreteObject(o.getAttribute("name"), oclClass);
			objects.add(object);
			for (Element e : elements(o, "evidence")) {
				setEvidence(object, e.getAttribute("attribute"), e.getAttribute("value"), obsolete, badEvidence);
			}
		}
		for (Element r : elements(root, "relation")) {
			IObject from = getIObject(r.getAttribute("from"));
			IObject to = getIObject(r.getAttribute("to"));
			if (from == null || to == null) {
				obsolete.add("Relation from " + r.getAttribute("from") + " to " + r.getAttribute("to"));
			} else {
				relations.add(new Relation(from, to, Boolean.parseBoolean(r.getAttribute("derived"))));
			}
		}
	}

	/** Writes the model in the format load reads. */
	public void save(File file) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = add(document, document, "model", "checkInvariants", Boolean.toString(checkInvariants));
		for (OCLClass c : classes.values()) {
			RGB rgb = c.getColor();
			Element element = add(document, root, "class", "name", c.getName());
			if (c.getSuperclass() != null) {
				element.setAttribute("super", c.getSuperclass().getName());
			}
			element.setAttribute("existence", Double.toString(c.getExistence()));
			element.setAttribute("color", rgb.red + "," + rgb.green + "," + rgb.blue);
			for (Map.Entry<String, String> a : c.getDeclaredAttributes().entrySet()) {
				add(document, element, "attribute", "name", a.getKey()).setAttribute("type", a.getValue());
			}
		}
		for (ViewPoint v : viewPoints) {
			Element element = add(document, root, "viewpoint", "name", v.getName());
			for (OCLClass c : v.getClasses()) {
				add(document, element, "member", "class", c.getName());
			}
		}
		for (IObject o : objects) {
			Element element = add(document, root, "object", "name", o.getName());
			element.setAttribute("class", o.getOCLClass().getName());
			for (IAttribute a : o.getAttributes()) {
				if (a.getEvidence() != null) {
					add(document, element, "evidence", "attribute", a.getName()).setAttribute("value", a.getEvidence());
				}
			}
		}
		for (Relation r : relations) {
			Element element = add(document, root, "relation", "from", r.from.getName());
			element.setAttribute("to", r.to.getName());
			element.setAttribute("derived", Boolean.toString(r.derived));
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(document), new StreamResult(file));
	}

	/**
	 * Adds the objects and relations that a mapping makes of an XML data file: each data element
	 * named by a mapping object becomes an object of its class, named by the XML attribute "name"
	 * names, with evidence from the XML attributes its evidence entries name; each data element
	 * named by a mapping relation links the objects named by its "from" and "to" XML attributes.
	 */
	public void addByMapping(Document data, Document mapping, List<String> problems) {
		Element root = mapping.getDocumentElement();
		for (Element m : elements(root, "object")) {
			OCLClass oclClass = classes.get(m.getAttribute("class"));
			if (oclClass == null) {
				problems.add("The mapping names the unknown class " + m.getAttribute("class"));
				continue;
			}
			for (Element d : elements(data.getDocumentElement(), m.getAttribute("element"))) {
				IObject object = new ConcreteObject(d.getAttribute(m.getAttribute("name")), oclClass);
				objects.add(object);
				for (Element e : elements(m, "evidence")) {
					if (d.hasAttribute(e.getAttribute("from"))) {
						setEvidence(object, e.getAttribute("attribute"), d.getAttribute(e.getAttribute("from")), problems,
								problems);
					}
				}
			}
		}
		for (Element m : elements(root, "relation")) {
			for (Element d : elements(data.getDocumentElement(), m.getAttribute("element"))) {
				IObject from = getIObject(d.getAttribute(m.getAttribute("from")));
				IObject to = getIObject(d.getAttribute(m.getAttribute("to")));
				if (from != null && to != null) {
					relations.add(new Relation(from, to, false));
				}
			}
		}
	}

	private void setEvidence(IObject object, String attributeName, String value, List<String> obsolete,
			List<String> badEvidence) {
		IAttribute attribute = object.getAttribute(attributeName);
		if (attribute == null) {
			obsolete.add("Evidence of " + object.getName() + " for " + attributeName + ", which "
					+ object.getOCLClass().getName() + " does not have");
			return;
		}
		try {
			attribute.setContinuousEvidence(value);
		} catch (InCompatibleException e) {
			badEvidence.add(e.getMessage());
		}
	}

	/** The elements of that tag name below the given one, at any depth, in document order. */
	private static ArrayList<Element> elements(Element parent, String tag) {
		ArrayList<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	private static Element add(Document document, org.w3c.dom.Node parent, String tag, String attribute,
			String value) {
		Element element = document.createElement(tag);
		element.setAttribute(attribute, value);
		parent.appendChild(element);
		return element;
	}
}
