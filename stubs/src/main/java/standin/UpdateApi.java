package standin;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the servermods files API: answers GET /servermods/files?projectIds=ID with the
 * file list in FOLDER/ID.json, and [] for an unknown project. Arguments: PORT FOLDER.
 */
public class UpdateApi {
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Update API stand-in on http://127.0.0.1:" + server.getAddress().getPort());
	}

	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/servermods/files", exchange -> {
			String query = String.valueOf(exchange.getRequestURI().getQuery());
			File file = new File(folder, query.replaceAll(".*projectIds=(\\d*).*|.*", "$1") + ".json");
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : "[]".getBytes();
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
