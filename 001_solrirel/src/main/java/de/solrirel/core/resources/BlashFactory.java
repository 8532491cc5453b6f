package de.solrirel.core.resources;

import de.solrirel.core.CorePlugin;
import de.solrirel.core.common.helpers.LogHelper;
import de.solrirel.core.common.helpers.ZipHelper;
import de.solrirel.core.model.pathmodel.internal.PathModel;
import de.solrirel.core.resources.datafileparsing.DataImportRegistry;
import de.solrirel.core.resources.datafileparsing.DataSet;
import de.solrirel.core.resources.datafileparsing.IValidationResult;
import de.solrirel.core.resources.pathmodelpersistence.PathModelXMLWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;

/**
 * The workspace service of the program: creates projects, model and data files and keeps their
 * state (container markers, selected and valid data files) in persistent properties.
 */
public class BlashFactory {

	/**
	 * Persistent property of a container that names its kind (a project, a data folder).
	 */
	public static final QualifiedName CONTAINER_MARKER = new QualifiedName(CorePlugin.ID, "containerMarker");

	public static final String SOLRIREL_PROJECT_CONTAINER_MARKER = "solrirelProject";

	public static final String SOLRIREL_DATA_FOLDER_CONTAINER_MARKER = "solrirelDataFolder";

	public static final String DATA_FOLDER_NAME = "data";

	public static final String MODEL_FILE_EXTENSION = "splsm";

	private static final QualifiedName SELECTED = new QualifiedName(CorePlugin.ID, "selected");

	private static final QualifiedName VALID = new QualifiedName(CorePlugin.ID, "valid");

	private BlashFactory() {
	}

	/**
	 * @return the data set of the project's selected data file, or null if there is none.
	 */
	public static DataSet getDataSet(IProject project) {
		IFile dataFile = getSelectedDataFile(project);
		return dataFile == null ? null : DataImportRegistry.getInstance().getDataSet(dataFile);
	}

	/**
	 * @return the selected file of the project's data folder, or null if none is selected.
	 */
	public static IFile getSelectedDataFile(IProject project) {
		IFolder folder = project.getFolder(DATA_FOLDER_NAME);
		try {
			if (folder.exists()) {
				for (IResource member : folder.members()) {
					if (member instanceof IFile && isSelected((IFile) member)) {
						return (IFile) member;
					}
				}
			}
		} catch (CoreException e) {
			LogHelper.logError(e);
		}
		return null;
	}

	/**
	 * Selecting a data file deselects the other data files of its folder.
	 */
	public static void setSelected(IFile file, boolean selected) {
		try {
			if (selected) {
				for (IResource member : file.getParent().members()) {
					if (member instanceof IFile && !member.equals(file)) {
						member.setPersistentProperty(SELECTED, null);
					}
				}
			}
			file.setPersistentProperty(SELECTED, String.valueOf(selected));
		} catch (CoreException e) {
			LogHelper.logError(e);
		}
	}

	public static boolean isSelected(IFile file) {
		return getBooleanProperty(file, SELECTED);
	}

	public static void setValid(IFile file, boolean valid) {
		try {
			file.setPersistentProperty(VALID, String.valueOf(valid));
		} catch (CoreException e) {
			LogHelper.logError(e);
		}
	}

	public static boolean isValid(IFile file) {
		return getBooleanProperty(file, VALID);
	}

	/**
	 * Creates and opens a project with its data folder, both marked as domain containers.
	 */
	public static IProject createSolriRelProject(String name) {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		try {
			if (!project.exists()) {
				project.create(null);
			}
			project.open(null);
			markDomainContainer(project, SOLRIREL_PROJECT_CONTAINER_MARKER);
			IFolder dataFolder = project.getFolder(DATA_FOLDER_NAME);
			if (!dataFolder.exists()) {
				dataFolder.create(true, true, null);
			}
			markDomainContainer(dataFolder, SOLRIREL_DATA_FOLDER_CONTAINER_MARKER);
		} catch (CoreException e) {
			LogHelper.logError(e);
		}
		return project;
	}

	/**
	 * Creates <code>name.splsm</code> in the project, holding an empty path model.
	 */
	public static IFile createModelFile(IProject project, String name) {
		IFile file = project.getFile(name + "." + MODEL_FILE_EXTENSION);
		try {
			if (!file.exists()) {
				file.create(new PathModelXMLWriter().write(new PathModel()), true, null);
			}
		} catch (CoreException e) {
			LogHelper.logError(e);
		}
		return file;
	}

	/**
	 * @return true if a project of that name exists or the name is no valid project name.
	 */
	public static boolean checkExistsOrIsInValid(String projectName) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		return !workspace.validateName(projectName, IResource.PROJECT).isOK()
				|| workspace.getRoot().getProject(projectName).exists();
	}

	/**
	 * @return true if the file exists in the project or its name is no valid file name.
	 */
	public static boolean checkExistsOrIsInvalid(IProject project, String fileName) {
		return !ResourcesPlugin.getWorkspace().validateName(fileName, IResource.FILE).isOK()
				|| project.getFile(fileName).exists();
	}

	/**
	 * Copies a file of the file system into the project's data folder, sets the given persistent
	 * properties on the copy and parses it: the parser stores the separator it detects, and the
	 * copy is flagged valid if it parses.
	 */
	public static IFile importDataFile(IProject project, String osPath,
			HashMap<QualifiedName, String> properties) {
		IFolder folder = project.getFolder(DATA_FOLDER_NAME);
		IFile file = folder.getFile(new Path(osPath).lastSegment());
		try {
			if (!folder.exists()) {
				folder.create(true, true, null);
				markDomainContainer(folder, SOLRIREL_DATA_FOLDER_CONTAINER_MARKER);
			}
			InputStream in = new FileInputStream(new File(osPath));
			try {
				if (file.exists()) {
					file.setContents(in, true, false, null);
				} else {
					file.create(in, true, null);
				}
			} finally {
				in.close();
			}
			for (Map.Entry<QualifiedName, String> property : properties.entrySet()) {
				file.setPersistentProperty(property.getKey(), property.getValue());
			}
			IValidationResult result = DataImportRegistry.getInstance().validate(file);
			setValid(file, result != null && result.isValid());
		} catch (CoreException | IOException e) {
			LogHelper.logError(e);
		}
		return file;
	}

	/**
	 * Collects the project's files as <code>toplevel/&lt;path&gt;</code>, their persistent
	 * properties as <code>toplevel_properties/&lt;path&gt;</code> and the project's own as
	 * <code>project.properties</code>.
	 */
	public static HashMap<String, InputStream> exportProject(IProject project) {
		HashMap<String, InputStream> result = new HashMap<String, InputStream>();
		try {
			addFiles(project, result);
			result.put("project.properties", ZipHelper.extractPersistentProperties(project));
		} catch (CoreException e) {
			LogHelper.logError(e);
		}
		return result;
	}

	private static void addFiles(IContainer container, HashMap<String, InputStream> result)
			throws CoreException {
		for (IResource member : container.members()) {
			if (member instanceof IContainer) {
				addFiles((IContainer) member, result);
			} else if (!member.getProjectRelativePath().toString().equals(
					IProjectDescription.DESCRIPTION_FILE_NAME)) {
				String path = member.getProjectRelativePath().toString();
				result.put("toplevel/" + path, ((IFile) member).getContents());
				result.put("toplevel_properties/" + path, ZipHelper.extractPersistentProperties(member));
			}
		}
	}

	/**
	 * Sets the properties read from <code>qualifier:localName=value</code> lines, as
	 * {@link ZipHelper#extractPersistentProperties(IResource)} writes them.
	 */
	public static void applyPersistentProperties(IResource resource, InputStream properties) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(properties))) {
			String line;
			while ((line = reader.readLine()) != null) {
				int equals = line.indexOf('=');
				if (equals > 0) {
					String key = line.substring(0, equals);
					int colon = key.lastIndexOf(':');
					QualifiedName name = new QualifiedName(colon < 0 ? null : key.substring(0, colon),
							key.substring(colon + 1));
					resource.setPersistentProperty(name, line.substring(equals + 1));
				}
			}
		} catch (CoreException | IOException e) {
			LogHelper.logError(e);
		}
	}

	public static void markDomainContainer(IContainer container, String containerMarker) {
		try {
			container.setPersistentProperty(CONTAINER_MARKER, containerMarker);
		} catch (CoreException e) {
			LogHelper.logError(e);
		}
	}

	public static boolean isDomainContainer(IContainer container, String containerMarker) {
		try {
			return containerMarker.equals(container.getPersistentProperty(CONTAINER_MARKER));
		} catch (CoreException e) {
			return false;
		}
	}

	private static boolean getBooleanProperty(IResource resource, QualifiedName name) {
		try {
			return Boolean.parseBoolean(resource.getPersistentProperty(name));
		} catch (CoreException e) {
			return false;
		}
	}
}
