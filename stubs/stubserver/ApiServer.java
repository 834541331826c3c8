// Stand-in replacement of the product's API server, which cannot be had; not product code.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

/**
 * Small in-memory API server answering the client library's requests under /api/. Each start
 * reads the seed data afresh from stubs/data/seed.json (relative to the project root).
 */
public class ApiServer {

	public static final String SEED_FILE = "stubs/data/seed.json";

	public static void main(String[] args) throws InterruptedException {
		int port = start(Integer.getInteger("jalmeren.server.port", 8080));
		System.out.println("API server listening on http://localhost:" + port + "/api/");
		// The server threads are daemons, so the main thread stays to keep the process running.
		Thread.currentThread().join();
	}

	/**
	 * Starts a server with fresh state on the given port (0 picks a free one) and returns the
	 * bound port. All its threads are daemons.
	 */
	public static int start(int port) {
		try {
			JsonObject seed = JsonParser.parseString(
					new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
			Routes routes = new Routes();
			AccountEndpoints accounts = new AccountEndpoints(seed.getAsJsonArray("accounts"));
			accounts.register(routes);
			new RemindersEndpoints(accounts, seed.getAsJsonObject("reminders")).register(routes);
			MedicationEndpoints medications = new MedicationEndpoints(accounts, seed.getAsJsonObject("medications"));
			medications.register(routes);
			new CaregiverEndpoints(accounts, seed.getAsJsonArray("caregivers")).register(routes);
			DeviceEndpoints devices = new DeviceEndpoints(accounts, seed.getAsJsonObject("devices"));
			devices.register(routes);
			new InboxEndpoints(accounts, seed.getAsJsonObject("inbox")).register(routes);
			new InsuranceEndpoints(accounts, seed.getAsJsonArray("insurance")).register(routes);
			new VitalsEndpoints(accounts, seed.getAsJsonArray("vitals"), seed.getAsJsonObject("vitalSigns")).register(routes);
			new EmergencyContactEndpoints(accounts, seed.getAsJsonObject("emergencyContacts")).register(routes);
			new ProviderEndpoints(accounts, seed.getAsJsonObject("providers")).register(routes);
			new AllergyConditionEndpoints(accounts, medications, seed.getAsJsonObject("allergiesConditions")).register(routes);
			new LoopEndpoints(accounts, seed.getAsJsonObject("loops")).register(routes);
			new PublicContentEndpoints(seed.getAsJsonObject("publicContent")).register(routes);

			final HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
			server.createContext("/api/", exchange -> handle(routes, exchange));
			server.createContext("/vendor/", devices::page);
			server.createContext("/healthtopics/", HealthTopics::query);
			server.createContext("/reports/", new MedicalSummaryPage(routes)::page);
			server.createContext("/api/Files/", new FileEndpoints(accounts));
			server.createContext("/images/", medications::image);
			server.createContext("/familywize/", new FamilyWizeService(seed.getAsJsonObject("familywize")));
			server.createContext("/geocode/", new GeocodeEndpoints());
			// One handler thread: requests are served one at a time, so the state needs no locks.
			server.setExecutor(Executors.newSingleThreadExecutor(runnable -> {
				Thread thread = new Thread(runnable, "api-server");
				thread.setDaemon(true);
				return thread;
			}));
			// Threads inherit the daemon flag, so starting from a daemon thread makes the
			// server's dispatcher thread a daemon too.
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			return server.getAddress().getPort();
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("Cannot start the API server: " + e.getMessage(), e);
		}
	}

	private static void handle(Routes routes, HttpExchange exchange) throws IOException {
		int status = 200;
		JsonElement result;
		try {
			String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JsonObject body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
			// Query parameters (of GET searches) are handed to the handlers as body members.
			String query = exchange.getRequestURI().getQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				body.addProperty(pair.split("=", 2)[0], pair.contains("=") ? pair.split("=", 2)[1] : "");
			}
			String path = exchange.getRequestURI().getRawPath().substring("/api/".length());
			result = routes.dispatch(exchange.getRequestMethod(), path, body);
		} catch (ApiException e) {
			status = e.getStatus();
			result = error(e.getMessage());
		} catch (JsonParseException | IllegalStateException e) {
			status = 400;
			result = error("Invalid JSON body.");
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			result = error(e.toString());
		}
		byte[] bytes = result.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static JsonObject error(String message) {
		JsonObject error = new JsonObject();
		error.addProperty("errorMessage", message);
		return error;
	}
}
