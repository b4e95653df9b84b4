package cmnserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for CMN_Server (port 5080), the server that the app asks for updates, registers users
 * at, uploads visit logs to and takes the 更多 screen's app lists from. It runs on the JDK's own
 * HTTP server, on this machine only; the app's host names reach it through stubs/hosts
 * (-Djdk.net.hosts.file). Registration is a plain stand-in: it hands out new user ids and keeps
 * them in memory.
 *
 * By hand, from the project folder: java stubs/cmnserver/CmnServer.java [data folder, default stubs]
 *
 * Data: releases/PACKAGE-VERSION.apk (the releases it offers), catalogue.xml (the 更多 lists, one
 * category attribute per item), and any file under the data folder at /CMN_Server/PATH.
 */
public class CmnServer {
	public static final int PORT = 5080;
	private static CmnServer running;

	private final Path root;
	private final Set<String> users = ConcurrentHashMap.newKeySet();
	private final AtomicInteger lastUser = new AtomicInteger(1000);
	/** the visit logs received, in order */
	public final List<String> visits = new ArrayList<String>();

	public CmnServer(Path root) {
		this.root = root.toAbsolutePath().normalize();
	}

	public static void main(String[] args) throws IOException {
		start(Paths.get(args.length > 0 ? args[0] : "stubs"));
		System.out.println("CMN_Server stand-in on port " + PORT);
	}

	/** Starts the server on PORT once in this JVM and returns it. */
	public static synchronized CmnServer start(Path root) throws IOException {
		if (running == null) {
			CmnServer server = new CmnServer(root);
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
			http.createContext("/CMN_Server/", server::handle);
			http.start();
			running = server;
		}
		return running;
	}

	public String newUser() {
		String id = String.valueOf(lastUser.incrementAndGet());
		users.add(id);
		return id;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/CMN_Server/".length());
		byte[] body;
		try {
			if (path.equals("CmnTestServlet")) {
				body = show(query(exchange.getRequestURI().getRawQuery()), exchange.getRequestHeaders().getFirst("Host"));
			} else if (path.equals("userRegServlet")) {
				exchange.getRequestBody().readAllBytes();
				body = answer("<userregister><resultCode>0</resultCode><userid>" + newUser() + "</userid></userregister>");
			} else if (path.equals("userVisitServlet")) {
				body = answer("<uservisit><resultCode>" + visit(exchange.getRequestBody()) + "</resultCode></uservisit>");
			} else {
				Path file = root.resolve(path).normalize();
				if (!file.startsWith(root) || !Files.isRegularFile(file)) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				body = Files.readAllBytes(file);
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> params = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

	/** type=show: method=updateinfo gives the newest release of apk, method=applist a category's apps. */
	private byte[] show(Map<String, String> params, String host) throws Exception {
		if ("updateinfo".equals(params.get("method"))) {
			String prefix = params.get("apk") + "-";
			String newest = null;
			File[] releases = root.resolve("releases").toFile().listFiles();
			for (File release : releases == null ? new File[0] : releases) {
				String name = release.getName();
				if (name.startsWith(prefix) && name.endsWith(".apk")) {
					String version = name.substring(prefix.length(), name.length() - 4);
					if (newest == null || compareVersions(version, newest) > 0)
						newest = version;
				}
			}
			if (newest == null)
				return answer("");
			return answer("<item version=\"" + newest + "\" url=\"http://" + host + "/CMN_Server/releases/" + prefix
					+ newest + ".apk\"/>");
		}
		if ("applist".equals(params.get("method"))) {
			Document catalogue = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(root.resolve("catalogue.xml").toFile());
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element list = (Element) doc.appendChild(doc.createElement("response")).appendChild(doc.createElement("root"));
			NodeList items = catalogue.getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				if (item.getAttribute("category").equals(params.get("category")))
					list.appendChild(doc.importNode(item, true));
			}
			StringWriter out = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
			return out.toString().getBytes(StandardCharsets.UTF_8);
		}
		return answer("");
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	/** 0 for the log of a registered user, 1 for an unknown user, 2 for a body that is no visit log. */
	private String visit(InputStream in) {
		try {
			byte[] log = in.readAllBytes();
			Element uservisit = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(log)).getDocumentElement();
			NodeList userId = uservisit.getElementsByTagName("UserID");
			if (!uservisit.getTagName().equals("uservisit") || userId.getLength() == 0)
				return "2";
			synchronized (visits) {
				visits.add(new String(log, StandardCharsets.UTF_8));
			}
			return users.contains(userId.item(0).getTextContent()) ? "0" : "1";
		} catch (Exception e) {
			return "2";
		}
	}

	private static byte[] answer(String content) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><root>" + content + "</root></response>")
				.getBytes(StandardCharsets.UTF_8);
	}
}
