package de.solrirel.core.logic.report;

/**
 * Represents one section in the report
 */
public class Section extends ReportContainer<PartProxy> {
	
	/**
	 * Creates a new section
	 * @param id the id of the section
	 * @param name the name of the section
	 * @param parentId the id of the parent chapter
	 */
	public Section(String id, String name, String parentId) {
		// parentId is the chapter id that ReportRegistry uses to attach this section.
		super(id, name, parentId);
	}
}
