package de.solrirel.core.logic.report;

import org.eclipse.core.runtime.PlatformObject;

/**
 * An element of the report tree (report, chapter, section or part), known by its id and by the id
 * of its parent. It adapts through the platform's adapter manager.
 */
public class ReportElement extends PlatformObject {

	private final String _id;
	private String _name;
	private final String _parentId;

	public ReportElement(String id, String name, String parentId) {
		this._id = id;
		this._name = name;
		this._parentId = parentId;
	}

	public String getId() {
		return this._id;
	}

	public String getName() {
		return this._name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public String getParentId() {
		return this._parentId;
	}
}
