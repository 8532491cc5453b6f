package de.solrirel.core.logic.report;

/**
 * Container in a Report of the IAlgorithmOutput.
 * 
 */
public class Report
	extends ReportContainer<Chapter> {

	/**
	 * This is the root of the report tree; its children are Chapters, keyed by id.
	 */
	public Report(String id, String name, String parentId) {
		super(id, name, parentId);
	}
}
