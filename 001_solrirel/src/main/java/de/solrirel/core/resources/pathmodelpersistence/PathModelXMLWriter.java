package de.solrirel.core.resources.pathmodelpersistence;

import static de.solrirel.core.resources.pathmodelpersistence.internal.XMLConstants.*;

import de.solrirel.core.localization.Messages;
import de.solrirel.core.model.pathmodel.internal.AbstractLV;
import de.solrirel.core.model.pathmodel.internal.AbstractMV;
import de.solrirel.core.model.pathmodel.internal.AbstractVariable;
import de.solrirel.core.model.pathmodel.internal.Connection;
import de.solrirel.core.model.pathmodel.internal.GenericMV;
import de.solrirel.core.model.pathmodel.internal.ModelElement;
import de.solrirel.core.model.pathmodel.internal.ModeratingEffectLV;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.model.pathmodel.internal.SecondOrderConstructLV;
import de.solrirel.core.model.pathmodel.internal.StandardLV;
import de.solrirel.core.model.pathmodel.internal.StandardMV;
import de.solrirel.core.resources.pathmodelpersistence.internal.FileHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Writer for the model XML file.
 * 
 * 
 */
public class PathModelXMLWriter extends FileHandler {

	/**
	 * Writes the given model as XML.
	 * 
	 * @param pathModel
	 *            the model.
	 * 
	 * @return an input stream with the XML content, or <code>null</code> if
	 *         an error occurred.
	 */
	public InputStream write(PathModel pathModel) {

		assert pathModel != null: "pathModel != null"; 

		// Clears messages from an earlier call, so isCompletelyWritten and the error messages
		// describe only this write.
		resetErrorFlag();
		InputStream result = null;

		StringWriter writer = new StringWriter();

		try {

			Document document = new Document();
			Element rootElement = new Element(XML_TAG_MODEL);

			// The comment is added before the root element, so it comes before the root tag in the
			// output.
			Comment comment = new Comment("SolriRel model file");
			document.addContent(comment);
			document.addContent(rootElement);

			// Variables are written before connections. Connections and composite variables refer
			// to variables only by the id attribute written for each variable.
			createVariableElements(rootElement, pathModel.getVariables());
			createConnectionElements(rootElement, pathModel.getConnections());

			Format format = Format.getPrettyFormat();
			// This encoding is declared in the XML header, and the same charset is used for the
			// bytes below. The two must be kept equal or the header will not match the bytes.
			format.setEncoding("ISO-8859-1");
			XMLOutputter outputter = new XMLOutputter(format);
			outputter.output(document, writer);

			result = new ByteArrayInputStream(writer.getBuffer().toString()
					.getBytes(StandardCharsets.ISO_8859_1));
		} catch (Exception e) {
			// Any exception during building or output is caught here. The result stays null, and
			// the error flag and message are set instead.
			generateErrorMessage(Messages.getString("PathModelXMLWriter.XML_MODEL_EXCEPTION", //$NON-NLS-1$
					new Object[] {e.toString(), e.getMessage()}));
		}

		// Null exactly when an exception was caught above.
		return result;
	}

	/**
	 * Returns <code>true</code> if the model was completely written.
	 * 
	 * @return <code>true</code> if the model was completely written.
	 */
	public boolean isCompletelyWritten() {
		// Refers only to the most recent write, because write resets the error state first.
		return !isErrorOccurred();
	}

	/**
	 * Creates the XML variable elements.
	 * 
	 * @param parentElement
	 *            the parent XML element to append the new elements to.
	 * @param variables
	 *            the list of variables to create the new elements for.
	 */
	private void createVariableElements(Element parentElement,
			List<AbstractVariable> variables) {

		// Elements are appended in list order, so the file keeps the model's variable order.
		Iterator<AbstractVariable> it = variables.iterator();
		while (it.hasNext()) {
			AbstractVariable v = it.next();
			Element element = null;

			// The first matching branch wins. A variable of any type not listed here gets no
			// element and is left out of the file without an error.
			if (v instanceof StandardMV) {
				element = createStandardManifestVariableElement((StandardMV) v);
			}
			else if (v instanceof GenericMV) {
				element = createGenericManifestVariableElement((GenericMV) v);
			}
			else if (v instanceof StandardLV) {
				element = createStandardLatentVariableElement((AbstractLV) v);
			}
			else if (v instanceof ModeratingEffectLV) {
				element = createModeratingEffectLatentVariableElement((ModeratingEffectLV) v);
			}
			else if (v instanceof SecondOrderConstructLV) {
				element = createSecondOrderConstructLatentVariableElement((SecondOrderConstructLV) v);
			}

			if (element != null) {
				// Every written variable gets the common visible, caption, position, id and size
				// attributes. MV and LV attributes are then added only for matching types.
				applyModelElementAttributes(element, v);
				applyVariableAttributes(element, v);

				if (v instanceof AbstractMV) {
					applyMVAttributes(element, (AbstractMV) v);
				}
				if (v instanceof AbstractLV) {
					applyLVAttributes(element, (AbstractLV) v);
				}
				parentElement.addContent(element);
			}
		}
	}

	/**
	 * Creates the XML connection elements.
	 * 
	 * @param parentElement
	 *            the parent XML element to append the new elements to.
	 * @param connections
	 *            the set of connections to create the new elements for.
	 */
	private void createConnectionElements(Element parentElement,
			Set<Connection> connections) {

		// Connection order in the file follows the iteration order of the given set.
		Iterator<Connection> it = connections.iterator();
		while (it.hasNext()) {
			Connection c = it.next();
			Element element = createConnectionElement(c);
			if (element != null) {
				parentElement.addContent(element);
			}
		}
	}

	/**
	 * Creates an XML element for a standard manifest variable.
	 * 
	 * @param manifestVariable
	 *            the manifest variable to create the XML element for.
	 * 
	 * @return the newly created XML element.
	 */
	private Element createStandardManifestVariableElement(
			StandardMV manifestVariable) {

		Element result = new Element(XML_TAG_MANIFEST_VARIABLE);
		result.setAttribute(XML_ATTR_MV_DATA_COLUMN, manifestVariable
				.getDataReference());
		return result;
	}

	/**
	 * Creates an XML element for a generic manifest variable.
	 * 
	 * @param variable
	 *            the manifest variable to create the XML element for.
	 * 
	 * @return the newly created XML element.
	 */
	private Element createGenericManifestVariableElement(GenericMV variable) {

		Element result = new Element(XML_TAG_GENERIC_MANIFEST_VARIABLE);
		List<String> dataRefs = variable.getDataReferences();
		
		// Stored by enum constant name, so renaming a constant changes the file content.
		result.setAttribute(XML_ATTR_GENERIC_MV_OPERATION, variable.getJoinOperation().name());
		
		// One dataColumn child per data reference, in list order. An empty list gives an element
		// with no children.
		Iterator<String> it = dataRefs.iterator();
		while (it.hasNext()) {
			String ref = it.next();
			Element refElement = new Element(XML_TAG_GENERIC_MV_DATA_COLUMN);
			refElement.setText(ref);
			result.addContent(refElement);
		}
		return result;
	}

	/**
	 * Creates an XML element for a standard latent variable.
	 * 
	 * @param latentVariable
	 *            the latent variable to create the XML element for.
	 * 
	 * @return the newly created XML element.
	 */
	private Element createStandardLatentVariableElement(
			AbstractLV latentVariable) {

		// No attributes of its own; the caller adds the common and LV attributes.
		Element result = new Element(XML_TAG_LATENT_VARIABLE);
		return result;
	}

	/**
	 * Creates an XML element for a moderating effect latent variable.
	 * 
	 * @param variable
	 *            the variable to create the XML element for.
	 * 
	 * @return the newly created XML element.
	 */
	private Element createModeratingEffectLatentVariableElement(
			ModeratingEffectLV variable) {

		Element result = new Element(
				XML_TAG_MODERATING_EFFECT_LATENT_VARIABLE);
		
		// Each of these three ids is the referenced variable's hashCode. It equals the id
		// attribute written for that variable, which is how the references are linked.
		result.setAttribute(XML_ATTR_IAE_MODERATOR_ID, Integer
				.toString(variable.getModeratorVariable().hashCode()));
		result.setAttribute(XML_ATTR_IAE_PREDICTOR_ID, Integer
				.toString(variable.getPredictorVariable().hashCode()));
		result.setAttribute(XML_ATTR_IAE_DEPENDENT_ID, Integer
				.toString(variable.getDependentVariable().hashCode()));
		// Stored by enum constant name.
		result.setAttribute(XML_ATTR_IAE_FACTOR_TREATMENT, variable.getFactorTreatment().name());
		return result;
	}

	/**
	 * Creates an XML element for a second-order construct latent variable.
	 * 
	 * @param soLv
	 *            the variable to create the XML element for.
	 * 
	 * @return the newly created XML element.
	 */
	private Element createSecondOrderConstructLatentVariableElement(
			SecondOrderConstructLV soLv) {

		Element result = new Element(
				XML_TAG_SECOND_ORDER_CONSTRUCT_LATENT_VARIABLE);
		
		// One child per first-order construct, in the order returned.
		for (StandardLV foLv : soLv.getFirstOrderConstructs()) {
			Element ref = new Element("ref");
			// The attribute name here is upper-case "ID", unlike the lower-case "id" written for
			// variables. Its value is the construct's hashCode, which matches that construct's id
			// attribute.
			ref.setAttribute("ID", Integer.toString(foLv.hashCode()));
			result.addContent(ref);
		}
		
		return result;
	}

	/**
	 * Creates an XML element for a connection.
	 * 
	 * @param c
	 *            the connection to create the XML element for.
	 * 
	 * @return the newly created XML element.
	 */
	private Element createConnectionElement(Connection c) {

		Element result = new Element(XML_TAG_CONNECTION);
		applyConnectionAttributes(result, c);
		return result;
	}

	/**
	 * Applies the basic element properties.
	 * 
	 * @param element
	 *            the XML element to apply the attributes to.
	 * @param modelElement
	 *            the model element to read the properties from.
	 */
	private void applyModelElementAttributes(Element element,
			ModelElement modelElement) {

		// Written as "true" or "false".
		element.setAttribute(XML_ATTR_VISIBLE, Boolean.toString(modelElement
				.isVisible()));
	}

	/**
	 * Applies the basic variable properties.
	 * 
	 * @param element
	 *            the XML element to apply the attributes to.
	 * @param variable
	 *            the variable to read the properties from.
	 */
	private void applyVariableAttributes(Element element,
			AbstractVariable variable) {

		element.setAttribute(XML_ATTR_VARIABLE_CAPTION, variable.getCaption());
		element.setAttribute(XML_ATTR_VARIABLE_X, Integer.toString(variable
				.getLocation().x));
		element.setAttribute(XML_ATTR_VARIABLE_Y, Integer.toString(variable
				.getLocation().y));
		// This hashCode value is the identifier that moderating, second-order and connection
		// elements use to refer to this variable.
		element.setAttribute(XML_ATTR_VARIABLE_ID, Integer.toString(variable
				.hashCode()));
		element.setAttribute(XML_ATTR_VARIABLE_WIDTH, Integer
				.toString(variable.getSize().width));
		element.setAttribute(XML_ATTR_VARIABLE_HEIGHT, Integer
				.toString(variable.getSize().height));
	}

	/**
	 * Applies the properties of a latent variable.
	 * 
	 * @param element
	 *            the XML element to apply the attributes to.
	 * @param latentVariable
	 *            the latent variable to read the properties from.
	 */
	private void applyLVAttributes(Element element, AbstractLV latentVariable) {

		element.setAttribute(XML_ATTR_LV_FOLDED, Boolean.toString(latentVariable
				.isFolded()));
		// Stored by enum constant name.
		element.setAttribute(XML_ATTR_LV_ALIGNMENT, latentVariable
				.getMvAlignment().name());
	}

	/**
	 * Applies the properties of a manifest variable.
	 * 
	 * @param element
	 *            the XML element to apply the attributes to.
	 * @param variable
	 *            the manifest variable to read the properties from.
	 */
	private void applyMVAttributes(Element element, AbstractMV variable) {
		// currently no attributes to set
	}

	/**
	 * Applies the properties of a connection.
	 * 
	 * @param element
	 *            the XML element to apply the attributes to.
	 * @param c
	 *            the connection to read the properties from.
	 */
	private void applyConnectionAttributes(Element element, Connection c) {

		applyModelElementAttributes(element, c);

		// Source and target are written as the variables' hashCodes, matching their id attributes.
		element.setAttribute(XML_ATTR_CONNECTION_SOURCE, Integer.toString(c
				.getSourceVariable().hashCode()));
		element.setAttribute(XML_ATTR_CONNECTION_TARGET, Integer.toString(c
				.getTargetVariable().hashCode()));
	}
	
}
