// Stands in for the app's XMPP push server: Apache Vysper (a served XMPP server) for the domain
// push.movieapp.example on port 5222, STARTTLS with the stub's key. The register path (/push/xmpp)
// checks the request's sign, creates an account with its own user name and password and answers
// where to log in; send() delivers a chat message to a registered account.
package stub;

import java.io.File;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.StorageProviderRegistry;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountCreationException;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

import stub.StubServer.Request;
import stub.StubServer.Response;

/**
 * Runs an in-memory Vysper XMPP server with STARTTLS; register() gives a correctly signed request
 * a new random account and its login details, and send() relays a chat message to that account,
 * which needs start() to have run first because only register() checks for a missing server.
 */
public final class Xmpp {

	/** The XMPP domain, which is also the host name the register answer gives. */
	static final String DOMAIN = "push.movieapp.example";
	static final int PORT = 5222;

	private static XMPPServer server;
	private static AccountManagement accounts;

	static void start(File keyStore, String password) throws Exception {
		StorageProviderRegistry registry = new MemoryStorageProviderRegistry();
		accounts = (AccountManagement) registry.retrieve(AccountManagement.class);
		server = new XMPPServer(DOMAIN);
		server.addEndpoint(new TCPEndpoint());
		server.setStorageProviderRegistry(registry);
		server.setTLSCertificateInfo(keyStore, password);
		server.start();
	}

	/** GET /push/xmpp?product=&mac=&deviceid=&platform=&md5=: a new account for a signed request. */
	static Response register(Request r) {
		String sign = StubServer.md5("YOUR_SIGN_KEY|" + r.p("product") + "|" + r.p("mac") + "|" + r.p("deviceid")
				+ "|" + r.p("platform"));
		if (server == null || !sign.equals(r.p("md5"))) {
			return Response.json(StubServer.obj("status", 1));
		}
		String user = "u" + Accounts.hex(6);
		String password = Accounts.hex(8);
		try {
			accounts.addUser(EntityImpl.parseUnchecked(user + "@" + DOMAIN), password);
		} catch (AccountCreationException e) {
			throw new IllegalStateException(e);
		}
		return Response.json(StubServer.obj("status", 0, "data",
				StubServer.obj("username", user, "password", password, "host", DOMAIN, "port", PORT)));
	}

	/** Sends a chat message with that body to the account's online resources. */
	public static void send(String user, String body) throws Exception {
		Entity to = EntityImpl.parseUnchecked(user + "@" + DOMAIN);
		server.getServerRuntimeContext().getStanzaRelay().relay(to, StanzaBuilder.createMessageStanza(
				EntityImpl.parseUnchecked("push@" + DOMAIN), to, MessageStanzaType.CHAT, null, body).build(),
				IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
	}

	private Xmpp() {
	}
}
