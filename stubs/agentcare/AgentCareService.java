// Stand-in for the agent-care SOAP service (the Africa and SA AgentCare.svc endpoints), which
// can't be had here. It answers the app's SOAP 1.1 POSTs on every server mode's path, taking the
// operation from the body, from state loaded at start from data.xml beside it (or the file the
// system property "agentcare.data" names) and changed as operations run. It issues a token at
// logon and refuses an unknown token with a "Session Expired" fault. A GET of the update path
// serves the update package. Start it alone with: java -cp target/classes agentcare.AgentCareService [port]
package agentcare;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class AgentCareService {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String UPDATE_PATH = "/Android/SMAMobileCloud/SMADealerCloud.apk";

	private final HttpServer server;
	private final Map<String, Operation> operations = new HashMap<String, Operation>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private Store store;

	public static void main(String[] args) throws Exception {
		AgentCareService service = new AgentCareService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("agent-care stand-in at " + service.url());
	}

	/** Starts on that port of this machine (0: any free one). */
	public AgentCareService(int port) throws Exception {
		reset();
		Start.register(this);
		Search.register(this);
		Profile.register(this);
		Service.register(this);
		Maintenance.register(this);
		Care.register(this);
		Payment.register(this);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** The address to give the app as its service host. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Drops all sessions and reloads the state from the data file. */
	public synchronized void reset() throws Exception {
		sessions.clear();
		store = new Store(new File(System.getProperty("agentcare.data", "stubs/agentcare/data.xml")));
	}

	public synchronized Store store() {
		return store;
	}

	public void stop() {
		server.stop(0);
	}

	void register(String name, Operation operation) {
		operations.put(name, operation);
	}

	/** A new session's token. */
	synchronized String logOn(Element agent, String schema) {
		String token = UUID.randomUUID().toString();
		sessions.put(token, new Session(agent, schema));
		return token;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (exchange.getRequestMethod().equals("GET") && path.equals(UPDATE_PATH)) {
				send(exchange, 200, "application/vnd.android.package-archive", updatePackage());
			} else if (exchange.getRequestMethod().equals("POST") && path.endsWith("AgentCare.svc")) {
				String reply;
				int status = 200;
				try {
					reply = answer(exchange);
				} catch (Fault fault) {
					status = 500;
					reply = "<s:Fault><faultcode>" + Reply.escape(fault.code) + "</faultcode><faultstring>"
							+ Reply.escape(fault.getMessage()) + "</faultstring></s:Fault>";
				}
				send(exchange, status, "text/xml; charset=utf-8", ("<s:Envelope xmlns:s=\"" + ENV
						+ "\" xmlns:i=\"" + Store.XSI + "\"><s:Body>" + reply + "</s:Body></s:Envelope>")
						.getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private String answer(HttpExchange exchange) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
		Element body = firstElement(envelope.getElementsByTagNameNS(ENV, "Body").item(0));
		if (body == null) {
			throw new Fault("s:Client", "The request has no operation");
		}
		String name = body.getLocalName();
		Operation operation = operations.get(name);
		if (operation == null) {
			throw new Fault("s:Client", "Unknown operation " + name);
		}
		Request request = new Request(body);
		Object result;
		synchronized (this) {
			if (!request.all("token").isEmpty()) {
				request.session = sessions.get(request.get("token"));
				if (request.session == null) {
					throw new Fault("s:Client", "Session Expired. Please log on again.");
				}
			}
			result = operation.call(request);
		}
		StringBuilder xml = new StringBuilder("<").append(name).append("Response xmlns=\"http://tempuri.org/\">");
		if (result instanceof Reply) {
			((Reply) result).write(xml, name + "Result");
		} else {
			xml.append('<').append(name).append("Result>").append(Reply.escape(String.valueOf(result)))
					.append("</").append(name).append("Result>");
		}
		return xml.append("</").append(name).append("Response>").toString();
	}

	private static Element firstElement(Node parent) {
		for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return (Element) node;
			}
		}
		return null;
	}

	/** The update package: an archive naming the latest version. */
	private byte[] updatePackage() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(store().one("/agentcare/app").getAttribute("latestVersion").getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
