// Stand-in for the operator's customer-service backend (webapi.example) and push service (appservices.example), which can't be had here.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One HTTPS server on port 443 of the address the hosts file gives webapi.example, for webapi.example and appservices.example (told apart by path). Every
 * answer is computed from the state loaded from data.json and the request; every change is kept in that state.
 */
public final class Backend {
	private static final ZoneId ZONE = ZoneId.of("Europe/Berlin");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEEE, dd.MM.yyyy", Locale.GERMANY);
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
	private static final String EMAIL = ".+@.+\\..+";
	private static final String PUSH = "pushalot/rest/androidgcm/device";
	private static final SecureRandom RANDOM = new SecureRandom();
	private static JsonObject state;
	private static boolean running;

	private Backend() {
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	/** Starts the server once, each call (re)loading the state from the data file; a port 443 already taken by another copy counts as running. */
	public static synchronized void start() {
		try {
			JsonObject loaded = load(System.getProperty("backend.data", "stubs/backend/data.json"));
			if (running) {
				state = state == null ? null : loaded;
				return;
			}
			char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
			KeyStore keys = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password);
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(keyManagers.getKeyManagers(), null, null);
			HttpsServer server = HttpsServer.create();
			try {
				server.bind(new InetSocketAddress(InetAddress.getByName("webapi.example"), 443), 0);
			} catch (BindException e) {
				System.out.println("backend: port 443 is taken, taking it for a running copy");
				running = true;
				return;
			}
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			server.createContext("/", Backend::handle);
			state = loaded;
			server.start();
			running = true;
			System.out.println("backend: serving webapi.example and appservices.example on " + server.getAddress());
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException("backend stand-in could not start", e);
		}
	}

	/** The live state of the copy that serves (null in a copy that found the port taken); read it under the class lock. */
	public static synchronized JsonObject state() {
		return state;
	}

	private static JsonObject load(String path) throws IOException {
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
		data.add("sessions", new JsonObject());
		data.add("devices", new JsonObject());
		data.add("messages", new JsonArray());
		for (Map.Entry<String, JsonElement> e : o(data, "customers").entrySet()) {
			e.getValue().getAsJsonObject().addProperty("id", e.getKey());
		}
		for (Map.Entry<String, JsonElement> e : o(data, "contracts").entrySet()) {
			JsonObject contract = e.getValue().getAsJsonObject();
			contract.addProperty("id", e.getKey());
			contract.add("selected", a(contract, "booked").deepCopy());
		}
		LocalDate today = LocalDate.now(ZONE);
		for (JsonElement topic : a(o(data, "callback"), "topics")) {
			for (JsonElement e : a(topic.getAsJsonObject(), "slots")) {
				JsonObject slot = e.getAsJsonObject();
				LocalDate day = today.plusDays(slot.get("day").getAsLong());
				slot.addProperty("dayStart", day.atStartOfDay(ZONE).toEpochSecond());
				slot.addProperty("start", day.atTime(LocalTime.parse(s(slot, "from"))).atZone(ZONE).toEpochSecond());
				slot.addProperty("end", day.atTime(LocalTime.parse(s(slot, "to"))).atZone(ZONE).toEpochSecond());
				slot.addProperty("uiDesc", DAY.format(day) + ", " + s(slot, "from") + " – " + s(slot, "to") + " Uhr");
			}
		}
		return data;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getRawPath().substring(1);
		Answer answer;
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			synchronized (Backend.class) {
				answer = path.startsWith(PUSH) ? push(method, path.substring(PUSH.length()), body, exchange.getRequestHeaders().getFirst("Authorization"))
						: api(method, path, exchange.getRequestURI().getRawQuery(), body);
			}
		} catch (Answer refusal) {
			answer = refusal;
		} catch (RuntimeException e) {
			e.printStackTrace();
			answer = fail(500, "Interner Fehler.");
		}
		System.out.println("backend: " + method + " /" + path + " -> " + answer.status);
		exchange.getResponseHeaders().set("Content-Type", answer.type);
		exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer.body);
		}
	}

	private static Answer api(String method, String path, String query, String body) {
		Map<String, String> p = form(query);
		if ("POST".equals(method)) {
			p.putAll(form(body));
		}
		if ("GET".equals(method) && path.startsWith("img/") && path.endsWith(".png")) {
			return png(path, 96, 96);
		}
		List<String> arg = new ArrayList<>();
		StringBuilder route = new StringBuilder(method).append(' ');
		for (String segment : path.split("/")) {
			int colon = segment.indexOf(':');
			route.append(colon < 0 ? segment : segment.substring(0, colon + 1)).append('/');
			if (colon >= 0) {
				arg.add(URLDecoder.decode(segment.substring(colon + 1), StandardCharsets.UTF_8));
			}
		}
		route.setLength(route.length() - 1);
		JsonObject cu = customer(p.get("token"));
		switch (route.toString()) {
			case "POST login":
				return login(p.getOrDefault("username", ""), p.getOrDefault("password", ""));
			case "DELETE login":
				need(cu);
				o(state, "sessions").remove(p.get("token"));
				return done();
			case "POST login/temp/msisdn:":
				return tempPassword(arg.get(0));
			case "PUT login/password":
				return password(need(cu), p.getOrDefault("oldPassword", ""), p.getOrDefault("newPassword", ""));
			case "POST login/name":
				return loginName(need(cu), p.getOrDefault("loginname", ""));
			case "GET access/rights":
				return ok(a(need(cu), "rights"));
			case "GET customer":
				return ok(customerAnswer(need(cu)));
			case "GET customer/contacts":
				return ok(o(need(cu), "contacts"));
			case "PUT customer/contacts":
				return contacts(need(cu), p);
			case "PUT customer/email":
				need(cu);
				o(cu, "contacts").addProperty("email", email(p.get("email"), "email"));
				return done();
			case "PUT customer/bank":
				return bank(need(cu), p);
			case "PUT customer/marketing-permit":
				need(cu);
				if (!Arrays.asList("ROBI", "VOICE", "NONVOICE").contains(p.get("permitValue"))) {
					throw fail(400, "Unbekannte Werbeeinwilligung.", "permitValue");
				}
				cu.addProperty("marketingPermit", p.get("permitValue"));
				return done();
			case "POST customer/newsletter":
				need(cu);
				JsonPrimitive address = new JsonPrimitive(email(p.get("email"), "email"));
				if (!a(cu, "newsletter").contains(address)) {
					a(cu, "newsletter").add(address);
				}
				return done();
			case "GET contract/id:":
				return ok(contractAnswer(contract(cu, arg.get(0))));
			case "GET contract/id:/costs":
				return ok(costs(contract(cu, arg.get(0))));
			case "GET contract/id:/calls":
				JsonObject called = contract(cu, arg.get(0));
				return ok(obj("lastBilledDate", o(called, "costs").get("lastBilledDate"), "calls", a(called, "calls")));
			case "GET contract/id:/taskstatus":
				return ok(a(contract(cu, arg.get(0)), "taskstatus"));
			case "GET contract/id:/extension":
				return ok(pick(o(contract(cu, arg.get(0)), "extension"), "amount", "bonus"));
			case "POST contract/id:/extension":
				return renew(contract(cu, arg.get(0)));
			case "GET contract/id:/extension/notification":
				return ok(obj("email", o(contract(cu, arg.get(0)), "extension").get("reminder")));
			case "PUT contract/id:/extension/notification":
				o(contract(cu, arg.get(0)), "extension").addProperty("reminder", email(p.get("email"), "email"));
				return done();
			case "GET contract/id:/options":
				return ok(options(contract(cu, arg.get(0))));
			case "POST contract/id:/options/option/option:":
				return ok(toggle(contract(cu, arg.get(0)), arg.get(1), true));
			case "DELETE contract/id:/options/option/option:":
				return ok(toggle(contract(cu, arg.get(0)), arg.get(1), false));
			case "GET contract/id:/options/changes":
				return ok(changes(contract(cu, arg.get(0))));
			case "POST contract/id:/options":
				return bookOptions(contract(cu, arg.get(0)));
			case "GET contract/id:/tariff-offers":
				return ok(offers(contract(cu, arg.get(0))));
			case "GET contract/id:/tariff-offers/product:/tariff":
				JsonObject offered = offer(contract(cu, arg.get(0)), arg.get(1));
				return html("<html><body><h1>" + s(offered, "label") + "</h1><p>" + euro(l(offered, "monthly")) + " monatlich, einmalig "
						+ euro(l(offered, "fee")) + "</p><p>" + s(offered, "details") + "</p></body></html>");
			case "POST contract/id:/tariff-offers/product:":
				return swap(contract(cu, arg.get(0)), arg.get(1));
			case "GET contract/id:/tariff-flyer/nr:":
				contract(cu, arg.get(0));
				return flyer(arg.get(1));
			case "GET invoice/summaries":
				return ok(summaries(need(cu), (long) number(p.getOrDefault("archiveNr", "0"))));
			case "GET invoice/nr:/calls":
				return ok(obj("calls", o(invoice(cu, arg.get(0)), "calls")));
			case "GET invoice/nr:/pdf":
				return invoicePdf(cu, invoice(cu, arg.get(0)));
			case "GET about/tip":
				String tipId = p.containsKey("contractId") ? s(contract(cu, p.get("contractId")), "tipID") : s(state, "generalTip");
				JsonObject tip = pick(o(o(state, "tips"), tipId), "target", "subtarget", "infotext", "title");
				tip.addProperty("uid", tipId);
				return ok(tip);
			case "GET about/tip/uid:/image":
				if (!o(state, "tips").has(arg.get(0))) {
					throw fail(404, "Diesen Tipp gibt es nicht.");
				}
				return png("tip" + arg.get(0), 240, 240);
			case "GET about/goodie":
				JsonArray goodies = new JsonArray();
				for (JsonElement g : a(state, "goodies")) {
					goodies.add(pick(g.getAsJsonObject(), "uid", "code", "infotitle", "infotext", "sharetext", "fetchtitle", "fetchtext", "goodieType", "protectCode", "validTo"));
				}
				return ok(goodies);
			case "GET about/goodie/uid:/image":
				return png("goodie" + s(goodie(arg.get(0)), "uid"), 480, 240);
			case "POST about/goodie/uid:":
				return goodieCode(need(cu), goodie(arg.get(0)));
			case "GET about/goodie/preview":
				return png("preview" + (p.containsKey("contractId") ? s(contract(cu, p.get("contractId")), "id") : ""), 640, 200);
			case "GET about/typeinfo":
				return ok(o(state, "typeInfo"));
			case "POST about/contact":
				if (p.getOrDefault("subject", "").trim().isEmpty() || p.getOrDefault("message", "").trim().isEmpty()) {
					throw fail(400, "Bitte geben Sie einen Betreff und eine Nachricht ein.", "message");
				}
				a(state, "messages").add(obj("customer", cu == null ? null : cu.get("id"), "subject", p.get("subject"), "message", p.get("message"), "time", now()));
				return ok(obj("message", "Vielen Dank für Ihre Nachricht. Wir antworten Ihnen innerhalb von zwei Werktagen."));
			case "GET about/terms":
			case "GET about/privacy":
			case "GET about/imprint":
				return html(s(o(state, "legal"), path.substring("about/".length())));
			case "GET about/handler":
				return ok(shops(p));
			case "GET about/network/msisdn:":
				String prefix = msisdn(arg.get(0)).length() < 4 ? "" : msisdn(arg.get(0)).substring(0, 4);
				return ok(obj("network", o(state, "networks").has(prefix) ? o(state, "networks").get(prefix) : "NA"));
			case "GET about/callback/texts":
				JsonObject callback = o(state, "callback");
				JsonArray topics = new JsonArray();
				for (JsonElement t : a(callback, "topics")) {
					topics.add(pick(t.getAsJsonObject(), "display_name", "api_name"));
				}
				return ok(obj("messages", a(callback, "messages"), "errors", a(callback, "errors"), "topics", topics));
			case "GET about/callback/topic:/booking":
				return ok(obj("isBooked", booking(need(cu), topic(arg.get(0))) != null));
			case "GET about/callback/topic:/slots":
				return slots(topic(arg.get(0)));
			case "POST about/callback/topic:/slot/start:/end:":
				return bookSlot(need(cu), topic(arg.get(0)), arg.get(1), arg.get(2), p.getOrDefault("number", ""));
			default:
				throw fail(404, "Unbekannte Anfrage.");
		}
	}

	private static Answer push(String method, String rest, String body, String authorization) {
		if (authorization == null || !authorization.startsWith("Basic ")) {
			throw fail(401, "Anmeldung erforderlich.");
		}
		JsonObject json;
		try {
			json = JsonParser.parseString(body).getAsJsonObject();
		} catch (RuntimeException e) {
			throw fail(400, "Ungültige Anfrage.");
		}
		JsonObject devices = o(state, "devices");
		String[] part = rest.split("/");
		if ("POST".equals(method) && rest.isEmpty()) {
			if (!json.has("token") || !json.has("deviceToken") || !json.has("appIdentifier")) {
				throw fail(400, "token, deviceToken und appIdentifier fehlen.");
			}
			devices.add(s(json, "token"), obj("deviceToken", json.get("deviceToken"), "appIdentifier", json.get("appIdentifier"), "subscriptions", new JsonObject()));
			return done();
		}
		if ("PUT".equals(method) && part.length == 4) {
			JsonObject device = devices.getAsJsonObject(part[2]);
			if (device == null || !part[1].equals(s(device, "appIdentifier")) || !part[3].equals(s(device, "deviceToken"))) {
				throw fail(404, "Unbekanntes Gerät.");
			}
			JsonObject subscriptions = o(device, "subscriptions");
			for (JsonElement e : json.has("activate") ? a(json, "activate") : new JsonArray()) {
				subscriptions.add(s(e.getAsJsonObject(), "identifier"), e.getAsJsonObject().has("parameter") ? e.getAsJsonObject().get("parameter") : JsonNull.INSTANCE);
			}
			for (JsonElement e : json.has("deactivate") ? a(json, "deactivate") : new JsonArray()) {
				subscriptions.remove(s(e.getAsJsonObject(), "identifier"));
			}
			return done();
		}
		throw fail(404, "Unbekannte Anfrage.");
	}

	private static Answer login(String user, String password) {
		JsonObject c = owner(msisdn(user));
		for (JsonObject candidate : values(o(state, "customers"))) {
			if (user.equals(s(candidate, "login"))) {
				c = candidate;
			}
		}
		if (c == null || !(password.equals(s(c, "password")) || password.equals(s(c, "tempPassword")))) {
			throw fail(401, "Benutzername oder Passwort ist falsch.");
		}
		String token = new BigInteger(128, RANDOM).toString(16);
		o(state, "sessions").addProperty(token, s(c, "id"));
		return ok(obj("token", token));
	}

	private static Answer tempPassword(String number) {
		JsonObject c = owner(msisdn(number));
		if (c == null) {
			throw fail(404, "Zu dieser Rufnummer gibt es bei uns keinen Vertrag.");
		}
		String password = code(8);
		c.addProperty("tempPassword", password);
		System.out.println("temporary password for " + number + ": " + password);
		return done();
	}

	private static Answer password(JsonObject c, String oldPassword, String newPassword) {
		if (!(oldPassword.equals(s(c, "password")) || oldPassword.equals(s(c, "tempPassword")))) {
			throw fail(400, "Das bisherige Passwort ist falsch.", "oldPassword");
		}
		if (newPassword.length() < 6) {
			throw fail(400, "Das neue Passwort muss mindestens 6 Zeichen lang sein.", "newPassword");
		}
		c.addProperty("password", newPassword);
		c.remove("tempPassword");
		return done();
	}

	private static Answer loginName(JsonObject c, String name) {
		if (!name.matches("\\S+")) {
			throw fail(400, "Bitte geben Sie einen Benutzernamen ohne Leerzeichen ein.", "loginname");
		}
		JsonObject other = owner(msisdn(name));
		for (JsonObject candidate : values(o(state, "customers"))) {
			if (name.equals(s(candidate, "login"))) {
				other = candidate;
			}
		}
		if (other != null && other != c) {
			throw fail(409, "Dieser Benutzername ist bereits vergeben.", "loginname");
		}
		c.addProperty("login", name);
		return done();
	}

	private static JsonObject customerAnswer(JsonObject c) {
		JsonObject msisdns = new JsonObject();
		for (JsonObject contract : contracts(c)) {
			msisdns.add(s(contract, "msisdn"), contract.get("id"));
		}
		JsonObject customer = pick(c, "id", "salutation", "firstname", "lastname");
		customer.addProperty("msisdn", msisdns.keySet().iterator().next());
		customer.add("msisdns", msisdns);
		long first = 0;
		for (JsonObject invoice : invoices(c)) {
			first = first == 0 ? l(invoice, "archiveNr") : Math.min(first, l(invoice, "archiveNr"));
		}
		JsonObject answer = obj("customer", customer, "typeInfoID", c.get("typeInfoID"), "invoiceDefID", c.get("invoiceDefID"), "firstArchiveNr", first);
		if (c.has("marketingPermit")) {
			answer.add("marketingPermit", c.get("marketingPermit"));
		}
		return answer;
	}

	private static Answer contacts(JsonObject c, Map<String, String> p) {
		Map<String, String> errors = new LinkedHashMap<>();
		check(errors, p, "postalCode", "\\d{5}", "Die Postleitzahl muss aus fünf Ziffern bestehen.");
		check(errors, p, "city", "[^0-9]*\\p{L}[^0-9]*", "Bitte geben Sie einen Ort ohne Ziffern ein.");
		check(errors, p, "street", ".*\\S.*", "Bitte geben Sie eine Straße ein.");
		check(errors, p, "phone", "[0-9 +/()-]*", "Die Telefonnummer darf nur Ziffern, Leerzeichen und + / - ( ) enthalten.");
		check(errors, p, "fax", "[0-9 +/()-]*", "Die Faxnummer darf nur Ziffern, Leerzeichen und + / - ( ) enthalten.");
		refuse(errors);
		JsonObject contacts = o(c, "contacts");
		for (String key : new String[] {"postalCode", "city", "street", "careOfName"}) {
			o(contacts, "address").addProperty(key, p.getOrDefault(key, ""));
		}
		contacts.addProperty("phone", p.getOrDefault("phone", ""));
		contacts.addProperty("fax", p.getOrDefault("fax", ""));
		return done();
	}

	private static Answer bank(JsonObject c, Map<String, String> p) {
		Map<String, String> errors = new LinkedHashMap<>();
		check(errors, p, "bankCode", "\\d{8}", "Die Bankleitzahl muss aus acht Ziffern bestehen.");
		check(errors, p, "accountNumber", "\\d{1,10}", "Die Kontonummer muss aus bis zu zehn Ziffern bestehen.");
		check(errors, p, "accountHolderName", ".*\\S.*", "Bitte geben Sie den Kontoinhaber ein.");
		refuse(errors);
		String bban = p.get("bankCode") + String.format("%10s", p.get("accountNumber")).replace(' ', '0');
		int checksum = 98 - new BigInteger(bban + "131400").mod(BigInteger.valueOf(97)).intValue();
		JsonObject bank = o(o(c, "contacts"), "bank");
		bank.addProperty("bankCode", p.get("bankCode"));
		bank.addProperty("accountNumber", p.get("accountNumber"));
		bank.addProperty("accountHolder", p.get("accountHolderName"));
		bank.addProperty("iban", String.format("DE%02d%s", checksum, bban));
		return done();
	}

	private static JsonObject contractAnswer(JsonObject k) {
		JsonObject tariff = o(o(state, "tariffs"), s(k, "tariff"));
		JsonObject extension = o(k, "extension");
		return obj("id", k.get("id"), "msisdn", k.get("msisdn"), "onlineInvoice", k.get("onlineInvoice"), "tipID", k.get("tipID"),
				"tariff", obj("description", tariff.get("label"), "shortcut", tariff.get("shortcut")),
				"extension", obj("dateReached", l(extension, "date") <= now(), "date", extension.get("date"), "allowed", extension.get("allowed")));
	}

	/** Usage bubbles and totals from the contract's calls, services from the tariff and the booked options. */
	private static JsonObject costs(JsonObject k) {
		long[] sum = new long[3];
		int[] count = new int[3];
		for (JsonElement e : a(k, "calls")) {
			String product = s(e.getAsJsonObject(), "product");
			int kind = product.startsWith("SMS") ? 1 : product.startsWith("Daten") ? 2 : 0;
			count[kind]++;
			sum[kind] += l(e.getAsJsonObject(), "price");
		}
		JsonObject costs = o(k, "costs");
		JsonObject usage = new JsonObject();
		if (costs.has("dataVolume")) {
			usage.add("dataVolume", costs.get("dataVolume"));
		} else {
			usage.add("dataCalls", obj("used", count[2], "title", "Datenverbindungen", "total", sum[2]));
		}
		usage.add("voiceCalls", obj("used", count[0], "title", "Gespräche", "total", sum[0]));
		usage.add("messages", obj("used", count[1], "title", "SMS", "total", sum[1]));
		JsonObject tariff = o(o(state, "tariffs"), s(k, "tariff"));
		long fees = l(tariff, "monthly");
		JsonArray services = new JsonArray();
		services.add(obj("title", "Grundgebühr " + s(tariff, "label"), "amount", String.valueOf(fees)));
		for (JsonObject item : items()) {
			if (a(k, "booked").contains(item.get("id"))) {
				JsonObject price = o(item, "price");
				long amount = l(price, "once") != 0 ? l(price, "once") : l(price, "recurrent");
				services.add(obj("title", item.get("name"), "amount", String.valueOf(amount)));
				fees += amount;
			}
		}
		long calls = sum[0] + sum[1] + sum[2];
		return obj("lastBilledDate", costs.get("lastBilledDate"), "usage", usage, "quotas", a(costs, "quotas"), "services", services,
				"total", obj("callsTotal", calls, "total", calls + fees, "usageTotal", calls + fees));
	}

	private static Answer renew(JsonObject k) {
		JsonObject extension = o(k, "extension");
		if (l(extension, "date") > now() || !extension.get("allowed").getAsBoolean()) {
			throw fail(409, "Eine Vertragsverlängerung ist für diesen Vertrag derzeit nicht möglich.");
		}
		extension.addProperty("date", Instant.ofEpochSecond(l(extension, "date")).atZone(ZONE).plusMonths(24).toEpochSecond());
		extension.add("reminder", JsonNull.INSTANCE);
		task(k, "Vertragsverlängerung");
		return ok(obj("message", "Vielen Dank! Ihre Vertragsverlängerung ist beauftragt. Ihre Gutschrift von "
				+ euro(l(extension, "amount") + l(extension, "bonus")) + " erhalten Sie mit der nächsten Rechnung."));
	}

	private static JsonArray options(JsonObject k) {
		JsonArray categories = new JsonArray();
		for (JsonElement c : a(state, "options")) {
			JsonArray items = new JsonArray();
			for (JsonElement i : a(c.getAsJsonObject(), "items")) {
				JsonObject option = i.getAsJsonObject();
				JsonObject item = pick(option, "id", "name", "infotext", "shortcut", "price", "bookableTo");
				item.add("state", obj("selected", a(k, "selected").contains(option.get("id")), "active", option.get("active"), "visible", option.get("visible")));
				items.add(item);
			}
			JsonObject category = pick(c.getAsJsonObject(), "id", "name", "text");
			category.add("items", items);
			categories.add(category);
		}
		return categories;
	}

	/** Selects or deselects an option in the pending changes; an exclusive category keeps one selected option. */
	private static JsonArray toggle(JsonObject k, String id, boolean on) {
		JsonObject category = null;
		JsonObject option = null;
		for (JsonElement c : a(state, "options")) {
			for (JsonElement i : a(c.getAsJsonObject(), "items")) {
				if (id.equals(s(i.getAsJsonObject(), "id"))) {
					category = c.getAsJsonObject();
					option = i.getAsJsonObject();
				}
			}
		}
		if (option == null) {
			throw fail(404, "Diese Option gibt es nicht.");
		}
		JsonArray selected = a(k, "selected");
		if (on == selected.contains(option.get("id"))) {
			throw fail(409, on ? "Diese Option ist bereits ausgewählt." : "Diese Option ist nicht ausgewählt.");
		}
		if (on && !option.get("active").getAsBoolean()) {
			throw fail(409, "Diese Option kann zu Ihrem Tarif nicht gebucht werden.");
		}
		JsonArray events = new JsonArray();
		if (on && category.has("exclusive") && category.get("exclusive").getAsBoolean()) {
			for (JsonElement i : a(category, "items")) {
				if (selected.remove(i.getAsJsonObject().get("id"))) {
					events.add(obj("id", i.getAsJsonObject().get("id"), "selected", false));
				}
			}
		}
		if (on) {
			selected.add(option.get("id"));
		} else {
			selected.remove(option.get("id"));
		}
		events.add(obj("id", id, "selected", on));
		return events;
	}

	private static JsonObject changes(JsonObject k) {
		JsonArray add = new JsonArray();
		JsonArray remove = new JsonArray();
		for (JsonObject item : items()) {
			boolean selected = a(k, "selected").contains(item.get("id"));
			if (selected != a(k, "booked").contains(item.get("id"))) {
				(selected ? add : remove).add(pick(item, "name", "price"));
			}
		}
		return obj("executionDate", add.size() + remove.size() > 0 ? nextMonth() : null, "add", add, "remove", remove);
	}

	private static Answer bookOptions(JsonObject k) {
		JsonObject changes = changes(k);
		if (a(changes, "add").size() + a(changes, "remove").size() == 0) {
			throw fail(409, "Es liegen keine Änderungen vor.");
		}
		k.add("booked", a(k, "selected").deepCopy());
		task(k, "Optionsänderung");
		return ok(obj("message", "Ihre Optionsänderung ist beauftragt und wird zum " + date(nextMonth()) + " wirksam."));
	}

	private static JsonArray offers(JsonObject k) {
		JsonArray offers = new JsonArray();
		for (Map.Entry<String, JsonElement> e : o(state, "tariffs").entrySet()) {
			if (!e.getKey().equals(s(k, "tariff"))) {
				JsonObject tariff = e.getValue().getAsJsonObject();
				offers.add(obj("id", e.getKey(), "label", tariff.get("label"), "price", euro(l(tariff, "monthly")) + " mtl.", "fee", tariff.get("fee"), "date", nextMonth()));
			}
		}
		return offers;
	}

	private static JsonObject offer(JsonObject k, String id) {
		JsonObject tariff = o(state, "tariffs").getAsJsonObject(id);
		if (tariff == null || id.equals(s(k, "tariff"))) {
			throw fail(404, "Dieses Tarifangebot gibt es für Ihren Vertrag nicht.");
		}
		return tariff;
	}

	private static Answer swap(JsonObject k, String id) {
		JsonObject tariff = offer(k, id);
		k.addProperty("tariff", id);
		task(k, "Tarifwechsel");
		return ok(obj("message", "Ihr Wechsel in den Tarif " + s(tariff, "label") + " ist beauftragt und wird zum " + date(nextMonth()) + " wirksam."));
	}

	private static Answer flyer(String shortcut) {
		for (JsonObject tariff : values(o(state, "tariffs"))) {
			if (shortcut.equals(s(tariff, "shortcut"))) {
				return pdf("Produktinformationsblatt " + shortcut, "Tarif " + s(tariff, "label"), "Monatlicher Grundpreis: " + euro(l(tariff, "monthly")),
						"Einmaliger Bereitstellungspreis: " + euro(l(tariff, "fee")), s(tariff, "details"));
			}
		}
		for (JsonObject item : items()) {
			if (shortcut.equals(s(item, "shortcut"))) {
				JsonObject price = o(item, "price");
				return pdf("Produktinformationsblatt " + shortcut, "Option " + s(item, "name"), "Preis: "
						+ (l(price, "once") != 0 ? euro(l(price, "once")) + " einmalig" : euro(l(price, "recurrent")) + " " + s(price, "recurrence")), s(item, "infotext"));
			}
		}
		throw fail(404, "Zu diesem Produkt gibt es kein Informationsblatt.");
	}

	private static JsonArray summaries(JsonObject c, long after) {
		JsonArray summaries = new JsonArray();
		List<JsonObject> newestFirst = invoices(c);
		newestFirst.sort(Comparator.comparingLong(invoice -> -l(invoice, "archiveNr")));
		for (JsonObject invoice : newestFirst) {
			if (l(invoice, "archiveNr") > after) {
				boolean calls = false;
				for (Map.Entry<String, JsonElement> e : o(invoice, "calls").entrySet()) {
					calls |= e.getValue().getAsJsonArray().size() > 0;
				}
				summaries.add(obj("archiveNr", invoice.get("archiveNr"), "invoiceNr", invoice.get("invoiceNr"), "date", invoice.get("date"),
						"amount", o(invoice, "summary").get("total"), "hasCalls", calls, "invoice", pick(invoice, "summary", "details")));
			}
		}
		return summaries;
	}

	private static JsonObject invoice(JsonObject c, String archiveNr) {
		for (JsonObject invoice : invoices(need(c))) {
			if (archiveNr.equals(s(invoice, "archiveNr"))) {
				return invoice;
			}
		}
		throw fail(404, "Diese Rechnung gibt es in Ihrem Konto nicht.");
	}

	private static Answer invoicePdf(JsonObject c, JsonObject invoice) {
		List<String> lines = new ArrayList<>(Arrays.asList("Rechnung " + s(invoice, "invoiceNr"), "Rechnungsdatum: " + s(invoice, "date"),
				"Archivnummer: " + s(invoice, "archiveNr"), "Kunde: " + s(c, "firstname") + " " + s(c, "lastname") + " (Kundennummer " + s(c, "id") + ")", ""));
		for (Map.Entry<String, JsonElement> e : o(invoice, "details").entrySet()) {
			lines.add("Rufnummer " + e.getKey());
			for (JsonElement detail : e.getValue().getAsJsonArray()) {
				lines.add("    " + s(detail.getAsJsonObject(), "title") + ": " + euro(l(detail.getAsJsonObject(), "amount")));
			}
		}
		lines.add("");
		lines.add("Rechnungsbetrag: " + euro(l(o(invoice, "summary"), "total")));
		return pdf(lines.toArray(new String[0]));
	}

	private static JsonObject goodie(String uid) {
		for (JsonElement g : a(state, "goodies")) {
			if (uid.equals(s(g.getAsJsonObject(), "uid"))) {
				return g.getAsJsonObject();
			}
		}
		throw fail(404, "Dieses Goodie gibt es nicht.");
	}

	/** A voucher gets one code per customer, issued on the first request; other goodies have one code for all. */
	private static Answer goodieCode(JsonObject c, JsonObject goodie) {
		if (l(goodie, "validTo") < now()) {
			throw fail(410, "Diese Aktion ist abgelaufen.");
		}
		if (!"VOUCHER".equals(s(goodie, "goodieType"))) {
			return ok(obj("code", goodie.get("code")));
		}
		if (!c.has("goodieCodes")) {
			c.add("goodieCodes", new JsonObject());
		}
		JsonObject codes = o(c, "goodieCodes");
		if (!codes.has(s(goodie, "uid"))) {
			codes.addProperty(s(goodie, "uid"), s(goodie, "codePrefix") + code(6));
		}
		return ok(obj("code", codes.get(s(goodie, "uid"))));
	}

	/** Shops by city, by postcode (same region, nearest number first) or by distance to a position, with the kind filters. */
	private static JsonObject shops(Map<String, String> p) {
		String action = p.getOrDefault("action", "");
		Map<String, Double> found = new LinkedHashMap<>();
		for (Map.Entry<String, JsonElement> e : o(state, "shops").entrySet()) {
			JsonObject shop = e.getValue().getAsJsonObject();
			boolean wanted = true;
			for (String kind : new String[] {"shop", "repair", "iphone"}) {
				wanted &= !"1".equals(p.get("filter_" + kind)) || a(shop, "kinds").contains(new JsonPrimitive(kind));
			}
			Double distance = distance(action, p, e.getKey(), shop);
			if (wanted && distance != null) {
				found.put(e.getKey(), distance);
			}
		}
		List<String> ids = new ArrayList<>(found.keySet());
		ids.sort(Comparator.comparing(found::get));
		JsonObject shops = new JsonObject();
		for (String id : ids.subList(0, Math.min(ids.size(), (int) number(p.getOrDefault("limit", "30"))))) {
			shops.add(id, pick(o(o(state, "shops"), id), "name", "latitude", "longitude", "address", "info", "com", "open"));
		}
		return shops.size() == 0 ? new JsonObject() : obj("shops", shops);
	}

	private static Double distance(String action, Map<String, String> p, String id, JsonObject shop) {
		switch (action) {
			case "queryByCity":
				return s(shop, "city").equalsIgnoreCase(p.getOrDefault("city", "").trim()) ? 0.0 : null;
			case "queryByPostal":
				String postal = p.getOrDefault("postal", "");
				return postal.matches("\\d{5}") && s(shop, "postal").startsWith(postal.substring(0, 2))
						? Math.abs(number(s(shop, "postal")) - number(postal)) : null;
			case "queryByLocation":
				double latitude = Math.toRadians(number(p.get("latitude")));
				double shopLatitude = Math.toRadians(shop.get("latitude").getAsDouble());
				double h = Math.pow(Math.sin((shopLatitude - latitude) / 2), 2) + Math.cos(latitude) * Math.cos(shopLatitude)
						* Math.pow(Math.sin(Math.toRadians(shop.get("longitude").getAsDouble() - number(p.get("longitude"))) / 2), 2);
				double km = 12742 * Math.asin(Math.sqrt(h));
				return km <= number(p.getOrDefault("distance", "100")) ? km : null;
			case "queryById":
				return id.equals(p.get("id")) ? 0.0 : null;
			default:
				throw fail(400, "Unbekannte Suchart.", "action");
		}
	}

	private static JsonObject topic(String name) {
		for (JsonElement topic : a(o(state, "callback"), "topics")) {
			if (name.equals(s(topic.getAsJsonObject(), "api_name"))) {
				return topic.getAsJsonObject();
			}
		}
		throw fail(404, "Dieses Anliegen gibt es nicht.");
	}

	private static JsonObject booking(JsonObject c, JsonObject topic) {
		for (JsonElement b : a(o(state, "callback"), "bookings")) {
			if (c.get("id").equals(b.getAsJsonObject().get("customer")) && topic.get("api_name").equals(b.getAsJsonObject().get("topic"))) {
				return b.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean free(JsonObject topic, JsonObject slot) {
		for (JsonElement b : a(o(state, "callback"), "bookings")) {
			if (topic.get("api_name").equals(b.getAsJsonObject().get("topic")) && slot.get("start").equals(b.getAsJsonObject().get("start"))) {
				return false;
			}
		}
		return !(slot.has("taken") && slot.get("taken").getAsBoolean());
	}

	private static Answer slots(JsonObject topic) {
		JsonArray slots = new JsonArray();
		for (JsonElement e : a(topic, "slots")) {
			JsonObject slot = e.getAsJsonObject();
			slots.add(obj("uiDesc", slot.get("uiDesc"), "available", free(topic, slot), "start", slot.get("start"), "end", slot.get("end"), "day", slot.get("dayStart")));
		}
		if (slots.size() == 0) {
			throw fail(404, "Zu diesem Anliegen sind derzeit keine Rückruftermine frei.");
		}
		return ok(slots);
	}

	private static Answer bookSlot(JsonObject c, JsonObject topic, String start, String end, String number) {
		JsonObject slot = null;
		for (JsonElement e : a(topic, "slots")) {
			if (start.equals(s(e.getAsJsonObject(), "start")) && end.equals(s(e.getAsJsonObject(), "end"))) {
				slot = e.getAsJsonObject();
			}
		}
		if (slot == null) {
			throw fail(404, "Diesen Rückruftermin gibt es nicht.");
		}
		if (!number.matches("(0|0049|\\+49)[1-9][0-9]*") || number.length() < 7 || number.length() > 20) {
			return ok(obj("message", text("errors", "wrong_number_format")));
		}
		if (booking(c, topic) != null) {
			return ok(obj("message", text("errors", "callback_exists")));
		}
		if (!free(topic, slot)) {
			return ok(obj("message", "Dieser Termin ist leider nicht mehr frei. Bitte wählen Sie einen anderen."));
		}
		a(o(state, "callback"), "bookings").add(obj("customer", c.get("id"), "topic", topic.get("api_name"), "start", slot.get("start"), "end", slot.get("end"), "number", number));
		return ok(obj("date", DAY.format(Instant.ofEpochSecond(l(slot, "start")).atZone(ZONE)), "slot", s(slot, "from") + " und " + s(slot, "to") + " Uhr", "number", number));
	}

	private static String text(String list, String name) {
		for (JsonElement e : a(o(state, "callback"), list)) {
			if (name.equals(s(e.getAsJsonObject(), "name"))) {
				return s(e.getAsJsonObject(), "error_description");
			}
		}
		return name;
	}

	private static void task(JsonObject k, String businessCase) {
		JsonArray history = new JsonArray();
		history.add(obj("externalStatus", "Auftragseingang", "timestamp", now()));
		a(k, "taskstatus").add(obj("taskId", "A-" + (100000 + RANDOM.nextInt(900000)), "businessCase", businessCase, "externalStatus", "Auftragseingang",
				"submissionDate", now(), "lastStatusChange", now(), "inboundChannel", "App", "shipments", new JsonArray(), "history", history));
	}

	private static JsonObject customer(String token) {
		String id = token == null || token.isEmpty() ? null : s(o(state, "sessions"), token);
		return id == null ? null : o(o(state, "customers"), id);
	}

	private static JsonObject need(JsonObject customer) {
		if (customer == null) {
			throw fail(401, "Bitte melden Sie sich an.");
		}
		return customer;
	}

	private static JsonObject contract(JsonObject customer, String id) {
		JsonObject contract = o(state, "contracts").getAsJsonObject(id);
		if (contract == null || !need(customer).get("id").equals(contract.get("customer"))) {
			throw fail(404, "Diesen Vertrag gibt es in Ihrem Konto nicht.");
		}
		return contract;
	}

	private static List<JsonObject> contracts(JsonObject customer) {
		List<JsonObject> contracts = new ArrayList<>();
		for (JsonObject contract : values(o(state, "contracts"))) {
			if (customer.get("id").equals(contract.get("customer"))) {
				contracts.add(contract);
			}
		}
		return contracts;
	}

	private static List<JsonObject> invoices(JsonObject customer) {
		List<JsonObject> invoices = new ArrayList<>();
		for (JsonElement invoice : a(state, "invoices")) {
			if (customer.get("id").equals(invoice.getAsJsonObject().get("customer"))) {
				invoices.add(invoice.getAsJsonObject());
			}
		}
		return invoices;
	}

	private static JsonObject owner(String msisdn) {
		for (JsonObject contract : values(o(state, "contracts"))) {
			if (msisdn.equals(s(contract, "msisdn"))) {
				return o(o(state, "customers"), s(contract, "customer"));
			}
		}
		return null;
	}

	private static List<JsonObject> items() {
		List<JsonObject> items = new ArrayList<>();
		for (JsonElement c : a(state, "options")) {
			for (JsonElement i : a(c.getAsJsonObject(), "items")) {
				items.add(i.getAsJsonObject());
			}
		}
		return items;
	}

	private static String msisdn(String number) {
		String digits = number.replaceAll("[^0-9+]", "");
		return digits.startsWith("+49") ? "0" + digits.substring(3) : digits.startsWith("0049") ? "0" + digits.substring(4) : digits;
	}

	private static String email(String email, String field) {
		if (email == null || email.length() < 6 || !email.matches(EMAIL)) {
			throw fail(400, "Bitte geben Sie eine gültige E-Mail-Adresse ein.", field);
		}
		return email;
	}

	private static void check(Map<String, String> errors, Map<String, String> p, String field, String pattern, String message) {
		if (!p.getOrDefault(field, "").matches(pattern)) {
			errors.put(field, message);
		}
	}

	private static void refuse(Map<String, String> errors) {
		if (!errors.isEmpty()) {
			JsonObject body = obj("message", String.join(" ", errors.values()));
			errors.forEach(body::addProperty);
			throw json(400, body);
		}
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (RuntimeException e) {
			throw fail(400, "Ungültige Zahl: " + text);
		}
	}

	private static String code(int length) {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < length; i++) {
			code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
		}
		return code.toString();
	}

	private static long now() {
		return Instant.now().getEpochSecond();
	}

	private static long nextMonth() {
		return LocalDate.now(ZONE).withDayOfMonth(1).plusMonths(1).atStartOfDay(ZONE).toEpochSecond();
	}

	private static String date(long seconds) {
		return DATE.format(Instant.ofEpochSecond(seconds).atZone(ZONE));
	}

	private static String euro(long cents) {
		return String.format(Locale.GERMANY, "%.2f €", cents / 100.0);
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
			int eq = pair.indexOf('=');
			form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	private static JsonObject obj(Object... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object v = keysAndValues[i + 1];
			o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE
					: v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
		}
		return o;
	}

	private static JsonObject pick(JsonObject source, String... keys) {
		JsonObject o = new JsonObject();
		for (String key : keys) {
			if (source.has(key)) {
				o.add(key, source.get(key));
			}
		}
		return o;
	}

	private static List<JsonObject> values(JsonObject map) {
		List<JsonObject> values = new ArrayList<>();
		for (Map.Entry<String, JsonElement> e : map.entrySet()) {
			values.add(e.getValue().getAsJsonObject());
		}
		return values;
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static long l(JsonObject o, String key) {
		return o.get(key).getAsLong();
	}

	private static JsonObject o(JsonObject o, String key) {
		return o.getAsJsonObject(key);
	}

	private static JsonArray a(JsonObject o, String key) {
		return o.getAsJsonArray(key);
	}

	private static Answer ok(JsonElement json) {
		return json(200, json);
	}

	private static Answer done() {
		return ok(new JsonObject());
	}

	private static Answer fail(int status, String message, String... fields) {
		JsonObject body = obj("message", message);
		for (String field : fields) {
			body.addProperty(field, message);
		}
		return json(status, body);
	}

	private static Answer json(int status, JsonElement json) {
		return new Answer(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Answer html(String html) {
		return new Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static Answer png(String id, int width, int height) {
		return new Answer(200, "image/png", Media.png(id, width, height));
	}

	private static Answer pdf(String... lines) {
		return new Answer(200, "application/pdf", Media.pdf(lines));
	}

	/** A reply; thrown to refuse a request from deep inside a handler. */
	private static final class Answer extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;
		final String type;
		final byte[] body;

		Answer(int status, String type, byte[] body) {
			super(null, null, false, false);
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}
}
