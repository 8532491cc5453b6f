/*
 * Runs every validator registered under the core validators extension point against a path model,
 * marking the model invalid when one throws. The single instance is created on the first
 * getInstance call, and its constructor loads the validators from the Eclipse extension registry
 * just once, so contributions added after that call are not seen.
 */
package de.solrirel.core.logic.pathmodelvalidation;

import de.solrirel.core.CorePlugin;
import de.solrirel.core.common.helpers.LogHelper;
import de.solrirel.core.model.pathmodel.internal.PathModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class PathModelValidationService
{
	private static PathModelValidationService _instance;
	private List<IValidator> _validators;

	private PathModelValidationService() {
		this._validators = new ArrayList<IValidator>();
		lookup();
	}
	
	public static PathModelValidationService getInstance() {
		if ( _instance == null ) {
			_instance = new PathModelValidationService();
		}
		return _instance;
	}
	
	public void validate(PathModel pathModel) {
		assert pathModel!=null : "pathModel!=null";
		// Validators run in the order the registry returned their configuration elements.
		for ( IValidator v : _validators ) {
			try {
				v.validate(pathModel);
			} catch ( Exception e ) {
				// A validator that throws rejects the model; the exception is logged and the
				// remaining validators still run.
				pathModel.setInvalid();
				LogHelper.logError(CorePlugin.getDefault().getLog(), "de.solrirel.platform.core", e);
			}
		}
	}
	
	private void lookup() {
		IExtensionRegistry extReg = Platform.getExtensionRegistry();
		String id = "de.solrirel.platform.core.validators";
		IConfigurationElement[] confElements = extReg.getConfigurationElementsFor(id);
		for ( int i=0; i<confElements.length; i++ ) {
			IValidator v = null;
			try {
				// Each contribution's class attribute is instantiated; one that throws
				// CoreException is logged and left out while the rest still register.
				v = (IValidator) confElements[i].createExecutableExtension("class");
				_validators.add(v);
			} catch ( CoreException e ) {
				LogHelper.logError(CorePlugin.getDefault().getLog(), "de.solrirel.platform.core", e);
			}
		}
	}
}
