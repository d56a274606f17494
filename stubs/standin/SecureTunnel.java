package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the TLS side of the referral SDK's server, which cannot be had here: an HTTPS server
 * with a certificate for the SDK's host, reached through a CONNECT tunnel that is the JVM's HTTPS
 * proxy, handing each request to the stand-in server's own handler. keytool makes the certificate
 * on first use (target/standin-tls.p12), and this JVM is set to trust it.
 */
final class SecureTunnel {
	static final String HOST = "api.sdkhost.example";
	private static final String PASSWORD = "standin";
	private final HttpsServer https;
	private final ServerSocket proxy;

	SecureTunnel(HttpHandler handler) throws IOException {
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(context()));
		https.createContext("/", handler);
		proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
	}

	/**
	 * Starts both and points the JVM's HTTPS proxy setting at the tunnel.
	 */
	void start() {
		https.start();
		daemon(() -> {
			while (true) {
				Socket client = proxy.accept();
				daemon(() -> join(client));
			}
		});
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
	}

	/**
	 * Answers the CONNECT that opens the connection, then carries its bytes to the HTTPS server
	 * and back until either side closes.
	 */
	private void join(Socket client) throws IOException {
		try (client; Socket server = new Socket("127.0.0.1", https.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			for (int c, last = 0; (c = in.read()) != -1 && !(c == '\n' && last == '\n');) {
				last = c == '\r' ? last : c;
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
					.getBytes(StandardCharsets.US_ASCII));
			daemon(() -> {
				in.transferTo(server.getOutputStream());
				server.shutdownOutput();
			});
			server.getInputStream().transferTo(client.getOutputStream());
		}
	}

	/**
	 * The server's key and certificate, the certificate also made the one this JVM's HTTPS
	 * connections trust.
	 */
	private static SSLContext context() throws IOException {
		File file = new File("target", "standin-tls.p12");
		try {
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
						"-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
						"-validity", "3650", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
						"-storetype", "PKCS12", "-keystore", file.getPath(),
						"-storepass", PASSWORD, "-keypass", PASSWORD)
						.redirectOutput(ProcessBuilder.Redirect.DISCARD)
						.redirectError(ProcessBuilder.Redirect.DISCARD).start();
				if (keytool.waitFor() != 0) {
					throw new IOException("keytool could not make " + file);
				}
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(file)) {
				keys.load(in, PASSWORD.toCharArray());
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, PASSWORD.toCharArray());
			KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
			trusted.load(null, null);
			trusted.setCertificateEntry("standin", keys.getCertificate("standin"));
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(trusted);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			return context;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		}
	}

	private interface Work {
		void run() throws IOException;
	}

	private static void daemon(Work work) {
		Thread thread = new Thread(() -> {
			try {
				work.run();
			} catch (IOException e) {
				// a connection that either side closed
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
