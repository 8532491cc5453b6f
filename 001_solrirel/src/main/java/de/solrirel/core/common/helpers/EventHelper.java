/*
 * Collects the files touched by a workspace resource change by walking the event's delta tree with
 * a visitor that appends every IFile it meets to a shared result list.
 */
package de.solrirel.core.common.helpers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;

public class EventHelper
{	public static List<IFile>getAffectedFiles(IResourceChangeEvent event)
	{	final List<IFile>result=new ArrayList<IFile>();
		
		// A null delta gives an empty list, and a CoreException during the walk gives a partial
		// list instead of an error; the exception is only printed.
		try
		{	if(event.getDelta()!=null)
			{	event.getDelta().accept(	new IResourceDeltaVisitor()
											{  	public boolean visit(IResourceDelta delta) throws CoreException
					                			{	boolean goDeeper=true;
					                				IResource resource=delta.getResource();
					                				// File deltas stop the descent by returning false,
					                				// while every other resource, such as projects and
					                				// folders, returns true so its children are visited.
					                				if(resource!=null &&  resource instanceof IFile)
					                				{	result.add((IFile)resource);
					                					if(resource instanceof IContainer)goDeeper=true;
					                					else goDeeper=false;
					                				}
					                				return goDeeper;
					                			}
											} 
										);
			}
		}
		catch (CoreException e){e.printStackTrace();}
		
		return result;
	}
}
