package de.solrirel.core.resources.pathmodelpersistence.internal;

/**
 * Constants of the XML document.
 * 
 * 
 */
public interface XMLConstants {

	/** Tag identifier for the model */
	public static final String XML_TAG_MODEL = "model";

	/** Tag identifier for a manifest variable */
	public static final String XML_TAG_MANIFEST_VARIABLE = "manifest";

	/** Tag identifier for a latent variable */
	public static final String XML_TAG_LATENT_VARIABLE = "latent";

	/** Tag identifier for a path connection */
	public static final String XML_TAG_CONNECTION = "connection";

	/** Attribute identifier for the visibility */
	public static final String XML_ATTR_VISIBLE = "visible";

	/** Attribute identifier for the variable caption */
	public static final String XML_ATTR_VARIABLE_CAPTION = "name";

	/** Attribute identifier for the X-position of a variable's location */
	public static final String XML_ATTR_VARIABLE_X = "x";

	/** Attribute identifier for the Y-position of a variable's location */
	public static final String XML_ATTR_VARIABLE_Y = "y";

	/** Attribute identifier for the hashcode of a Variable */
	public static final String XML_ATTR_VARIABLE_ID = "id";

	/** Attribute identifier for the width of a variable's size */
	public static final String XML_ATTR_VARIABLE_WIDTH = "width";

	/** Attribute identifier for the height of a variable's size */
	public static final String XML_ATTR_VARIABLE_HEIGHT = "height";

	/** Attribute identifier for the folded state of a latent variable */
	public static final String XML_ATTR_LV_FOLDED = "folded";

	/** Attribute identifier for the MV alignment of a latent variable */
	public static final String XML_ATTR_LV_ALIGNMENT = "alignment";

	/** Attribute identifier for the data column of a manifest variable */
	public static final String XML_ATTR_MV_DATA_COLUMN = "datacolumn";

	/** Attribute identifier for the source variable of a path connection */
	public static final String XML_ATTR_CONNECTION_SOURCE = "source";

	/** Attribute identifier for the target variable of a path connection */
	public static final String XML_ATTR_CONNECTION_TARGET = "target";
	
	/** Tag identifier for a moderating effect latent variable */
	public static final String XML_TAG_MODERATING_EFFECT_LATENT_VARIABLE = 
		"interactionEffectLv";
	
	/** Tag identifier for second-order construct latent variable */
	public static final String XML_TAG_SECOND_ORDER_CONSTRUCT_LATENT_VARIABLE = 
		"secondOrderConstructLv";
	
	/** Attribute identifier for the ID of the moderator */
	public static final String XML_ATTR_IAE_MODERATOR_ID = "moderatorLvID";
	
	/** Attribute identifier for the ID of the predictor */
	public static final String XML_ATTR_IAE_PREDICTOR_ID = "predictorLvID";
	
	/** Attribute identifier for the ID of the dependent variable */
	public static final String XML_ATTR_IAE_DEPENDENT_ID = "dependentLvID";
	
	/** Tag identifier for a generic manifest variable */
	public static final String XML_TAG_GENERIC_MANIFEST_VARIABLE = "genericMv";
	
	/** Tag identifier for a data column of a generic manifest variable */
	public static final String XML_TAG_GENERIC_MV_DATA_COLUMN = "dataColumn";
	
	/** Attribute identifier for the operation of a generic manifest variable */
	public static final String XML_ATTR_GENERIC_MV_OPERATION = "operation";
	
	/** Attribute identifier for the factor treatment */
	public static final String XML_ATTR_IAE_FACTOR_TREATMENT = "factorTreatment";
	
}
