package de.solrirel.core.logic.report;

/**
 * Container in a Chapter of the IAlgorithmOutput.
 * 
 */
public class Chapter
	extends ReportContainer<Section> {

	/**
	 * The children of a Chapter are Sections, stored by their id.
	 */
	public Chapter(String id, String name, String parentId) {
		super(id, name, parentId);
	} 
}
