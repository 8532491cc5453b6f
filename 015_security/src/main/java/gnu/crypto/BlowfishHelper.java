/*
 * Lazily builds one shared instance holding two Blowfish ciphers set up with the same key material
 * and an 8-byte block. encrypt pads the UTF-8 bytes PKCS#7-style, encrypts each block on its own
 * and writes the result as hex. decrypt checks the hex text, decrypts block by block, then checks
 * and removes the padding. Both methods are synchronized because they share the cipher objects of
 * the single instance.
 */
package gnu.crypto;

import gnu.crypto.cipher.Blowfish;
import gnu.crypto.cipher.IBlockCipher;
import gnu.crypto.util.Util;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.util.HashMap;
import java.util.Map;

/**
 * Encrypts and decrypts short texts (the parts of the key file) with Blowfish in ECB mode and
 * PKCS#7 padding. The cipher text is written as one line of hexadecimal digits.
 */
public class BlowfishHelper {

	private static final byte[] KEY = "de.solrirel.security".getBytes(StandardCharsets.ISO_8859_1);

	private static BlowfishHelper _instance = null;

	private final Blowfish _encryptor = new Blowfish();

	private final Blowfish _decryptor = new Blowfish();

	private BlowfishHelper() {
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put(IBlockCipher.KEY_MATERIAL, KEY);
		attributes.put(IBlockCipher.CIPHER_BLOCK_SIZE, Integer.valueOf(8));
		try {
			_encryptor.init(attributes);
			_decryptor.init(attributes);
		} catch (InvalidKeyException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized BlowfishHelper getInstance() {
		if (_instance == null) {
			_instance = new BlowfishHelper();
		}
		return _instance;
	}

	public synchronized String encrypt(String plainText) {
		byte[] plain = plainText.getBytes(StandardCharsets.UTF_8);
		int blockSize = _encryptor.currentBlockSize();
		// The padding is 1 to blockSize bytes, never 0. For example, 13 bytes give 8 − 5 = 3, so
		// 16 bytes end in three 3s, while 16 bytes give a full extra block of 8s. This way decrypt
		// can always read the padding length from the last byte.
		int padding = blockSize - plain.length % blockSize;
		byte[] buffer = new byte[plain.length + padding];
		System.arraycopy(plain, 0, buffer, 0, plain.length);
		for (int i = plain.length; i < buffer.length; i++) {
			buffer[i] = (byte) padding;
		}
		byte[] crypted = new byte[buffer.length];
		for (int i = 0; i < buffer.length; i += blockSize) {
			_encryptor.encryptBlock(buffer, i, crypted, i);
		}
		return Util.toString(crypted);
	}

	/**
	 * @throws IllegalArgumentException if the text is no output of {@link #encrypt(String)}.
	 */
	public synchronized String decrypt(String cryptedText) {
		int blockSize = _decryptor.currentBlockSize();
		// Two hex digits per byte, so the text length must be a multiple of 16 for 8-byte blocks.
		if (cryptedText.length() % (2 * blockSize) != 0 || !cryptedText.matches("[0-9A-Fa-f]*")) {
			throw new IllegalArgumentException("Not an encrypted text: " + cryptedText);
		}
		// An empty text passes the check above but has no padding byte to read.
		if (cryptedText.length() == 0) {
			return "";
		}
		byte[] crypted = Util.toBytesFromString(cryptedText);
		byte[] plain = new byte[crypted.length];
		for (int i = 0; i < crypted.length; i += blockSize) {
			_decryptor.decryptBlock(crypted, i, plain, i);
		}
		int padding = plain[plain.length - 1];
		if (padding < 1 || padding > blockSize) {
			throw new IllegalArgumentException("Bad padding");
		}
		for (int i = plain.length - padding; i < plain.length; i++) {
			if (plain[i] != padding) {
				throw new IllegalArgumentException("Bad padding");
			}
		}
		return new String(plain, 0, plain.length - padding, StandardCharsets.UTF_8);
	}
}
