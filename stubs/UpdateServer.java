// Stand-in for the maker's update server at G.API_URL, which can't be had here: a small working
// server for tests and tries on this machine. Start it with
//   java stubs/UpdateServer.java [versions file, default stubs/versions.properties] [port, default 80]
// It listens on 127.0.0.1 (stubs/hosts maps G.API_URL's host there) and answers
// GET /MobileCheckUpdate/?package=P&versionCode=N&device=D with the newest version code that the
// versions file holds for P (lines "package=code", read on every request), or 404 when it holds
// none. It prints a line for each request it answers.
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class UpdateServer {
	public static void main(String[] args) throws Exception {
		Path versions = Path.of(args.length > 0 ? args[0] : "stubs/versions.properties");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/MobileCheckUpdate/", exchange -> {
			String packageName = "";
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				if (pair.startsWith("package=")) {
					packageName = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
				}
			}
			Properties newest = new Properties();
			try (Reader reader = Files.newBufferedReader(versions)) {
				newest.load(reader);
			}
			String version = newest.getProperty(packageName);
			int status = version == null ? 404 : 200;
			byte[] body = (version == null ? "unknown package" : version.trim()).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
			System.out.println(status + " " + exchange.getRequestURI());
		});
		server.start();
		System.out.println("listening on 127.0.0.1:" + port);
	}
}
