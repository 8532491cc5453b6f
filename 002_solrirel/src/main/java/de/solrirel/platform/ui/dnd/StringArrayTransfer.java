package de.solrirel.platform.ui.dnd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Drag and drop transfer of a String array, e.g. the names of the dragged indicators. The array
 * travels as its length followed by each string in modified UTF-8.
 */
public class StringArrayTransfer extends ByteArrayTransfer {

	private static final String TYPE_NAME = "de.solrirel.platform.ui.dnd.StringArrayTransfer"; //$NON-NLS-1$

	private static final int TYPE_ID = registerType(TYPE_NAME);

	private static final StringArrayTransfer _instance = new StringArrayTransfer();

	private StringArrayTransfer() {
	}

	public static StringArrayTransfer getInstance() {
		return _instance;
	}

	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	/**
	 * Anything but a String array is not converted.
	 */
	protected void javaToNative(Object object, TransferData transferData) {
		if (!(object instanceof String[]) || !isSupportedType(transferData)) {
			return;
		}
		String[] strings = (String[]) object;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(strings.length);
			for (String s : strings) {
				out.writeUTF(s);
			}
			out.close();
			super.javaToNative(bytes.toByteArray(), transferData);
		} catch (IOException e) {
			// Nothing is transferred.
		}
	}

	/**
	 * Returns null if the native data cannot be read back.
	 */
	protected Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		if (bytes == null) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
			String[] result = new String[in.readInt()];
			for (int i = 0; i < result.length; i++) {
				result[i] = in.readUTF();
			}
			return result;
		} catch (IOException e) {
			return null;
		}
	}
}
