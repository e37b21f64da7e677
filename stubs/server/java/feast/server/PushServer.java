// Stand-in for the app's UDP push server (SnsService's peer): no game logic, JDK only.
//
// It takes the client's login packet {"id":"1","key":"..."} and answers it with <data>/Push/Login.json
// (status and token; a "changes" field there is sent at login too). Each changes("101,105") call, or each line
// typed on GameServer's console, sends {"status":1,"token":...,"changes":"101,105","index":"N"} to the client
// that logged in last. Every packet it receives (logins and the client's acks {"id":"99","index":"N"}) is printed
// and kept in received. GameServer starts it beside the HTTP stand-in; ${udphost} in a reply names its address.
package feast.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushServer {

	static final String TOKEN = "sample-token";

	private final DatagramSocket socket;
	private final File dataDir;
	private SocketAddress client;
	private int index;
	/** Each packet received, as text, for a run or a test to read back. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	private PushServer(DatagramSocket socket, File dataDir) {
		this.socket = socket;
		this.dataDir = dataDir;
	}

	public static PushServer start(int port, File dataDir) throws IOException {
		final PushServer push = new PushServer(new DatagramSocket(new InetSocketAddress("127.0.0.1", port)), dataDir);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				push.receive();
			}
		}, "push stand-in");
		thread.setDaemon(true);
		thread.start();
		return push;
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void stop() {
		socket.close();
	}

	/** Sends a change packet with these codes ("101,105") to the client; false when no client has logged in. */
	public synchronized boolean changes(String codes) throws IOException {
		if (client == null) {
			return false;
		}
		send("{\"status\":1,\"token\":\"" + TOKEN + "\",\"changes\":\"" + codes + "\",\"index\":\"" + (++index) + "\"}");
		return true;
	}

	/** Console commands: each line holds the change codes to send. */
	public void readCommands(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null) {
			if (!line.trim().isEmpty()) {
				System.out.println(changes(line.trim()) ? "push sent " + line.trim() : "push: no client has logged in");
			}
		}
	}

	private void receive() {
		byte[] buf = new byte[1024];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
				String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
				System.out.println("UDP " + text);
				received.add(text);
				if (text.replace(" ", "").contains("\"id\":\"1\"")) {
					synchronized (this) {
						client = packet.getSocketAddress();
						send(new String(Files.readAllBytes(new File(dataDir, "Push/Login.json").toPath()), StandardCharsets.UTF_8));
					}
				}
			} catch (IOException e) {
				// closed by stop(), or no Login.json: nothing more to answer
			}
		}
	}

	private void send(String json) throws IOException {
		byte[] data = json.getBytes(StandardCharsets.UTF_8);
		socket.send(new DatagramPacket(data, data.length, client));
	}
}
