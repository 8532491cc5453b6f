package de.solrirel.security;

import de.solrirel.security.registration.ActivationWizard;
import de.solrirel.security.registration.LogHelper;

import gnu.crypto.BlowfishHelper;
import gnu.crypto.util.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class RegistrationManager {

	/**
	 * Singleton instance of this registration manager.
	 */
	private static RegistrationManager _instance = null;
	
	/**
	 * Os property value for user home directory.
	 */
	private static final String USER_HOME = "user.home";
	
	/**
	 * OS property value for OS name.
	 */
	private static final String OS_NAME = "os.name";
	
	/**
	 * OS property value for OS version.
	 */
	private static final String OS_VERSION = "os.version";
	
	/**
	 * OS property value for OS architecture.
	 */
	private static final String OS_ARCH = "os.arch";
	
	/**
	 * The name of the file contains the encrypted key/expiration date combination.
	 */
	private static final String KEY_FILE = ".solrirel";

	/**
	 * Cached error code that was recently obtained via the {@link RegistrationManager#checkKeyFile()} method.
	 */
	private long _cachedErrorCode = 0;
	
	/**
	 * Flag that says whether the wizard (to request a new key) was already shown.
	 */
	private boolean _wizardWasShown = false;

	/**
	 * Error code, that occurs when there is no key file at the empty phase.
	 */
	private static final long ERROR_NO_KEY_FILE = -1;
	
	/**
	 * Error code, that occurs when the key is expired.
	 */
	private static final long ERROR_KEY_EXPIRED = -2;
	
	/**
	 * Error code, that occurs when the key file is altered or a new installation is detected.
	 */
	private static final long ERROR_KEY_MANIPULATED_OR_NEW = -3;
	
	/**
	 * Error code, that occurs when an obviously altered date is detected.
	 */
	private static final long ERROR_DATE_MANIPULATED = -4;
	
	/**
	 * Error code, that occurs when the home directory does not exists, is not a directory or is not absolute.
	 */
	public static final long ERROR_NO_VALID_HOME_DIRECTORY = -5;
	
	/**
	 * Private constructor for singleton pattern.
	 */
	private RegistrationManager() {
	    // empty
	}
	
	/**
	 * Returns the singleton instance of this registration manager.
	 * @return Singleton instance of this registration manager.
	 */
	public static RegistrationManager getInstance() {
		if (_instance == null) {
			_instance = new RegistrationManager();
		}
		return _instance;
	}
	
	/**
	 * Checks whether the registration is valid. This method will also issue a
	 * warning if necessary.
	 * Please note, that in case of an invalid state, due to the immediate opening
	 * of a warning dialog and a wizard dialog, this method should always be
	 * called from the SWT GUI thread.
	 * 
	 * @return True, if the software can be safely used, false otherwise.
	 */
	public boolean isValid() {
		if (_cachedErrorCode == 0) {
			_cachedErrorCode = checkKeyFile();
		}
		
		if (! _wizardWasShown) {
			
			Display display = Display.getCurrent();
			if (display==null ) display=PlatformUI.createDisplay();
			
			if (_cachedErrorCode < 0) {
				performWarning(_cachedErrorCode);
				
				if (_cachedErrorCode != ERROR_NO_VALID_HOME_DIRECTORY) {
					WizardDialog wd = new WizardDialog(new Shell(display), new ActivationWizard());
					wd.open();
				}
				_cachedErrorCode = checkKeyFile();
				_wizardWasShown = true;
			}
		}
		
		if (_cachedErrorCode < 0) {
			LogHelper.logInfo(SecurityPlugin.getDefault().getLog(), "de.solrirel.security",
					"Registration check failed with code: " + _cachedErrorCode);
		}
		
		if (_cachedErrorCode > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks the current key file and performs some basic checks on its validity.
	 * The method returns the contained expiration date as exact long value as a positive number, or a
	 * negativ error code (an integer constant) which identifies the kind of
	 * performed check.
	 * If the return value is lower than 0, the software must not be used!
	 * @return Positive long value, if the key is valid, negative error code (constant), if not.
	 */
	private long checkKeyFile() {

		long result = ERROR_NO_KEY_FILE;

		try {
			getHomeDirectory();
			
			if (!checkDirectoryAndFilePermissions()) {
				result = ERROR_NO_VALID_HOME_DIRECTORY;
			} else {
				File keyFile = getKeyFile();
				
				if (!keyFile.exists()) {
					result = ERROR_NO_KEY_FILE;
				} else {
					BufferedReader br = new BufferedReader(new FileReader(keyFile));
					String pathHash = br.readLine();
					String cryptedExpirationString = br.readLine();
					String cryptedLastStartupString = br.readLine();
					String joinedHash = br.readLine();
					br.close();
					
					if (pathHash == null || cryptedExpirationString == null
							|| cryptedLastStartupString == null) {
						result = ERROR_KEY_MANIPULATED_OR_NEW;
					} else {
						String fingerPrint = getSystemFingerPrint(keyFile);
						
						if (!pathHash.equals(getHash(fingerPrint))) {
							result = ERROR_KEY_MANIPULATED_OR_NEW;
						} else {
							String expirationString = BlowfishHelper.getInstance().decrypt(
									cryptedExpirationString);
							String lastStartupString = BlowfishHelper.getInstance().decrypt(
									cryptedLastStartupString);
							
							long expirationTime = Long.valueOf(expirationString).longValue();
							long lastStartupTime = Long.valueOf(lastStartupString).longValue();
							long currentTime = new Date().getTime();
							
							if (new Date().getTime() > expirationTime) {
								result = ERROR_KEY_EXPIRED;
								createKeyFile(expirationTime);
							} else if ((currentTime - lastStartupTime) < -1000 * 60 * 60 * 2) {
								result = ERROR_DATE_MANIPULATED;
							} else {
								if (!joinedHash.equals(getHash(fingerPrint + expirationString
										+ lastStartupString))) {
									result = ERROR_KEY_MANIPULATED_OR_NEW;
								} else {
									result = expirationTime;
								}
							}
						}
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.logInfo(SecurityPlugin.getDefault().getLog(), "de.solrirel.security",
					"Exception during registration check " + e.getMessage());
			result = ERROR_KEY_MANIPULATED_OR_NEW;
		}
		if (result > 0) {
			createKeyFile(result);
		}
		return result;
	}
	
	/**
	 * Checks that the home directory is usable and that the key file can be read,
	 * written or created there.
	 * @return True, if all checks passed, false otherwise.
	 */
	public boolean checkDirectoryAndFilePermissions() {

		boolean result = true;
		
		File homeDir = getHomeDirectory();
		result &= homeDir.exists();
		result &= homeDir.isDirectory();
		result &= homeDir.isAbsolute();
		
		File keyFile = getKeyFile();
		if (keyFile.exists()) {
			result &= keyFile.canRead();
			result &= keyFile.canWrite();
		} else {
			try {
				result &= keyFile.createNewFile();
			} catch (IOException e) {
				result = false;
			}
		}
		
		return result;
	}
					
	private String getDirectoryAndFilePermissionsErrorMessage() {
		
		File homeDir = getHomeDirectory();
		String result = "SolriRel needs to store information in your home directory.\n\n" +
				homeDir.getAbsolutePath() + " was determined to be the path to that directory, but \n\n";
		if (homeDir.exists()) {
			result += (homeDir.isDirectory()) ? "" : "- this path does not point to a directory\n";
			result += (homeDir.isAbsolute()) ? "" : "- this path is no absolute path\n";
			if (homeDir.isDirectory() && homeDir.isAbsolute()) {
				File keyFile = getKeyFile();
				if (keyFile.exists()) {
					result += (keyFile.canRead()) ? "" : "- SolriRel cannot read a file in that directory\n";
					result += (keyFile.canWrite()) ? "" : "- SolriRel cannot write to a file in that directory\n";
				} else {
					try {
						keyFile.createNewFile();
					} catch (IOException e) {
						result += "- SolriRel cannot create a file in that directory\n";
					}
				}
			}
		} else {
			result += (homeDir.exists()) ? "" : "- this directory does not exist\n";
		}
				
		return result;
	}
		
	/**
	 * Creates a key file, containing encrypted key parts that identify the
	 * license given.
	 * 
	 * @param dateSoftwareExpires
	 *            UTC date in milliseconds. The date until which the key is
	 *            expected to be valid.
	 */
	public void createKeyFile(long dateSoftwareExpires) {
		
		assert checkDirectoryAndFilePermissions() : "checkDirectoryAndFilePermissions()";
		
		File keyFile = getKeyFile();
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(keyFile));

			String fingerPrint = getSystemFingerPrint(keyFile);
			bw.write(getHash(fingerPrint));
			bw.newLine();

			String expirationString = String.valueOf(dateSoftwareExpires);
			bw.write(BlowfishHelper.getInstance().encrypt(expirationString));
			bw.newLine();

			String lastStart = String.valueOf(new Date().getTime());
			bw.write(BlowfishHelper.getInstance().encrypt(lastStart));
			bw.newLine();

			bw.write(getHash(fingerPrint + expirationString + lastStart));
			bw.newLine();

			bw.flush();
			bw.close();

		} catch (Exception e) {
			if (e instanceof IOException) {
				LogHelper.logError(SecurityPlugin.getDefault().getLog(), "de.solrirel.security", e);
			} else {
				LogHelper.logError(SecurityPlugin.getDefault().getLog(), "de.solrirel.security",
						"Encryption error during keyfile creation!");
			}
		}
	}
	
	/**
	 * Computes a string hash code based on SHA encoding. The hash has a
	 * fixed length.
	 * @param s The string to be hashed.
	 * @return A fixed length hash code.
	 */
	private String getHash(String s) {
		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA");
			md.update(s.getBytes("ISO-8859-1"));
			result = Util.toString(md.digest());
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// can be ignored
		}
		return result;
	}

	/**
	 * Shows a warning to the user according to the error code occurred.
	 * @param errorCode Error code that was obtained via the {@link RegistrationManager#checkKeyFile()} method.
	 */
	public void performWarning(long errorCode) {
	
		assert errorCode < 0 : "errorCode<0";
		
		Display display = Display.getCurrent();
		if (display==null ) display=PlatformUI.createDisplay();
		
		String warning = "";
		
		if (errorCode == ERROR_DATE_MANIPULATED) {
			warning = "The system date has been manipulated. The software can not be " +
			"started until it is activated again";
		} else if (errorCode == ERROR_KEY_EXPIRED) {
			warning = "Your SolriRel license key is expired. The software can not be " +
				"started until it is activated again!";
		} else if (errorCode == ERROR_NO_VALID_HOME_DIRECTORY) {
			warning = getDirectoryAndFilePermissionsErrorMessage();
		}
		
		if (errorCode < 0 && errorCode != ERROR_NO_KEY_FILE && errorCode != ERROR_KEY_MANIPULATED_OR_NEW) {
			MessageDialog.openWarning(new Shell(display), "Warning", warning);
		}
	}
		
	private File getHomeDirectory() {
		
		File result = null;
		String homeDirPath = System.getProperty(USER_HOME);
		if (homeDirPath != null) {
			result = new File(homeDirPath);
		}
		return result;
	}

	private File getKeyFile() {
		File result = null;
		File homeDir = getHomeDirectory();
		if (homeDir != null) {
			result = new File(homeDir, KEY_FILE);
		}
		return result;
	}

	/**
	 * Returns the fingerprint of the current system in terms of operating
	 * system, architecture, and keyfile path.
	 * The fingerprint is a string, unique for the current system in terms of
	 * installation directory, OS and OS architecture.
	 * @param keyFile Keyfile whose path has to be incorporated in the fingerprint.
	 * @return Fingerprint for current system in terms of installation directory, OS and OS architecture.
	 */
	private String getSystemFingerPrint(File keyFile) {
		return keyFile.getAbsolutePath() + "-" + System.getProperty(OS_ARCH) + "-" + System.getProperty(OS_NAME) + "-" + System.getProperty(OS_VERSION);
	}
}
