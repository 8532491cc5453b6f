/*
 * Checks a name typed into a JFace input dialog by appending a fixed extension and asking
 * BlashFactory whether that file already exists in the given project or is invalid, returning a
 * localized error text, or null when the name is accepted.
 */
package de.solrirel.platform.ui.actions;

import de.solrirel.core.resources.BlashFactory;
import de.solrirel.platform.ui.localization.Messages;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IInputValidator;

public class FileNameValidator implements IInputValidator 
{
	// IProject in which the validator will check for name clashes
	private IProject _project;
	private String _fileExtension;
	
	public FileNameValidator(final IProject project, final String fileExtension)
	{
		assert project != null :"project!=null";
		this._project=project;
		// Stores the extension with its leading dot, so "splsm" becomes ".splsm"; a null extension
		// leaves typed names unchanged.
		this._fileExtension = fileExtension != null ? "." + fileExtension : "";
	}

	/*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.IInputValidator#isValid(java.lang.String )
     */
    public String isValid( String newText ) 
    {
		String error=null;
		String newFileName = newText + this._fileExtension;
		
		// Null or empty input skips the check and returns null, which the input dialog treats as
		// valid.
		if(newText!=null && newText.length()>0)
		{
			try
			{
				// check if file already exists
				if(BlashFactory.checkExistsOrIsInvalid(this._project, newFileName))
				{
					error=Messages.getString( "NewModelAction.FILE_ALREADY_EXISTS" ); 
				}							
			}
			catch(Exception e)
			{
				// Any exception thrown by the check is reported as an invalid file name, not as a
				// clash.
				error=Messages.getString( "NewModelAction.INVALID_FILE_NAME" ); 				
			}
		}
		return error;
    }
}
