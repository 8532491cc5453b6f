package de.solrirel.platform.ui.internal;

import de.solrirel.platform.ui.IMediaFactory;

import java.util.HashMap;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The media factory behind SolriRelPlatformUI. Colors, fonts and images are created once and kept
 * in registries for the life of the display, so callers must not dispose them. Created on the
 * first getInstance call, which must come from the UI thread.
 */
public class CustomMediaFactory implements IMediaFactory {

	private static CustomMediaFactory _instance;

	private ColorRegistry _colorRegistry = new ColorRegistry();

	private FontRegistry _fontRegistry = new FontRegistry();

	private ImageRegistry _imageRegistry = new ImageRegistry();

	private HashMap<ImageDescriptor, Image> _imageDescriptorCache = new HashMap<ImageDescriptor, Image>();

	private CustomMediaFactory() {
	}

	public static CustomMediaFactory getInstance() {
		if (_instance == null) {
			_instance = new CustomMediaFactory();
		}
		return _instance;
	}

	public Color getColor(int red, int green, int blue) {
		return getColor(new RGB(red, green, blue));
	}

	/**
	 * Colors are registered under the text of their RGB value.
	 */
	public Color getColor(RGB rgb) {
		String key = rgb.toString();
		if (!_colorRegistry.hasValueFor(key)) {
			_colorRegistry.put(key, rgb);
		}
		return _colorRegistry.get(key);
	}

	/**
	 * Null if no image was put under the key.
	 */
	public Image getImage(String key) {
		return _imageRegistry.get(key);
	}

	public ImageDescriptor getImageDescriptor(String key) {
		return _imageRegistry.getDescriptor(key);
	}

	/**
	 * A key that is already taken keeps its first image.
	 */
	public void putImage(String key, ImageDescriptor descr) {
		if (!imageExists(key)) {
			_imageRegistry.put(key, descr);
		}
	}

	public boolean imageExists(String key) {
		return _imageRegistry.getDescriptor(key) != null;
	}

	public Display getDisplay() {
		return Display.getDefault();
	}

	/**
	 * Fonts are registered under name, height and style, e.g. "Arial-10-0".
	 */
	public Font getFont(String name, int height, int style) {
		return getFont(new FontData[] { new FontData(name, height, style) });
	}

	public Font getFont(FontData[] fontData) {
		StringBuilder key = new StringBuilder();
		for (FontData fd : fontData) {
			key.append(fd.getName()).append('-').append(fd.getHeight()).append('-').append(fd.getStyle()).append(';');
		}
		String symbolicName = key.toString();
		if (!_fontRegistry.hasValueFor(symbolicName)) {
			_fontRegistry.put(symbolicName, fontData);
		}
		return _fontRegistry.get(symbolicName);
	}

	/**
	 * The workbench's default font, plain or bold.
	 */
	public Font getDefaultFont(boolean isBold) {
		FontRegistry registry = JFaceResources.getFontRegistry();
		return isBold ? registry.getBold(JFaceResources.DEFAULT_FONT) : registry.get(JFaceResources.DEFAULT_FONT);
	}

	/**
	 * Registered under "pluginId/filePath". A file that cannot be found gives the missing-image
	 * picture.
	 */
	public Image getImageFromPlugin(String pluginId, String filePath) {
		String key = pluginId + "/" + filePath; //$NON-NLS-1$
		if (!imageExists(key)) {
			putImage(key, getImageDescriptorFromPlugin(pluginId, filePath));
		}
		return _imageRegistry.get(key);
	}

	public Image getImageFromImageDescriptorCache(ImageDescriptor imageDescriptor) {
		Image result = _imageDescriptorCache.get(imageDescriptor);
		if (result == null) {
			result = imageDescriptor.createImage();
			_imageDescriptorCache.put(imageDescriptor, result);
		}
		return result;
	}

	public ImageDescriptor getImageDescriptorFromPlugin(String pluginId, String filePath) {
		ImageDescriptor result = AbstractUIPlugin.imageDescriptorFromPlugin(pluginId, filePath);
		if (result == null) {
			result = ImageDescriptor.getMissingImageDescriptor();
		}
		return result;
	}
}
