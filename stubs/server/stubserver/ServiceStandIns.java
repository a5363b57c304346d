// Stand-in for the outside services the app asks, none of which can be reached here: the
// stolen-vehicle register (HTTP), the insurance-cover SOAP service (HTTPS) and the reverse-geocoding
// service (HTTP). It listens on 127.0.0.1 ports 80 and 443; stubs/hosts points the services' host
// names there. Every answer is computed from the request and stubs/services-data.txt, in the shapes
// the app's parsers read.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ServiceStandIns {

	/** One vehicle of the data file. */
	static final class Vehicle {
		String plate, chassis, cic, make, model, type;
		boolean insured, stolen;
		String validity;
		String[] report;
	}

	/** One place of the data file. */
	static final class Place {
		double latitude, longitude;
		String address;
	}

	private static final String STARTED = "stubserver.started";

	final List<Vehicle> vehicles = new ArrayList<Vehicle>();
	final List<Place> places = new ArrayList<Place>();
	/** Register sessions: cookie to transport number. */
	final Map<String, String> sessions = new HashMap<String, String>();
	final SecureRandom random = new SecureRandom();
	private static HttpServer http;
	private static HttpsServer https;

	/**
	 * Starts the servers once per JVM; later calls, from any class loader, do nothing. The data file
	 * and the TLS key store are named by the system properties stubs.dir and stubs.keystore.
	 */
	public static synchronized void start() throws Exception {
		if (System.getProperty(STARTED) != null) {
			return;
		}
		ServiceStandIns services = new ServiceStandIns();
		services.load(System.getProperty("stubs.dir", "stubs") + "/services-data.txt");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/servpub/ver2/SCAR/", services::register);
		http.createContext("/maps/api/geocode/json", services::geocode);
		http.start();
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext(System.getProperty("stubs.keystore"))));
		https.createContext("/eai/AreaVeicolo-ws/services/secure/coperturaRC", services::coverage);
		https.start();
		System.setProperty(STARTED, "true");
	}

	/** Stops the servers started by this class loader, so that the services are unreachable. */
	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			https.stop(0);
			http = null;
			System.clearProperty(STARTED);
		}
	}

	private static SSLContext sslContext(String keyStoreFile) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStoreFile)) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		return context;
	}

	void load(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split(";", -1);
			if ("V".equals(f[0])) {
				Vehicle v = new Vehicle();
				v.plate = f[1];
				v.chassis = f[2];
				v.cic = f[3];
				v.make = f[4];
				v.model = f[5];
				v.type = f[6];
				v.insured = Boolean.parseBoolean(f[7]);
				v.stolen = Boolean.parseBoolean(f[8]);
				if (v.stolen) {
					v.validity = f[9];
					v.report = new String[] { f[10], f[11], f[12], f[13], f[14], f[15] };
				}
				vehicles.add(v);
			} else if ("P".equals(f[0])) {
				Place p = new Place();
				p.latitude = Double.parseDouble(f[1]);
				p.longitude = Double.parseDouble(f[2]);
				p.address = f[3];
				places.add(p);
			}
		}
	}

	// ---- stolen-vehicle register ----

	void register(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.endsWith("/cerca_targhe.asp")) {
			String cookie = "ASPSESSIONID=" + Long.toHexString(random.nextLong());
			String transport = Integer.toString(100000 + random.nextInt(900000));
			synchronized (sessions) {
				sessions.put(cookie, transport);
			}
			exchange.getResponseHeaders().add("Set-Cookie", cookie + "; path=/");
			send(exchange, 200, "text/html", "<html><body><form action=\"ricerca_targa.asp\">\r\n"
					+ "<input type=\"text\" name=\"NumeroTarga1\"><input type=\"text\" name=\"NumeroTelaio1\">\r\n"
					+ "<input type=\"hidden\" name=\"transport\" value=\"" + transport + "\">\r\n"
					+ "</form></body></html>");
		} else if (path.endsWith("/ricerca_targa.asp")) {
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			String transport;
			synchronized (sessions) {
				transport = cookie == null ? null : sessions.get(cookie.split(";")[0].trim());
			}
			String plate = query.getOrDefault("NumeroTarga1", "").trim().toUpperCase();
			String chassis = query.getOrDefault("NumeroTelaio1", "").trim().toUpperCase();
			send(exchange, 200, "text/html", registerPage(transport != null && transport.equals(query.get("transport")), plate, chassis));
		} else {
			send(exchange, 404, "text/html", "<html><body>Not found</body></html>");
		}
	}

	/** The register's answer: bad request, not stolen, or the stolen vehicle with its report. */
	String registerPage(boolean validSession, String plate, String chassis) {
		if (!validSession || (plate.isEmpty() && chassis.isEmpty())) {
			return "<html><body><p>Parametri di ricerca non corretti</p></body></html>";
		}
		Vehicle v = null;
		for (Vehicle candidate : vehicles) {
			if ((!plate.isEmpty() && plate.equals(candidate.plate)) || (!chassis.isEmpty() && chassis.equals(candidate.chassis))) {
				v = candidate;
				break;
			}
		}
		if (v == null || !v.stolen) {
			return "<html><body><p>Il veicolo " + (plate.isEmpty() ? chassis : plate) + " non risulta tra i veicoli rubati</p></body></html>";
		}
		StringBuilder page = new StringBuilder("<html><body>\r\n<p><em><strong>" + v.validity + "</strong></em></p>\r\n<table>\r\n");
		String[][] fields = { { "Targa", v.plate }, { "Telaio", v.chassis }, { "Modello", v.model }, { "Fabbrica", v.make }, { "Tipo", v.type } };
		for (String[] field : fields) {
			page.append("<tr><td>").append(field[0]).append("</td><td><font size='4' color='#FF0000'>").append(field[1]).append("</font></td></tr>\r\n");
		}
		page.append("</table>\r\n<table><tr><td><font size=\"5\" color=\"#000080\">").append(v.report[0]).append("</font></td>");
		for (int i = 1; i < v.report.length; i++) {
			page.append("<td>").append(v.report[i]).append("</td>");
		}
		return page.append("</tr></table><hr>\r\n</body></html>").toString();
	}

	// ---- insurance-cover SOAP service ----

	void coverage(HttpExchange exchange) throws IOException {
		String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String answer = coverageAnswer(request);
		if (answer == null) {
			send(exchange, 500, "text/xml", envelope("<soapenv:Fault><faultstring>Richiesta non valida</faultstring></soapenv:Fault>"));
		} else {
			send(exchange, 200, "text/xml", envelope(answer));
		}
	}

	/** The body of the SOAP answer, or null for a request it does not know. */
	String coverageAnswer(String request) {
		String plate = element(request, "targa");
		if (request.contains("CoperturaRCVeicoloSecureRequest")) {
			String type = "M".equals(element(request, "tipoVeicolo")) ? "MOTOVEICOLO" : "AUTOVEICOLO";
			for (Vehicle v : vehicles) {
				if (v.plate.equals(plate) && v.type.equals(type)) {
					return veic("outputCoperturaRC", "targaVeicolo", v.plate, "descrizioneTipoVeicolo", v.type,
							"assicurazionePresente", String.valueOf(v.insured));
				}
			}
			return veic("errore", "codiceErrore", "004", "descrizioneErrore", "Dati veicolo non trovati");
		} else if (request.contains("CoperturaRCCiclomotoreSecureRequest")) {
			String cic = element(request, "numeroCIC");
			for (Vehicle v : vehicles) {
				if ("CICLOMOTORE".equals(v.type) && (v.plate.equals(plate) || v.cic.equals(cic))) {
					return veic("outputCoperturaRC", "numeroCIC", v.cic, "targaVeicolo", v.plate,
							"assicurazionePresente", String.valueOf(v.insured));
				}
			}
			return veic("errore", "codiceErrore", "006", "descrizioneErrore", "Dati ciclomotore non trovati");
		}
		return null;
	}

	/** A veic: element holding the named elements, each on its own line as the app's patterns read them. */
	private static String veic(String name, String... elements) {
		StringBuilder xml = new StringBuilder("<veic:" + name + " xmlns:veic=\"http://www.dtt.it/xsd/Veicolo\">\n");
		for (int i = 0; i < elements.length; i += 2) {
			xml.append("  <veic:").append(elements[i]).append('>').append(elements[i + 1]).append("</veic:").append(elements[i]).append(">\n");
		}
		return xml.append("</veic:").append(name).append('>').toString();
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
				+ "<soapenv:Body>\n" + body + "\n</soapenv:Body>\n</soapenv:Envelope>\n";
	}

	/** The text of the request's element, entities decoded, or null when it has none. */
	private static String element(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&amp;", "&").trim().toUpperCase() : null;
	}

	// ---- reverse geocoding ----

	void geocode(HttpExchange exchange) throws IOException {
		String[] latlng = query(exchange.getRequestURI().getRawQuery()).getOrDefault("latlng", "").split(",");
		String json;
		try {
			Place nearest = nearest(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]));
			// Each answer holds at most one result, with only formatted_address; Google's
			// Geocoding API also sends address_components, geometry and types.
			json = nearest == null ? "{\"status\":\"ZERO_RESULTS\",\"results\":[]}"
					: "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"" + nearest.address + "\"}]}";
		} catch (RuntimeException e) {
			json = "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
		}
		send(exchange, 200, "application/json", json);
	}

	/** The nearest place within 50 km, or null. */
	Place nearest(double latitude, double longitude) {
		Place best = null;
		double bestKm = 50;
		for (Place p : places) {
			double dLat = Math.toRadians(p.latitude - latitude);
			double dLon = Math.toRadians(p.longitude - longitude) * Math.cos(Math.toRadians((p.latitude + latitude) / 2));
			double km = 6371 * Math.sqrt(dLat * dLat + dLon * dLon);
			if (km <= bestKm) {
				best = p;
				bestKm = km;
			}
		}
		return best;
	}

	// ---- helpers ----

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> params = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", contentType + "; charset=utf-8");
		// Compressed when the request accepts it, as a web server does.
		String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (accepted != null && accepted.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
				out.write(bytes);
			}
			bytes = zipped.toByteArray();
			exchange.getResponseHeaders().add("Content-Encoding", "gzip");
		}
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
