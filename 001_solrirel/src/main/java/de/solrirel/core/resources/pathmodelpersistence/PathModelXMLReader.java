/*
 * Reads a path model from an XML stream by parsing it into a W3C DOM document, converting that to
 * a JDOM document, and building a PathModel from a root element named "model". Variables are read
 * in a fixed order: standard manifest, generic manifest, standard latent, interaction effect and
 * second order construct, followed by connections. Each created variable is stored in _variables
 * under its id attribute, so later elements can refer to earlier ones by id. Failures are reported
 * through the inherited error message mechanism, and isCompletelyRead reports whether any error
 * was recorded since the last read.
 */
package de.solrirel.core.resources.pathmodelpersistence;

import de.solrirel.core.localization.Messages;
import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.GenericMV;
import de.solrirel.core.model.pathmodel.internal.MVAlignment;
import de.solrirel.core.model.pathmodel.internal.ModelElement;
import de.solrirel.core.model.pathmodel.internal.ModeratingEffectLV;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.SecondOrderConstructLV;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.core.model.pathmodel.internal.StandardMV;
import de.solrirel.core.resources.pathmodelpersistence.internal.FileHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.jdom.Element;
import org.jdom.input.DOMBuilder;
import org.w3c.dom.Document;

public class PathModelXMLReader extends FileHandler {

	/**
	 * Maps each element's id attribute to the variable built from it. It is rebuilt by init on
	 * every read. A later element with the same id replaces the earlier entry.
	 */
	private Map<String, AbstractVariable> _variables;

	public PathModel read(InputStream is) {
		// Must run before parsing so that ids from a previous read cannot resolve and the error
		// flag from an earlier call is cleared.
		init();
		PathModel result = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document w3cDocument = builder.parse(is);
			org.jdom.Document document = new DOMBuilder().build(w3cDocument);

			result = readPathModel(document);
		} catch (Exception e) {
			generateErrorMessage(Messages.getString("PathModelXMLReader.XML_MODEL_EXCEPTION", new Object[]{e.toString(),e.getMessage()})); //$NON-NLS-1$
		}
		return result;
	}

	public boolean isCompletelyRead() {
		// Reflects only the inherited error flag. A root element other than "model" returns null
		// without setting it.
		return !isErrorOccurred();
	}

	private void init() {
		_variables = new HashMap<String, AbstractVariable>();
		resetErrorFlag();
	}

	@SuppressWarnings("unchecked")
	private PathModel readPathModel(org.jdom.Document document) {
		Element rootElement = document.getRootElement();
		PathModel result = null;

		if (rootElement.getName().equals("model")) { //$NON-NLS-1$
			result = new PathModel();

			// Read standard manifest variables
			List<Element> elements = rootElement.getChildren("manifest"); //$NON-NLS-1$
			for (Element e : elements) {
				StandardMV mv = readStandardManifestVariable(e);
				if (mv != null) {
					applyModelElementAttributes(e, mv);
					applyVariableAttributes(e, mv);
					applyMvAttributes(e, mv);
					result.addVariable(mv);
					// Registration happens after the variable is added to the model, so only
					// successfully built variables can be referenced later.
					addToList(e, mv);
				}
			}

			// Read generic manifest variables
			elements = rootElement.getChildren("genericMv"); //$NON-NLS-1$
			for (Element e : elements) {
				GenericMV mv = readGenericManifestVariable(e);
				if (mv != null) {
					applyModelElementAttributes(e, mv);
					applyVariableAttributes(e, mv);
					applyMvAttributes(e, mv);
					result.addVariable(mv);
					addToList(e, mv);
				}

			}

			elements = rootElement.getChildren("latent"); //$NON-NLS-1$
			for (Element e : elements) {
				// The element is not used here; the caption, position, size and other state all
				// come from the apply methods that follow.
				StandardLV lv = readStandardLatentVariable(e);
				if (lv != null) {
					applyModelElementAttributes(e, lv);
					applyVariableAttributes(e, lv);
					applyLVAttributes(e, lv);
					result.addVariable(lv);
					addToList(e, lv);
				}
			}

			// Read after the standard latent variables because they resolve predictor, moderator
			// and dependent ids against those entries.
			elements = rootElement.getChildren("interactionEffectLv"); //$NON-NLS-1$
			for (Element e : elements) {
				ModeratingEffectLV lv = readModeratingEffectLatentVariable(e);
				if (lv != null) {
					applyModelElementAttributes(e, lv);
					applyVariableAttributes(e, lv);
					applyLVAttributes(e, lv);
					result.addVariable(lv);
					addToList(e, lv);
				}
			}

			elements = rootElement.getChildren("secondOrderConstructLv"); //$NON-NLS-1$
			for (Element e : elements) {
				SecondOrderConstructLV lv = readSecondOrderConstructLatentVariable(e);
				if (lv != null) {
					applyModelElementAttributes(e, lv);
					applyVariableAttributes(e, lv);
					applyLVAttributes(e, lv);
					result.addVariable(lv);
					addToList(e, lv);
				}
			}

			// Connections are handled last so that both ends can be any variable registered above.
			List<Element> conElements = rootElement.getChildren("connection"); //$NON-NLS-1$
			for (Element conElement : conElements) {
				handleConnection(result, conElement);
			}
		}
		return result;
	}

	// ========================================================================

	private void addToList(Element element, AbstractVariable variable) {
		// An element without an id is stored under "no id", so several such elements overwrite
		// each other.
		String id = element.getAttributeValue("id", "no id"); //$NON-NLS-1$ //$NON-NLS-2$
		_variables.put(id, variable);
	}

	private StandardLV readStandardLatentVariable(Element element) {
		return new StandardLV("", 0d, 0d); //$NON-NLS-1$
	}

	// ========================================================================

	@SuppressWarnings("unchecked")
	private ModeratingEffectLV readModeratingEffectLatentVariable(Element element) {
		AbstractVariable moderatorLv = _variables.get(element.getAttributeValue("moderatorLvID", "")); //$NON-NLS-1$ //$NON-NLS-2$
		AbstractVariable predictorLv = _variables.get(element.getAttributeValue("predictorLvID", "")); //$NON-NLS-1$ //$NON-NLS-2$
		AbstractVariable dependentLv = _variables.get(element.getAttributeValue("dependentLvID", "")); //$NON-NLS-1$ //$NON-NLS-2$

		ModeratingEffectLV result = null;
		ModeratingEffectLV.PRE_MULTIPLICATION_TREATMENT factorTreatment = ModeratingEffectLV.PRE_MULTIPLICATION_TREATMENT.valueOf(element.getAttributeValue("factorTreatment", ModeratingEffectLV.PRE_MULTIPLICATION_TREATMENT.NONE.name())); //$NON-NLS-1$
		// All three references must resolve to StandardLV instances. Otherwise null is returned
		// and the caller skips the element without recording an error.
		if ((moderatorLv != null) && (predictorLv != null) && (dependentLv != null)
				&& (moderatorLv instanceof StandardLV) && (predictorLv instanceof StandardLV)
				&& (dependentLv instanceof StandardLV)) {
			result = new ModeratingEffectLV("", 0d, 0d, (StandardLV) predictorLv, //$NON-NLS-1$
					(StandardLV) moderatorLv, (StandardLV) dependentLv, factorTreatment);
		}
		return result;
	}

	// ========================================================================

	@SuppressWarnings("unchecked")
	private SecondOrderConstructLV readSecondOrderConstructLatentVariable(Element element) {
		List<StandardLV> foLvs = new ArrayList<StandardLV>();
		// A ref whose ID is unknown or names a variable that is not a StandardLV is dropped. The
		// construct is still created, possibly with an empty list, so this method never returns
		// null.
		for (Element foRefElement : (List<Element>) element.getChildren("ref")) { //$NON-NLS-1$
			AbstractVariable foLv = _variables.get(foRefElement.getAttributeValue("ID", "")); //$NON-NLS-1$ //$NON-NLS-2$
			if (foLv != null && foLv instanceof StandardLV) {
				foLvs.add((StandardLV) foLv);
			}
		}

		SecondOrderConstructLV result = null;
		result = new SecondOrderConstructLV("", 0d, 0d, foLvs); //$NON-NLS-1$
		return result;
	}

	// ========================================================================

	private StandardMV readStandardManifestVariable(Element element) {
		// A missing datacolumn attribute gives an empty column name.
		String dataColumn = element.getAttributeValue("datacolumn", ""); //$NON-NLS-1$ //$NON-NLS-2$
		return new StandardMV("", 0d, 0d, dataColumn); //$NON-NLS-1$
	}

	// ========================================================================

	@SuppressWarnings("unchecked")
	private GenericMV readGenericManifestVariable(Element element) {
		element.getAttributeValue("id", "no id"); //$NON-NLS-1$ //$NON-NLS-2$

		List<String> dataRefs = new ArrayList<String>();
		List<Element> dataRefElements = element.getChildren("dataColumn"); //$NON-NLS-1$
		for (Element dataRefElement : dataRefElements) {
			// Column names are collected in document order, one for each dataColumn child element.
			String s = dataRefElement.getText();
			if (s != null)
				dataRefs.add(s);
		}

		// Defaults to MULTIPLY when the attribute is absent. An unrecognised name throws, and that
		// aborts the whole read.
		String opStr = element.getAttributeValue("operation", GenericMV.JoinOperation.MULTIPLY.name()); //$NON-NLS-1$
		GenericMV.JoinOperation op = GenericMV.JoinOperation.valueOf(opStr);
		return new GenericMV("", 0d, 0d, dataRefs, op); //$NON-NLS-1$
	}

	// ========================================================================

	private void applyMvAttributes(Element element, AbstractMV variable) {
	}

	// ========================================================================

	private void applyLVAttributes(Element element, AbstractLV latentVariable) {
		// A missing or unparsable attribute leaves the variable unfolded.
		boolean folded = getBooleanValue(element.getAttributeValue("folded"), false); //$NON-NLS-1$
		latentVariable.setFolded(folded);

		// Defaults to LEFT. An unknown alignment name throws and aborts the read.
		MVAlignment alignment = MVAlignment.valueOf(element.getAttributeValue("alignment", MVAlignment.LEFT.name())); //$NON-NLS-1$
		latentVariable.setMvAlignment(alignment);

	}

	// ========================================================================

	private void applyModelElementAttributes(Element element, ModelElement modelElement) {
		// Visibility defaults to true when the attribute is missing. Any value other than "true",
		// ignoring case, hides the element.
		modelElement.setVisible(getBooleanValue(element.getAttributeValue("visible"), true)); //$NON-NLS-1$
	}

	// ========================================================================

	private void applyVariableAttributes(Element element, AbstractVariable variable) {
		String caption = element.getAttributeValue("name", ""); //$NON-NLS-1$ //$NON-NLS-2$
		variable.setCaption(caption);

		// A missing or non-numeric coordinate falls back to 0.
		double x = getDoubleValue(element.getAttributeValue("x"), 0d); //$NON-NLS-1$
		double y = getDoubleValue(element.getAttributeValue("y"), 0d); //$NON-NLS-1$
		variable.setLocation(new Point(x, y));

		// Width and height fall back to 75 and 25. Decimal text also falls back, for example
		// width="80.5" gives 75, because Integer.parseInt rejects it.
		int width = getIntegerValue(element.getAttributeValue("width"), 75); //$NON-NLS-1$
		int height = getIntegerValue(element.getAttributeValue("height"), 25); //$NON-NLS-1$
		variable.setSize(new Dimension(width, height));
	}

	// ========================================================================

	private void handleConnection(PathModel pathModel, Element element) {
		String sourceID = element.getAttributeValue("source", "no source id"); //$NON-NLS-1$ //$NON-NLS-2$
		String targetID = element.getAttributeValue("target", "no target id"); //$NON-NLS-1$ //$NON-NLS-2$
		boolean visible = getBooleanValue(element.getAttributeValue("visible"), true); //$NON-NLS-1$
		AbstractVariable sourceVariable = _variables.get(sourceID);
		AbstractVariable targetVariable = _variables.get(targetID);

		// A connection is built only when both ids resolve. An unresolved end skips the element
		// without recording an error.
		if ((sourceVariable != null) && (targetVariable != null)) {
			Connection c = new Connection(sourceVariable, targetVariable);
			c.setVisible(visible);
		}
	}

	// ========================================================================

	private double getDoubleValue(String stringValue, double defaultValue) {
		double result = defaultValue;
		try {
			// A null argument throws NullPointerException and bad text throws
			// NumberFormatException. Both are swallowed, so "12.5" gives 12.5 and "abc" gives the
			// default.
			result = Double.parseDouble(stringValue);
		} catch (Exception e) { /* ignored */ }
		return result;
	}

	// ========================================================================

	private int getIntegerValue(String stringValue, int defaultValue) {
		int result = defaultValue;
		try {
			// The same fallback rule applies as for doubles: a null, empty, decimal or
			// out-of-range string yields the default.
			result = Integer.parseInt(stringValue);
		} catch (Exception e) { /* ignored */ }
		return result;
	}

	// ========================================================================

	private boolean getBooleanValue(String stringValue, boolean defaultValue) {
		boolean result = defaultValue;
		try {
			// Null is checked explicitly because parseBoolean would turn it into false rather than
			// the default. For example "TRUE" gives true and "yes" gives false.
			if (stringValue == null)
				result = defaultValue;
			else
				result = Boolean.parseBoolean(stringValue);
		} catch (Exception e) { /* ignored */ }
		return result;
	}

}
