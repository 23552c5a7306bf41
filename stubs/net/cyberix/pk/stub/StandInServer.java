package net.cyberix.pk.stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.util.ByteUtil;

/**
 * A stand-in for the game server, no game logic: it accepts the desk, sends the frames it is
 * given and prints (and keeps) every frame the desk sends.
 */
public final class StandInServer {
	public final List<GameMessage> received = new CopyOnWriteArrayList<>();
	private final ServerSocket server;
	private Socket desk;

	public StandInServer(int port) throws IOException {
		server = new ServerSocket(port);
		Thread reader = new Thread(() -> {
			try {
				Socket s = server.accept();
				synchronized (this) {
					desk = s;
					notifyAll();
				}
				DataInputStream in = new DataInputStream(s.getInputStream());
				while (true) {
					byte[] data = new byte[Integer.reverseBytes(in.readInt())];
					in.readFully(data);
					GameMessage msg = ByteUtil.decode(data);
					received.add(msg);
					StringBuilder line = new StringBuilder("desk> cmd " + msg.cmd + " seat " + msg.seat + " sub " + msg.subType);
					for (int i = 0; i < msg.body.length; i++) {
						if (msg.body[i] != 0) line.append(' ').append(i).append('=').append(msg.body[i]);
					}
					System.out.println(line);
				}
			} catch (IOException e) {
				System.out.println("stand-in server: " + e);
			}
		}, "stand-in server");
		reader.setDaemon(true);
		reader.start();
	}

	/** Waits up to 5 s for the desk to connect, then sends msg to it. */
	public synchronized void send(GameMessage msg) throws Exception {
		for (int i = 0; desk == null && i < 50; i++) wait(100);
		desk.getOutputStream().write(ByteUtil.encode(msg));
	}

	public synchronized void close() throws IOException {
		server.close();
		if (desk != null) desk.close();
	}
}
