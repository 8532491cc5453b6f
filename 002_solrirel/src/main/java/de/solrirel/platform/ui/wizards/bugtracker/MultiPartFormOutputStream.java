package de.solrirel.platform.ui.wizards.bugtracker;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Writes the body of a multipart/form-data request: text fields and files, each part opened by the
 * boundary line, and closing boundary on close.
 */
public class MultiPartFormOutputStream {

  private static final String NEWLINE = "\r\n";

  private static final String PREFIX = "--";

  private DataOutputStream _out;

  private String _boundary;

  public MultiPartFormOutputStream(OutputStream os, String boundary) {
    assert os != null : "os!=null";
    assert boundary != null && boundary.length() > 0 : "boundary is not empty";
    _out = new DataOutputStream(os);
    _boundary = boundary;
  }

  /**
   * A boundary made of dashes and the current time in hex, so it is unlikely to occur in the data.
   */
  public static String createBoundary() {
    return "--------------------" + Long.toString(System.currentTimeMillis(), 16);
  }

  /**
   * Opens a connection for a POST with a body and a response, without caches.
   */
  public static URLConnection createConnection(URL url) throws IOException {
    URLConnection urlConn = url.openConnection();
    urlConn.setDoInput(true);
    urlConn.setDoOutput(true);
    urlConn.setUseCaches(false);
    urlConn.setDefaultUseCaches(false);
    return urlConn;
  }

  public static String getContentType(String boundary) {
    return "multipart/form-data; boundary=" + boundary;
  }

  /**
   * A text field; a null value is sent as empty text. The value is sent in UTF-8.
   */
  public void writeField(String name, String value) throws IOException {
    writeAscii(PREFIX + _boundary + NEWLINE);
    writeAscii("Content-Disposition: form-data; name=\"" + name + "\"" + NEWLINE);
    writeAscii(NEWLINE);
    if (value != null) {
      _out.write(value.getBytes("UTF-8"));
    }
    writeAscii(NEWLINE);
    _out.flush();
  }

  public void writeFile(String name, String mimeType, String fileName, byte[] data) throws IOException {
    writeAscii(PREFIX + _boundary + NEWLINE);
    writeAscii("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"" + NEWLINE);
    if (mimeType != null) {
      writeAscii("Content-Type: " + mimeType + NEWLINE);
    }
    writeAscii(NEWLINE);
    _out.write(data, 0, data.length);
    writeAscii(NEWLINE);
    _out.flush();
  }

  /**
   * Writes the closing boundary and closes the underlying stream.
   */
  public void close() throws IOException {
    writeAscii(PREFIX + _boundary + PREFIX + NEWLINE);
    _out.flush();
    _out.close();
  }

  private void writeAscii(String s) throws IOException {
    _out.writeBytes(s);
  }
}
