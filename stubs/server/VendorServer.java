// A stand-in for the vendor's server (www.vendor.example in ICommunicationUrls), run on this machine as the JVM's HTTP proxy.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Usage: <code>java VendorServer.java &lt;port&gt; &lt;uploadDir&gt;</code> (port 0: any free port).
 * Prints "listening on port N" once it accepts requests. The activation path always refuses; the
 * bug-tracking upload path stores each multipart upload in a new sub-folder of the upload folder;
 * any other path answers 404. Requests come through the proxy setting with absolute URIs, so only
 * the path is matched.
 */
public class VendorServer {

	private static final String ACTIVATION_PATH = "/forum/product_registration/registrate_2_0_M3.php";

	private static final String UPLOAD_PATH = "/bugtracking/upload.php";

	private static Path _uploadDir;

	private static int _uploadCounter = 0;

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: java VendorServer.java <port> <uploadDir>");
			System.exit(2);
		}
		_uploadDir = Paths.get(args[1]).toAbsolutePath();
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", VendorServer::handle);
		server.start();
		System.out.println("listening on port " + server.getAddress().getPort());
		System.out.println("uploads go to " + _uploadDir);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (ACTIVATION_PATH.equals(path)) {
				// the key is never accepted: the answer never echoes the challenge
				answer(exchange, 200, "refused");
			} else if (UPLOAD_PATH.equals(path)) {
				String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
				Path dir = storeUpload(contentType, body);
				System.out.println("stored upload in " + dir);
				answer(exchange, 200, "received");
			} else {
				answer(exchange, 404, "not found");
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			answer(exchange, 500, "error");
		}
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = (text + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
		exchange.close();
	}

	/**
	 * Stores the parts of a multipart/form-data body in a new folder: each form field as
	 * &lt;name&gt;.txt, each file part under its file name.
	 */
	private static Path storeUpload(String contentType, byte[] body) throws IOException {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
		if (!m.find()) {
			throw new IOException("not a multipart/form-data request: " + contentType);
		}
		byte[] delimiter = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		Path dir = newUploadFolder();
		// the first delimiter may open the body without a line break before it
		int start = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
		int length = delimiter.length - 2;
		while (start >= 0) {
			int partStart = start + length;
			if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
				break; // closing delimiter
			}
			partStart += 2; // line break after the delimiter
			int next = indexOf(body, delimiter, partStart);
			if (next < 0) {
				break;
			}
			storePart(dir, body, partStart, next);
			start = next;
			length = delimiter.length;
		}
		return dir;
	}

	private static void storePart(Path dir, byte[] body, int from, int to) throws IOException {
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int end = indexOf(body, headerEnd, from);
		if (end < 0 || end > to) {
			return;
		}
		String headers = new String(body, from, end - from, StandardCharsets.UTF_8);
		String name = attribute(headers, "name");
		String fileName = attribute(headers, "filename");
		String target = fileName != null ? fileName : name == null ? null : name + ".txt";
		if (target == null) {
			return;
		}
		Path file = dir.resolve(Paths.get(target).getFileName());
		int contentStart = end + headerEnd.length;
		Files.write(file, Arrays.copyOfRange(body, contentStart, Math.max(contentStart, to)));
	}

	private static String attribute(String headers, String attribute) {
		Matcher m = Pattern.compile("[;\\s]" + attribute + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static synchronized Path newUploadFolder() throws IOException {
		Files.createDirectories(_uploadDir);
		String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ROOT).format(new Date());
		while (true) {
			_uploadCounter++;
			Path dir = _uploadDir.resolve(stamp + "-" + _uploadCounter);
			try {
				return Files.createDirectory(dir);
			} catch (FileAlreadyExistsException e) {
				// taken by an earlier run: try the next number
			}
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
