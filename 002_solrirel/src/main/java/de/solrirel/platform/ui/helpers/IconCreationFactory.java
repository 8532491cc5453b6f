/*
 * Supplies 16x16 icons for manifest and latent variables in any given color, plus named state
 * colors. Each icon is drawn on a white canvas, turned into a descriptor whose white palette entry
 * is marked transparent, and cached in an ImageRegistry under a prefix plus the color's hash code.
 * The colors come from a ColorRegistry filled in the constructor. Both registries belong to the
 * single lazily created instance and rely on a current Display, so calls must run on the UI
 * thread.
 */
package de.solrirel.platform.ui.helpers;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class IconCreationFactory  {
	
	private static IconCreationFactory _instance;
	
	/** we store all icons here for reuse */
	private ImageRegistry _imageRegistry = new ImageRegistry();
	
	private ColorRegistry _colorRegistry = new ColorRegistry();
	
	public static final String INVALID_MV_COLOR = "INVALID_MV_COLOR";
	public static final String INVALID_LV_COLOR = "INVALID_LV_COLOR";
	public static final String INVALID_CONNECTION_COLOR = "INVALID_CONNECTION_COLOR";
	
	public static final String VALID_MV_COLOR = "VALID_MV_COLOR";
	public static final String VALID_LV_COLOR = "VALID_LV_COLOR";
	public static final String VALID_CONNECTION_COLOR = "VALID_CONNECTION_COLOR";
	
	public static final String VALID_GENERIC_MV_COLOR = "VALID_GENERIC_MV_COLOR";
	public static final String VALID_SECOND_ORDER_CONSTRUCT_LV_COLOR = "VALID_SECOND_ORDER_CONSTRUCT_LV_COLOR";
	public static final String VALID_MODERATING_EFFECT_LV_COLOR = "VALID_MODERATING_EFFECT_LV_COLOR";
	
	public static final String NOT_AVAILABLE_MV_COLOR = "";
	
	
	private IconCreationFactory() {
		initColorRegistry();
	}
	
	public static IconCreationFactory getInstance() {
		if(_instance==null) {
			_instance = new IconCreationFactory();
		}
		return _instance;
	}
	
	public Image getColoredManifestVariableIcon(Color color) {
		// Key is "mv_" plus the color's hash code, so colors with differing hash codes get
		// separate icons; the "lv_" prefix in the latent variant keeps both shapes apart for one
		// color.
		String iconId = "mv_"+String.valueOf(color.hashCode());
		ImageDescriptor descriptor = _imageRegistry.getDescriptor(iconId);
		
		
		if(descriptor==null) {
			descriptor = createColoredMvIcon(color);
			_imageRegistry.put(iconId, descriptor);
		}
		
		// The registry builds the Image from the stored descriptor and owns it, so callers must
		// not dispose the returned image.
		return _imageRegistry.get(iconId);
	}
	
	public Image getColoredLatentVariableIcon(Color color) {
		String iconId = "lv_"+String.valueOf(color.hashCode());
		ImageDescriptor descriptor = _imageRegistry.getDescriptor(iconId);
				
		if(descriptor==null) {
			descriptor = createColoredLvIcon(color);
			_imageRegistry.put(iconId, descriptor);
		}
		
		return  _imageRegistry.get(iconId);
	}
	
	private ImageDescriptor createColoredLvIcon(Color color) {
		assert color!=null : "color!=null";
		Display display = Display.getCurrent();
		
		Image image = new Image(display,16,16);
		GC gc = new GC(image);
		
		Color bg = new Color(display, 255,255,255);
		
		gc.setBackground(bg);		
		// The white fill covers the whole square so that, once white is made transparent, only the
		// shape drawn next stays visible.
		gc.fillRectangle(0,0,16,16);
		
		gc.setBackground(color);		
		// The fill spans pixels 2 to 13 on both axes; drawOval then outlines it in black out to
		// pixel 14, inside the 16-pixel square.
		gc.fillOval(2, 2, 12, 12);
		
		Color fg = new Color(display, 0,0,0);
		gc.setForeground(fg);
		gc.drawOval(2, 2, 12, 12);
		
		// The GC and both temporary colors are disposed here because SWT resources are not garbage
		// collected; the passed color stays the caller's.
		gc.dispose();
		fg.dispose();
		bg.dispose();
		
		ImageDescriptor descr = ImageDescriptor.createFromImageData(image.getImageData());
		image.dispose();
		int whitePixel = descr.getImageData().palette.getPixel(new RGB(255,255,255));
		descr.getImageData().transparentPixel = whitePixel;
		
		return descr;
	}
	
	private ImageDescriptor createColoredMvIcon(Color color) {
		assert color!=null : "color!=null";
		Display display = Display.getCurrent();
		
		Image image = new Image(display,16,16);
		GC gc = new GC(image);
		
		Color bg = new Color(display, 255,255,255);
		
		gc.setBackground(bg);		
		gc.fillRectangle(0,0,16,16);
		
		gc.setBackground(color);
		// Fill covers x 1 to 14 and y 4 to 12; drawRectangle's outline reaches x 15 and y 13, one
		// pixel past the fill.
		Rectangle r = new Rectangle(1, 4, 14, 9); 
		gc.fillRectangle(r);
		
		Color fg = new Color(display, 0,0,0);
		gc.setForeground(fg);
		gc.drawRectangle(r);
		
		gc.dispose();
		fg.dispose();
		bg.dispose();
		
		ImageDescriptor descr = ImageDescriptor.createFromImageData(image.getImageData());
		image.dispose();
		int whitePixel = descr.getImageData().palette.getPixel(new RGB(255,255,255));
		descr.getImageData().transparentPixel = whitePixel;
		
		return descr;
	}
	
	/**
	 * Returns null for a name never put in initColorRegistry; the registry owns the Color, so
	 * callers must not dispose it.
	 */
	public Color getColor(String symbolicName) {
		return _colorRegistry.get(symbolicName);
	}
	
	private void initColorRegistry() {
		_colorRegistry.put(INVALID_MV_COLOR, new RGB(255,0,0));
		_colorRegistry.put(INVALID_LV_COLOR, new RGB(240,66,15));
		_colorRegistry.put(INVALID_CONNECTION_COLOR, new RGB(255,0,0));
		_colorRegistry.put(VALID_MV_COLOR, new RGB(255,255,0));
		_colorRegistry.put(VALID_LV_COLOR, new RGB(123,193,253));
		_colorRegistry.put(VALID_CONNECTION_COLOR, new RGB(0,0,0));
		_colorRegistry.put(VALID_GENERIC_MV_COLOR, new RGB(200,255,0));
		_colorRegistry.put(VALID_SECOND_ORDER_CONSTRUCT_LV_COLOR, new RGB(200,250,253));
		_colorRegistry.put(VALID_MODERATING_EFFECT_LV_COLOR, new RGB(200,193,253));
		_colorRegistry.put(NOT_AVAILABLE_MV_COLOR, new RGB(225,225,225));
	}
}
