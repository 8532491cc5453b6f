/*
 * Holds the feedback upload and key activation endpoints; the wizard fills the activation URL's
 * {1} and {2} placeholders.
 */
package de.solrirel.security;

public interface ICommunicationUrls {

	public static final String QUALITY_FEEDBACK_URL = "http://www.vendor.example/bugtracking/upload.php";
	
	public static final String ACTIVATION_URL = 
		"http://www.vendor.example/forum/product_registration/registrate_2_0_M3.php?a={1}&r={2}";

}
