package de.solrirel.core.logic.report;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * A ReportContainer is a ReportElement, which contains other ReportElements.
 * It is parameterised by the ReportContainer, which is contained in the current 
 * ReportContainer. This class contains basic functionality to create and
 * traverse the tree of ReportContainers according to the general structure
 * specified by the PLS-algorithm. This structure is found in all subtypes except for
 * the ReportPart.
 * 
 */
public class ReportContainer
	<CT extends ReportElement>
	extends ReportElement
{
	/**
	 * Children are keyed by id, so they are not iterated in insertion order.
	 */
	private HashMap<String, CT> _children;
	private List _testList;

	public ReportContainer(String id, String name, String parentId) {
		super(id, name, parentId);
		this._children = new HashMap<String, CT>();
		this._testList = new ArrayList();
	}

	public void addChild(CT child) {
		// A child whose id is already present is ignored, and the first one added stays.
		if ( !this._children.containsKey(child.getId())) {
			this._children.put(child.getId(), child);
			this._testList.add(child);
		}
	}
	
	public void removeChild(CT child) {
		// This removes only when this exact child is stored; another element with the same id
		// leaves the map unchanged.
		if ( this._children.containsValue(child) ) {
			this._children.remove(child.getId());
		}
	}

	public void removeChild(String id) {
		if ( this._children.containsKey(id) ) {
			this._children.remove(id);
		}
	}
	
	public Collection<CT> getChildren() {
		// This returns the map's live values view, so later adds and removes show through it.
		return this._children.values();
	}

	public CT findChild(String id) {
		CT result = null;
		for ( String key : this._children.keySet() ) {
			if ( key.equals(id) ) {
				result = this._children.get(key);
			}
		}
		return result;
	}

	/**
	 * Depth-first search for a ReportElement with a certain id.
	 * 
	 * @param id
	 *            The ID of the desired ReportElement.
	 * @return
	 */
	public ReportElement deepFirstSearch(String id) {
		ReportElement result = null;
		for ( ReportElement e : this.getChildren() ) {
			if ( result==null ) {
				if ( e.getId().equals(id) ) {
					result = e;
				} else {
					if ( e instanceof ReportContainer ) {
						result = ((ReportContainer) e).deepFirstSearch(id);
					}
				}
			}
		}
		return result;
	}
}
