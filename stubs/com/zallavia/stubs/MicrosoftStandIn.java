package com.zallavia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Microsoft services that Office365DaoImpl and OneDriveDaoImpl call over HTTPS, one server for all:
 * - Azure AD sign-in (login.windows.net /common/oauth2/token) and Live sign-in (login.live.com /oauth20_token.srf):
 *   a refresh token it knows gives a new access token and a new refresh token; any other, 400.
 * - Live API (apis.live.net /v5.0): me/skydrive (the OneDrive root), folder.root/files (what the root holds),
 *   POST me/albums (a new album in the root), with ?access_token=.
 * - SharePoint personal sites (<base URL>/personal/<site>/_api), with a Bearer token: web/lists/GetByTitle('<library>')
 *   (an apostrophe in the name doubled, as in an OData string),
 *   POST web/lists (a library), POST web/folders (a folder in a library; its parent must exist), POST files (a folder
 *   in the site's Documents library), and web/GetFolderByServerRelativeUrl('<path>') (200 when the folder exists).
 * Every call but the sign-ins needs an access token it issued (401 otherwise). Its state lives in memory.
 * The callers' fixed host names reach it through jdk.net.hosts.file (stubs/microsoft-standin.hosts) and trust its
 * certificate through the truststore that the build makes with keytool (target/microsoft-standin-trust.p12).
 */
public class MicrosoftStandIn {

	private static final Pattern SHAREPOINT = Pattern.compile("/personal/([^/]+)/_api/(.*)");

	private static final Pattern LOOKUP = Pattern.compile("(web/lists/GetByTitle|web/GetFolderByServerRelativeUrl)\\('(.*)'\\)");

	private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();

	private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();

	// Only the server's one thread reads and writes these
	private final Map<String, String> oneDriveRoot = new LinkedHashMap<>();

	private final Set<String> libraries = new HashSet<>();

	private final Set<String> folders = new HashSet<>();

	private final HttpsServer server;

	public MicrosoftStandIn(int port, String keyStore) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			store.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		oneDriveRoot.put("folder.documents", "Documents");
		oneDriveRoot.put("folder.pictures", "Pictures");
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", exchange -> {
			try {
				answer(exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	/** A refresh token it knows, as after a user's consent. */
	public String newRefreshToken() {
		String token = "refresh-" + UUID.randomUUID();
		refreshTokens.add(token);
		return token;
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		boolean post = "POST".equals(exchange.getRequestMethod());
		if (path.equals("/common/oauth2/token") || path.equals("/oauth20_token.srf")) {
			String refreshToken = form(body).get("refresh_token");
			if (refreshToken == null || !refreshTokens.contains(refreshToken)) {
				send(exchange, 400, new JSONObject().put("error", "invalid_grant"));
				return;
			}
			String accessToken = "access-" + UUID.randomUUID();
			accessTokens.add(accessToken);
			send(exchange, 200, new JSONObject().put("token_type", "Bearer").put("expires_in", 3600)
					.put("access_token", accessToken).put("refresh_token", newRefreshToken()));
			return;
		}
		String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
		String query = String.valueOf(exchange.getRequestURI().getQuery());
		String token = path.startsWith("/v5.0/") ? form(query).get("access_token") : authorization.replace("Bearer ", "");
		if (!accessTokens.contains(token)) {
			send(exchange, 401, new JSONObject().put("error", "invalid_token"));
			return;
		}
		if (path.equals("/v5.0/me/skydrive")) {
			send(exchange, 200, new JSONObject().put("id", "folder.root").put("name", "SkyDrive"));
		} else if (path.equals("/v5.0/folder.root/files")) {
			JSONArray data = new JSONArray();
			oneDriveRoot.forEach((id, name) -> data.put(new JSONObject().put("id", id).put("name", name)));
			send(exchange, 200, new JSONObject().put("data", data));
		} else if (path.equals("/v5.0/me/albums") && post) {
			String id = "folder.album." + UUID.randomUUID();
			String name = new JSONObject(body).getString("name");
			oneDriveRoot.put(id, name);
			send(exchange, 201, new JSONObject().put("id", id).put("name", name));
		} else {
			Matcher sharePoint = SHAREPOINT.matcher(path);
			int status = sharePoint.matches() ? sharePoint(sharePoint.group(1) + "/", sharePoint.group(2), post ? new JSONObject(body) : null) : 404;
			send(exchange, status, new JSONObject());
		}
	}

	private int sharePoint(String site, String call, JSONObject body) {
		Matcher lookup = LOOKUP.matcher(call);
		if (body == null) {
			boolean found = lookup.matches() && (lookup.group(1).endsWith("GetByTitle") ? libraries : folders).contains(site + lookup.group(2).replace("''", "'"));
			return found ? 200 : 404;
		}
		if (call.equals("web/lists")) {
			String title = body.getString("Title");
			if (!libraries.add(site + title)) {
				return 500;
			}
			folders.add(site + title);
			return 201;
		}
		if (call.equals("web/folders")) {
			String folder = body.getString("ServerRelativeUrl");
			if (!folders.contains(site + folder.substring(0, Math.max(folder.lastIndexOf('/'), 0)))) {
				return 404;
			}
			folders.add(site + folder);
			return 201;
		}
		if (call.equals("files")) {
			folders.add(site + "Documents/" + body.getString("Name"));
			return 201;
		}
		return 404;
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> values = new HashMap<>();
		for (String pair : text.split("&")) {
			String[] nameValue = pair.split("=", 2);
			values.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
		}
		return values;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, JSONObject json) throws IOException {
		byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Runs it on port 443 (or the first argument) with the keystore that the build makes, until stopped. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
		MicrosoftStandIn standIn = new MicrosoftStandIn(port, "target/microsoft-standin.p12");
		System.out.println("Microsoft stand-in listening on 127.0.0.1:" + port + "; a refresh token it knows: " + standIn.newRefreshToken());
	}
}
