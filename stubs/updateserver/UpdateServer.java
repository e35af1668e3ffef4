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
 */
package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class UpdateServer {

	static final String INDEX_FILE = "index.txt";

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
}
