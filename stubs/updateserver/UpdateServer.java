/*
 * Stand-in for the update server, which can't be had here: a small HTTP server on this machine
 * that serves the files of a folder and, at its root and at index.txt, the package index computed
 * from them. The Updater plugin reads it at the address of its connection settings.
 *
 * Start: java -cp target/classes updateserver.UpdateServer <folder> <port>
 *
 * The index has one line per item, fields separated by tabs:
 *   firmware <name> <version> <size> <file>   for each STM32Cube_FW_<family>_V<version>.zip
 *   pack <name> <version> <size> <file>       for each <Vendor>.<Pack>.<x.y.z>.pack (a zip)
 *   database <version>                        when the folder has a version.txt
 *   ide <program version> <IDE version>       for each line "<program version> <IDE version>" of ide.txt
 *
 * It also answers what Help > Refresh Data asks for (see refreshData), from the data the program
 * ships on the class path it is started with.
 */
package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {

	static final String INDEX_FILE = "index.txt";
	/** The finder data the program ships, and the picture it shows when there is no ad */
	static final String FINDER_DATA = "db/plugins/mcufinder/mcu/";
	static final String NO_AD_PICTURE = "default_ad.jpg";

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Update server stand-in: " + new File(args[0]).getAbsolutePath() + " at http://127.0.0.1:"
				+ server.getAddress().getPort() + "/");
	}

	/**
	 * Serves the folder at http://127.0.0.1:port/ (port 0: a free one, see getAddress())
	 */
	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring(1);
			File file = new File(folder, name);
			byte[] body = null;
			if (name.isEmpty() || name.equals(INDEX_FILE)) {
				body = index(folder).getBytes(StandardCharsets.UTF_8);
			} else if (!name.contains("/") && file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			} else {
				body = refreshData(name, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
			}
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	static String index(File folder) throws IOException {
		StringBuilder index = new StringBuilder();
		File[] files = folder.listFiles(File::isFile);
		Arrays.sort(files);
		for (File file : files) {
			String name = file.getName();
			if (name.matches("STM32Cube_FW_\\w+_V[\\d.]+\\.zip")) {
				name = name.substring(0, name.length() - ".zip".length());
				index.append(String.join("\t", "firmware", name, name.substring(name.lastIndexOf("_V") + 2),
						String.valueOf(file.length()), file.getName())).append('\n');
			} else if (name.matches("[^.]+\\.[^.]+\\.\\d+\\.\\d+\\.\\d+\\.pack")) {
				name = name.substring(0, name.length() - ".pack".length());
				index.append(String.join("\t", "pack", name, name.split("\\.", 3)[2], String.valueOf(file.length()),
						file.getName())).append('\n');
			}
		}
		File database = new File(folder, "version.txt");
		if (database.isFile()) {
			index.append("database\t").append(Files.readString(database.toPath()).trim()).append('\n');
		}
		File ide = new File(folder, "ide.txt");
		if (ide.isFile()) {
			for (String line : Files.readAllLines(ide.toPath())) {
				if (!line.isBlank()) {
					index.append("ide\t").append(String.join("\t", line.trim().split("\\s+"))).append('\n');
				}
			}
		}
		return index.toString();
	}

	/**
	 * What Refresh Data downloads: the ads file, with no ad but the picture it names (the program's
	 * own no-ad picture, served here too), and the finder, cross reference and EDA databases as
	 * zips of the file the program opens once unpacked: the finder and cross reference databases
	 * the program ships, an EDA web application page that says there are no CAD models.
	 *
	 * @param address this server's address as the program reached it, ending with '/'
	 * @return null for other names or a shipped file missing from the class path
	 */
	static byte[] refreshData(String name, String address) throws IOException {
		switch (name) {
		case "bin/st/getAd.json":
			return ("{\"success\":true,\"Ads\":{\"lastEditTime\":\"" + System.currentTimeMillis() + "\",\"image\":\"" + address
					+ NO_AD_PICTURE + "\"}}").getBytes(StandardCharsets.UTF_8);
		case NO_AD_PICTURE:
			return resource("com/st/microxplorer/image/" + NO_AD_PICTURE);
		case "cube-finder-db.zip":
			return zip("cube-finder-db.db", resource(FINDER_DATA + "cube-finder-db.db"));
		case "crdb.zip":
			return zip("crdb.db", resource(FINDER_DATA + "cs/crdb_full.db"));
		case "eda_full.zip":
			return zip("index.html", "<html><body>No CAD models on this update server.</body></html>".getBytes(StandardCharsets.UTF_8));
		default:
			return null;
		}
	}

	private static byte[] resource(String path) throws IOException {
		try (InputStream in = UpdateServer.class.getClassLoader().getResourceAsStream(path)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	/** A zip holding the one file, null without its content */
	private static byte[] zip(String name, byte[] content) throws IOException {
		if (content == null) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(content);
		}
		return bytes.toByteArray();
	}
}
