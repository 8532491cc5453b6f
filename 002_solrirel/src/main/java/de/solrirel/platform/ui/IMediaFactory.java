package de.solrirel.platform.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * The IMediaFactory is responsible for loading image and color data and should
 * be accessed via the {@link SolriRelPlatformUI}.
 * 
 */
public interface IMediaFactory {

	/**
	 * Gets an editor/view/wizard intern color
	 * 
	 * @param red
	 *            red
	 * @param green
	 *            green
	 * @param blue
	 *            blue
	 * @return color
	 */
	Color getColor(int red, int green, int blue);

	/**
	 * Gets an editor/view/wizard intern color
	 * 
	 * @param rgb
	 *            color data
	 * @return Color editor/view/wizard intern color
	 */
	Color getColor(RGB rgb);

	/**
	 * Gets an editor/view/wizard intern image based on the specified key.
	 * 
	 * @param key
	 *            key of the image
	 * @return image
	 */
	Image getImage(String key);

	/**
	 * Gets an editor/view/wizard intern image description based on the
	 * specified key.
	 * 
	 * @param key
	 *            key of the image
	 * @return image descriptor
	 */
	ImageDescriptor getImageDescriptor(String key);

	/**
	 * Puts an editor/view/wizard intern image data packet into the image
	 * registry.
	 * 
	 * @param key
	 *            key of the image
	 * @param descr
	 *            image data
	 */
	void putImage(String key, ImageDescriptor descr);

	/**
	 * Checks whether an image based on the specified key already exists.
	 * 
	 * @param key
	 *            key of the image
	 * @return true if the image already exists in the image registry
	 */
	boolean imageExists(String key);

	/**
	 * Gets wrapper of resources
	 * 
	 * @return
	 */
	Display getDisplay();

	/**
	 * Gets a font instance according to the parameters.
	 * 
	 * @param name
	 *            font name
	 * @param height
	 *            font height
	 * @param style
	 *            font style
	 * @return font
	 */
	Font getFont(String name, int height, int style);

	/**
	 * Gets font data and returns a standard font.
	 * 
	 * @param fontData
	 * @return font
	 */
	Font getFont(FontData[] fontData);

	/**
	 * Gets the standard font.
	 * 
	 * @param isBold
	 * @return font
	 */
	Font getDefaultFont(boolean isBold);

	/**
	 * At the first call, the specified image is retrieved from the plug-in.
	 * Although the image must be under the plug-in root.
	 * 
	 * Afterwards, it is taken from a map.
	 * 
	 * @param pluginId
	 *            plug-in
	 * @param filePath
	 *            filepath in the plug-in-root
	 * @return image (never null)
	 */
	Image getImageFromPlugin(String pluginId, String filePath);
	
	/**
	 * Gets an image from swt image cache (optimized for small images)
	 * @param imageDescriptor
	 * @return
	 */
	Image getImageFromImageDescriptorCache(ImageDescriptor imageDescriptor);

	/**
	 * At the first call, the specified image descripton is retrieved from the
	 * plug-in. Although the image must be under the root of the plug-in.
	 * 
	 * @param pluginId
	 *            plug-in
	 * @param filePath
	 *            filepath in the plug-in-root
	 * @return image descripton (never null)
	 */
	ImageDescriptor getImageDescriptorFromPlugin(String pluginId,
			String filePath);
}
