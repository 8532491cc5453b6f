/*
 * Drives online activation. addPages registers an intro page and a data page. performFinish reads
 * the entered key, applies proxy settings and decrypts the key to read its expiration. It then
 * sends the key plus an encrypted random challenge to the activation URL through submitKey. Only a
 * response containing the plain challenge leads to RegistrationManager.createKeyFile writing the
 * key file; returning false keeps the wizard open so the user can correct the input.
 */
package de.solrirel.security.registration;

import de.solrirel.security.ICommunicationUrls;
import de.solrirel.security.RegistrationManager;
import de.solrirel.security.SecurityPlugin;

import gnu.crypto.BlowfishHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;

/**
 * Activation wizard that allows a user to enter a license key, activates it
 * online and creates the key file.
 */
public class ActivationWizard extends Wizard {

	private ActivationDataPage _dataPage;
	private ActivationIntroPage _introPage;
	
	public boolean performFinish() {

		boolean result = true;
		
		// Checked first because createKeyFile needs a usable key file. On failure the warning
		// lists the problems, and result stays true, so the wizard closes.
		if (!RegistrationManager.getInstance().checkDirectoryAndFilePermissions()) {
			RegistrationManager.getInstance().performWarning(RegistrationManager.ERROR_NO_VALID_HOME_DIRECTORY);
		} else {
		
			String tmp = _dataPage.getLicenseKey();
			// Removes all spaces and line breaks, so a key pasted over two lines as "AB CD" and
			// "EF" becomes "ABCDEF".
			String licenseKey = tmp.replaceAll(" ", "").replaceAll("\r", "").replaceAll("\n", "");
			
			// These are JVM-wide system properties, so they stay in effect for later connections
			// in this process, including the one submitKey opens.
			if (_dataPage.isUseProxy()) {	
				System.setProperty( "proxySet", "true" );
				System.setProperty( "proxyHost", _dataPage.getProxyHost() );
				System.setProperty( "proxyPort", _dataPage.getProxyPort() );
				if( _dataPage.isProxyAuthenticationRequired() ) {
					System.setProperty( "http.proxyUser", _dataPage.getProxyUser() );
					System.setProperty( "http.proxyPassword",_dataPage.getProxyPwd() );
				}
			} else {
				System.getProperties().put( "proxySet", "false" );
			}
						
			try {
				String decrypted = BlowfishHelper.getInstance().decrypt(licenseKey);
	
				// The decrypted key must hold exactly three colon-separated parts; only the
				// second, the expiration in seconds, is used here.
				String [] parts = decrypted.split(":");
				
				if (parts.length != 3) {

					LogHelper.logInfo(
							SecurityPlugin.getDefault().getLog(), "de.solrirel.security",
							"Entered key is not valid!");

					MessageDialog.openError(this.getShell(), "Error", "The entered key is not valid!");

					result = false;
					
				} else {

					String expirationString = parts[1];
					
					// random challenge the server has to echo back
					double randomNumberDouble = Math.random() * 10000000;
					// The scaled value rounds to a whole number between 0 and 10000000.
					long randomNumberLong = Math.round(randomNumberDouble);
					String randomNumber = String.valueOf(randomNumberLong);

					int length = randomNumber.length();
					
					// Right-pads with zeros to at least 8 characters, so 123456 becomes 12345600,
					// while 10000000 already has 8 and stays unchanged.
					for (int i = length; i < 8; i++) {
						randomNumber = randomNumber + "0";
					}
					
					String activationKey = licenseKey;
					
					// The key is sent as entered but the challenge only in encrypted form, while
					// the check below looks for the plain digits in the reply.
					String retVal = submitKey(activationKey, BlowfishHelper.getInstance().encrypt(randomNumber));
					String strToCheck = retVal.replaceAll("\r", "").replaceAll("\n", "");
					
					// The challenge is only digits, so it needs no regex escaping; a response
					// containing it anywhere passes.
					if (strToCheck.matches(".*" + randomNumber + ".*")) {
						// Converts seconds to milliseconds, the unit createKeyFile stores, so
						// 86400 becomes 86400000.
						long expirationTime = Long.parseLong(expirationString) * 1000;
						RegistrationManager.getInstance().createKeyFile(expirationTime);
						MessageDialog.openInformation(this.getShell(), "Information", 
							"Your copy of SolriRel 2.0 has successfully been activated!\n\n" +
							"It can be used until: " + new Date(expirationTime));
					} else {

						LogHelper.logInfo(
								SecurityPlugin.getDefault().getLog(), "de.solrirel.security",
								"Key was not accepted by the server!" +
								" Return from server was >>" + retVal + "<< !");

						MessageDialog.openError(this.getShell(), "Error", "The key wasn\u00b4t accepted by the server!");
						result = false;
					}
				}
				
			} catch (Exception e) {

				LogHelper.logError(SecurityPlugin.getDefault().getLog(), "de.solrirel.security", e);
				// Long.parseLong throws NumberFormatException, a subclass of
				// IllegalArgumentException, so a non-numeric expiration part lands in this branch.
				if (e instanceof IllegalArgumentException) {
					MessageDialog.openError(this.getShell(), "Error", "The entered key cannot be processed!");
				} else {
					MessageDialog.openError(this.getShell(), "Error", "An error occurred during the activation procedure!");
				}
				result = false;
			}
		}
		
		return result;
	}

@Override
	public void addPages() {
		super.addPages();
		
		this.getShell().setSize(600, 570);
		
		this.setWindowTitle("SolriRel activation wizard");
		this.setDefaultPageImageDescriptor(SecurityPlugin.getImageDescriptor("icons/identity.png"));
		
		// Pages are shown in the order they are added: the intro first, then data entry.
		_introPage = new ActivationIntroPage("IntroPage");
		_introPage.setTitle("Introduction");
		_introPage.setDescription("SolriRel 2.0 needs to be activated at the first lauch");
		
		_dataPage = new ActivationDataPage("DataPage");
		_dataPage.setTitle("SolriRel 2.0 license key");
		_dataPage.setDescription("Please enter your license key to perform the activation");
		
		this.addPage(_introPage);
		this.addPage(_dataPage);
	}
	
	/**
	 * Inserts the key and the encrypted challenge into the {1} and {2} placeholders as given,
	 * without URL encoding. It then opens the connection and returns the whole response body.
	 */
	private String submitKey(String key, String randomNumber) throws IOException {
		
        String urlString = ICommunicationUrls.ACTIVATION_URL;

        urlString = urlString.replace("{1}", key);
        urlString = urlString.replace("{2}", randomNumber);
        
        URL url = new URL(urlString);
		URLConnection urlConn = url.openConnection();
	        
	    urlConn.setRequestProperty("Accept","*/*");
		urlConn.setRequestProperty("Connection", "Keep-Alive");
		urlConn.setRequestProperty("Cache-Control", "no-cache");

		urlConn.setDoOutput(true);
		urlConn.setDoInput(true);
		urlConn.connect();
		
		InputStream is = urlConn.getInputStream();
		
		StringBuffer sb = new StringBuffer();
        
		InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        String line = null;
        
        // readLine drops line terminators, so the response lines are joined with no separator
        // between them.
        while ((line = br.readLine()) != null) {
        	sb.append(line);
        }

		return sb.toString();
	}
	
}
