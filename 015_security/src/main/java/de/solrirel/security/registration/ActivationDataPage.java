/*
 * Builds the second activation wizard page, which collects the license key and optional proxy
 * settings. The wizard reads the raw widget values through the getters in performFinish.
 * createControl builds every widget once, and the getters rely on it having run, since each widget
 * field stays null until then. Two checkboxes drive updateProxyFieldsVisibility, which enables or
 * disables the proxy fields to match their current selections.
 */
package de.solrirel.security.registration;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

class ActivationDataPage extends WizardPage {

	/**
	 * This field is multi-line, so a pasted key may span lines; the wizard strips spaces and line
	 * breaks before decrypting.
	 */
	private Text _licenseKey;
	private Button _useProxy;
	private Button _proxyRequiresAuth;
	private Text _proxyHost;
	private Text _proxyPort;
	private Text _proxyUser;
	private Text _proxyPwd;
	
	
	protected ActivationDataPage(String pageName) {
		super(pageName);
	}

	/*
	 * Public getters.
	 */
	
	public String getLicenseKey() {
		return _licenseKey.getText();
	}
	
	public boolean isUseProxy() {
		return _useProxy.getSelection();
	}
	
	public boolean isProxyAuthenticationRequired() {
		return _proxyRequiresAuth.getSelection();
	}
	
	public String getProxyHost() {
		return _proxyHost.getText();
	}
	
	public String getProxyPort() {
		return _proxyPort.getText();
	}
	
	public String getProxyUser() {
		return _proxyUser.getText();
	}
	
	public String getProxyPwd() {
		return _proxyPwd.getText();
	}

	/*
	 * Non-public behavior
	 */
	
	@Override
	public void createControl(Composite parent) {

		Composite contentComposite = new Composite(parent, SWT.NULL);

		/*
		 * SETUP LAYOUT
		 */
		setupLayout(contentComposite);
		

		/*
		 * BUTTON AREA
		 */	
		createButtonArea(contentComposite);
		
		setControl(contentComposite);
	}

	private void setupLayout(Composite parent) {
		parent.setLayout(LayoutHelper.getInstance().createGridLayout(1, 10, 10, 0));
	}
	
	/**
	 * Assigns every widget field; the grid places the labels and widgets in the order they are
	 * created here.
	 */
	private void createButtonArea(Composite parent) {

		Label l;
		
		l = new Label(parent, SWT.NONE);
		l.setText("License key");
		
		_licenseKey = new Text(parent, SWT.BORDER | SWT.WRAP | SWT.MULTI);
		_licenseKey.setLayoutData(LayoutHelper.getInstance().createGridDataForHorizontalFillingCell(50));
		
		_useProxy = new Button(parent, SWT.CHECK);
		_useProxy.setText("My internet connection is managed by a proxy server");

		l = new Label(parent, SWT.NONE);
		l.setText("Proxy server host (e.g. proxy.example.com)");
		_proxyHost = new Text(parent, SWT.BORDER);
		_proxyHost.setLayoutData(
			LayoutHelper.getInstance().createGridDataForHorizontalFillingCell());

		l = new Label(parent, SWT.NONE);
		l.setText("Proxy server port (e.g. 80)");
		_proxyPort = new Text(parent, SWT.BORDER);
		_proxyPort.setLayoutData(LayoutHelper.getInstance().createGridDataForHorizontalFillingCell());
		
		// The proxy checkbox starts unchecked. Its listener re-evaluates all proxy fields on each
		// toggle and only fires once the page is built, when every field exists.
		_useProxy.setSelection(false);
		_useProxy.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				updateProxyFieldsVisibility();
			}
		});
		
		_proxyRequiresAuth = new Button(parent, SWT.CHECK);
		_proxyRequiresAuth.setText("Proxy server requires authentication");

		l = new Label(parent, SWT.NONE);
		l.setText("Proxy server username");
		_proxyUser = new Text(parent, SWT.BORDER);
		_proxyUser.setLayoutData(LayoutHelper.getInstance().createGridDataForHorizontalFillingCell());

		l = new Label(parent, SWT.NONE);
		l.setText("Proxy server password");
		_proxyPwd = new Text(parent, SWT.BORDER);
		_proxyPwd.setLayoutData(LayoutHelper.getInstance().createGridDataForHorizontalFillingCell());

		_proxyRequiresAuth.setSelection(false);
		// This call must come after all proxy widgets exist because it touches each of them. With
		// both boxes unchecked, it disables the host, port, authentication box, user and password.
		updateProxyFieldsVisibility();
		
		_proxyRequiresAuth.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				updateProxyFieldsVisibility();
			}
		});
	}
	
	/**
	 * This method updates the enabled state of the proxy settings text fields according to
	 * the {@link #_useProxy} and {@link #_proxyRequiresAuth} checkboxes.
	 */
	protected void updateProxyFieldsVisibility() {
		
		boolean useProxy = _useProxy.getSelection();
		boolean proxyRequiresAuth = _proxyRequiresAuth.getSelection();
				
		_proxyHost.setEnabled(useProxy);
		_proxyPort.setEnabled(useProxy);
		
		// Unchecking the proxy box disables the authentication box but keeps its selection, so
		// re-checking the proxy restores the user fields' earlier enabled state.
		_proxyRequiresAuth.setEnabled(useProxy);

		// User and password need both boxes checked. For example, proxy on with authentication off
		// enables host and port but leaves user and password disabled.
		_proxyUser.setEnabled(useProxy && proxyRequiresAuth);
		_proxyPwd.setEnabled(useProxy && proxyRequiresAuth);
	}
}
