// Stand-in for the shop back end (not to be had here): the server process.
package stub.server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the shop back end the app talks to, which cannot be had here. Its own JVM, started from
 * the project root: {@code java -cp <build dir>/server-classes:<android-all jar> stub.server.ShopServer}
 * (or stubs/server/run). Listens on 127.0.0.1 port 80 (http) and 443 (https, a self-signed certificate for
 * every name in stubs/hosts, trusted through target/stub-tls/truststore.p12, password changeit); /api/ and /cj/
 * (which carry the user's phone and password) answer over https only.
 * Test-only paths: /stub/ping, /stub/sms?phone= (the last SMS code sent), /stub/state?phone=,
 * /stub/release?version=2.0 (publishes a newer app version).
 */
public class ShopServer {
	static final File TLS = new File("target/stub-tls");
	static final char[] PASS = "changeit".toCharArray();
	static Shop shop;

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		shop = new Shop(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), UTF_8)));
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (HttpServer s : new HttpServer[] {https, HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0)}) {
			s.createContext("/", ShopServer::handle);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
		}
		System.out.println("shop stand-in listening on 127.0.0.1:80 (http) and 127.0.0.1:443 (https)");
	}

	/** Makes the certificate and trust store once (again when stubs/hosts names other hosts). */
	static SSLContext sslContext() throws Exception {
		StringBuilder san = new StringBuilder("ip:127.0.0.1");
		for (String line : Files.readAllLines(Paths.get("stubs/hosts"))) {
			String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
			for (int i = 1; i < w.length; i++) {
				san.append(",dns:").append(w[i]);
			}
		}
		File key = new File(TLS, "server.p12"), trust = new File(TLS, "truststore.p12"), names = new File(TLS, "san.txt");
		if (!key.exists() || !trust.exists() || !names.exists() || !san.toString().equals(new String(Files.readAllBytes(names.toPath()), UTF_8))) {
			TLS.mkdirs();
			key.delete();
			trust.delete();
			String crt = new File(TLS, "server.crt").getPath();
			keytool("-genkeypair", "-alias", "shop", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=shop stand-in", "-ext", "SAN=" + san, "-keypass", "changeit", "-keystore", key.getPath());
			keytool("-exportcert", "-rfc", "-alias", "shop", "-file", crt, "-keystore", key.getPath());
			keytool("-importcert", "-noprompt", "-alias", "shop", "-file", crt, "-keystore", trust.getPath());
			Files.write(names.toPath(), san.toString().getBytes(UTF_8));
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(key)) {
			ks.load(in, PASS);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASS);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	static void keytool(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/keytool"));
		cmd.addAll(Arrays.asList(args));
		cmd.addAll(Arrays.asList("-storetype", "PKCS12", "-storepass", "changeit"));
		if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) {
			throw new IOException("keytool failed: " + cmd);
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new LinkedHashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (type.startsWith("multipart/form-data") && boundary.find()) {
				multipart(new String(body, ISO_8859_1), boundary.group(1), p, files);
			} else {
				form(new String(body, ISO_8859_1), p);
			}
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " " + p + (files.isEmpty() ? "" : " files " + files.keySet()));
			synchronized (shop) {
				route(ex, path, p, files);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
		}
	}

	static void route(HttpExchange ex, String path, Map<String, String> p, Map<String, byte[]> files) throws Exception {
		String json = "application/json; charset=utf-8", html = "text/html; charset=utf-8";
		Object reply = null;
		String type = json;
		if ((path.startsWith("/api/") || path.startsWith("/cj/")) && !(ex instanceof HttpsExchange)) {
			send(ex, 403, "text/plain; charset=utf-8", "https only".getBytes(UTF_8)); // phone and password travel over TLS alone
			return;
		}
		if (path.startsWith("/api/")) {
			reply = shop.api(path.substring(5), p, files);
		} else if (path.equals("/cj/android")) {
			reply = Pages.lottery(shop, p);
			type = html;
		} else if (path.startsWith("/images/")) {
			String name = path.substring(8);
			reply = shop.uploads.containsKey(name) ? shop.uploads.get(name) : name.endsWith(".png") ? png(name) : null;
			type = name.endsWith(".png") ? "image/png" : "image/jpeg";
		} else if (path.equals("/apk/" + shop.apk)) {
			reply = apk(shop.version);
			type = "application/vnd.android.package-archive";
		} else if (path.equals("/stub/ping")) {
			reply = "ok";
			type = "text/plain";
		} else if (path.equals("/stub/sms") && shop.sms.containsKey(p.get("phone"))) {
			reply = shop.sms.get(p.get("phone"))[1];
			type = "text/plain";
		} else if (path.equals("/stub/state")) {
			reply = state(p.get("phone"));
		} else if (path.equals("/stub/release") && p.get("version") != null) {
			shop.apk = p.getOrDefault("apk", shop.apk.replace(shop.version, p.get("version")));
			shop.version = p.get("version");
			reply = Shop.obj("version", shop.version, "url", Shop.BASE + "apk/" + shop.apk);
		}
		if (reply == null) {
			send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
		} else {
			send(ex, 200, type, reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(UTF_8));
		}
	}

	/** What the server keeps for one user (or the registered phone numbers), for tests and people. */
	static JSONObject state(String phone) throws Exception {
		Shop.Acct a = shop.users.get(phone);
		if (a == null) {
			return Shop.obj("users", new JSONArray(shop.users.keySet()));
		}
		return Shop.obj("user", shop.user(a), "qqopenid", a.qq, "wxopenid", a.wx, "favorites", new JSONArray(a.favs),
				"recent", new JSONArray(a.recent), "orders", new JSONArray(a.orders), "integral", new JSONArray(a.scores),
				"prizes", new JSONArray(a.prizes), "signed", a.signed);
	}

	static void form(String s, Map<String, String> p) {
		for (String pair : s == null ? new String[0] : s.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			}
		}
	}

	/** multipart/form-data, body read as ISO-8859-1 so that each char is one byte. */
	static void multipart(String body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		for (String part : body.split("--" + Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (end < 0 || !name.find() || name.start() > end) {
				continue;
			}
			String data = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			if (part.substring(0, end).contains("filename=")) {
				files.put(name.group(1), data.getBytes(ISO_8859_1));
			} else {
				p.put(name.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
			}
		}
	}

	/** Any /images/*.png: a solid colour picked from the name. */
	static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.9f));
		g.fillRect(0, 0, 160, 120);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The published update: a small zip standing in for the APK. */
	static byte[] apk(String version) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("stand-in.txt"));
			zip.write(("update " + version + " from the shop stand-in\n").getBytes(UTF_8));
		}
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
