/*
 * Feedback wizard that leads through intro, data-choice and personal-info pages, then uploads a
 * multipart form to a fixed feedback address. On finish, doIt gathers the user's details, a
 * product version string and every JVM system property as form fields. It packs the optional log
 * file, the exported preferences and a nested zip of the project export into one zip archive. The
 * project comes from the constructor or, failing that, from the active editor's file, and without
 * one the model export is skipped. An IOException during upload keeps the wizard open and shows an
 * error dialog.
 */
package de.solrirel.platform.ui.wizards.bugtracker;

import de.solrirel.core.common.helpers.LogHelper;
import de.solrirel.core.common.helpers.ZipHelper;
import de.solrirel.core.resources.BlashFactory;
import de.solrirel.platform.ui.UiPlugin;
import de.solrirel.platform.ui.localization.Messages;
import de.solrirel.security.ICommunicationUrls;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class QualityFeedbackWizard extends Wizard {

  private IProject _project;

  private QualityFeedbackDataPage _dataPage;
  private QualityFeedbackIntroPage _introPage;
  private QualityFeedbackPersonalInfoPage _personalInfoPage;

  public QualityFeedbackWizard() {
    // Leaves _project null when no editor-backed file can be found.
    tryToDetermineProject();
  }

  public QualityFeedbackWizard(IProject project) {
    _project = project;
  }

  @Override
  public boolean performFinish() {
    // When the upload fails the user is told and the wizard stays open.
    if (!doIt()) {
      MessageDialog.openError(getShell(), Messages.getString("QualityFeedbackWizard.WIZARD_TITLE"),
          Messages.getString("QualityFeedbackWizard.UPLOAD_FAILED"));
      return false;
    }
    return true;
  }

  @Override
  public void addPages() {
    super.addPages();

    // Relies on the wizard container already being attached, since the shell comes from it.
    getShell().setSize(630, 500);

    // Image
    setDefaultPageImageDescriptor(UiPlugin.getImageDescriptor("icons/qualityfeedback.png"));

    _dataPage = new QualityFeedbackDataPage("IntroPage", _project);
    _dataPage.setTitle(Messages.getString("QualityFeedbackWizard.WIZARD_TITLE"));
    _dataPage.setDescription(Messages.getString("QualityFeedbackWizard.DATA_PAGE_TITLE"));

    _introPage = new QualityFeedbackIntroPage("DataPage");
    _introPage.setTitle(Messages.getString("QualityFeedbackWizard.WIZARD_TITLE"));
    _introPage.setDescription(Messages.getString("QualityFeedbackWizard.INTRO_PAGE_TITLE"));

    _personalInfoPage = new QualityFeedbackPersonalInfoPage("PersonalInfoPage");
    _personalInfoPage.setTitle(Messages.getString("QualityFeedbackWizard.WIZARD_TITLE"));
    _personalInfoPage.setDescription(Messages.getString("QualityFeedbackWizard.PERSONAl_INFO_PAGE_TITLE"));

    // Pages appear in the order they are added here, whatever names they were built with.
    addPage(_introPage);
    addPage(_dataPage);
    addPage(_personalInfoPage);
  }

  private void tryToDetermineProject() {

    try {
      IEditorPart editorPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
      if (editorPart != null) {
        // The active editor is asked for its file through the adapter mechanism, and any failure
        // along the chain, such as no active window or page, is swallowed and leaves the project
        // unknown.
        Object adapted = editorPart.getAdapter(IFile.class);
        if (adapted != null) {
          IFile modelFile = (IFile) adapted;
          _project = modelFile.getProject();
        }
      }
    } catch (Exception e) {
    }

  }

  private boolean isProjectKnown() {
    if (_project != null) {
      return true;
    }
    return false;
  }

  private boolean doIt() {

    boolean submitModel = false;
    // The model choice on the data page is read only when a project exists, since the checkbox is
    // absent otherwise.
    if (isProjectKnown()) {
      submitModel = _dataPage.isSubmitModelFiles();
    }

    // Create info set
    HashMap<String, String> infos = new HashMap<String, String>();

    // Smart PLS Version
    infos.put("solrirel_version", "2.0 M3");

    // Customer information
    infos.put("customer_email", _personalInfoPage.getEmailAddress());
    infos.put("customer_message", _personalInfoPage.getPersonalMessage());
    infos.put("customer_receive_copy", _personalInfoPage.isReceiveCopy() ? "true" : "false");

    Properties p = System.getProperties();
    Enumeration keys = p.keys();
    while (keys.hasMoreElements()) {
      String key = keys.nextElement().toString();
      // System properties are added after the customer entries, so a property with the same key
      // would replace that entry in the map.
      infos.put(key, p.getProperty(key));
    }

    // Collect additional files into zip file

    HashMap<String, InputStream> files = new HashMap<String, InputStream>();

    // Log file
    if (_dataPage.isSubmitLogFile()) {
      try {
        // A missing log file is silently skipped, and the preference export below still runs.
        files.put("log.txt", new FileInputStream(Platform.getLogFileLocation().toOSString()));
      } catch (FileNotFoundException e) {
      }

      // Preferences
      try {
        IEclipsePreferences preferences = Platform.getPreferencesService().getRootNode();
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // The whole preference tree from the root node is exported into memory and attached as a
        // stream.
        Platform.getPreferencesService().exportPreferences(preferences, bout, null);
        ByteArrayInputStream in = new ByteArrayInputStream(bout.toByteArray());
        files.put("global_preferences.pref", in);
      } catch (CoreException e) {
      }
    }

    if (submitModel && isProjectKnown()) {
      HashMap<String, InputStream> projectFiles = BlashFactory.exportProject(_project);
      byte[] exportZipFile = null;
      // An empty project export produces no nested archive, so no entry named after the project is
      // added.
      if (projectFiles.keySet().size() > 0) {
        exportZipFile = ZipHelper.createZipArchive(projectFiles);
      }
      if (exportZipFile != null) {
        // Example: a project named "Demo" gives an entry "Demo.splsp" inside the outer zip.
        String zipFileName = _project.getName() + ".splsp";
        files.put(zipFileName, new ByteArrayInputStream(exportZipFile));
      }
    }

    byte[] zipFile = null;
    // With no attachments the zip stays null and only the form fields are uploaded.
    if (files.keySet().size() > 0) {
      zipFile = ZipHelper.createZipArchive(files);
    }

    boolean result = true;
    try {
      uploadCustomerInformation(infos, zipFile);
    } catch (IOException e) {
      // Only IOException counts as failure, and other runtime exceptions pass on to the caller.
      result = false;
    }
    return result;
  }

  private void uploadCustomerInformation(HashMap<String, String> additionalInfos, byte[] zipFile) throws java.io.IOException {

    // Prepare ... connection
    URL url = new URL(ICommunicationUrls.QUALITY_FEEDBACK_URL);
    String boundary = MultiPartFormOutputStream.createBoundary();
    URLConnection urlConn = MultiPartFormOutputStream.createConnection(url);
    urlConn.setRequestProperty("Accept", "*/*");
    urlConn.setRequestProperty("Content-Type", MultiPartFormOutputStream.getContentType(boundary));
    // optional headers
    urlConn.setRequestProperty("Connection", "Keep-Alive");
    urlConn.setRequestProperty("Cache-Control", "no-cache");

    // Output

    MultiPartFormOutputStream out = new MultiPartFormOutputStream(urlConn.getOutputStream(), boundary);

    if (additionalInfos != null) {
      for (String key : additionalInfos.keySet()) {
        // Each map entry becomes one form field named by its key.
        out.writeField(key, additionalInfos.get(key));
      }
    }

    if (zipFile != null) {
      // The combined archive is sent as a single file part named "file".
      out.writeFile("file", "text/plain", "bug_1.zip", zipFile);
    }

    // The request body is finished before the response is read.
    out.close();

    // Get input
    BufferedReader in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
    String line = "";

    ILog log = null;
    UiPlugin plugin = UiPlugin.getDefault();
    // Outside a running plugin there is no log, so response lines are read but discarded.
    if (plugin != null) {
      log = plugin.getLog();
    }

    while ((line = in.readLine()) != null) {
      if (log != null) {
        LogHelper.logInfo(log, "de.solrirel.platform.ui", line);
      }
    }

    in.close();
  }

}
