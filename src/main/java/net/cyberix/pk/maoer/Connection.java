package net.cyberix.pk.maoer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.cyberix.pk.util.ByteUtil;
import net.cyberix.pk.util.Logger;

/**
 * The TCP link to the game server. A reader thread decodes each frame and hands it to
 * GameDesk.dealMsg; send writes whole frames.
 */
public final class Connection {
	private static final Connection instance = new Connection();
	private Socket socket;
	private OutputStream out;
	private Thread reader;

	public static Connection getInstance() {
		return instance;
	}

	public synchronized boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	/** Connects on a new thread and reads frames until the link closes. */
	public void connect(final String host, final int port, final GameDesk desk) {
		Thread reader = new Thread(new Runnable() {
			public void run() {
				Socket s = null;
				try {
					s = new Socket(host, port);
					synchronized (Connection.this) {
						// A link that close() or a later connect() has replaced is dropped.
						if (Connection.this.reader != Thread.currentThread()) {
							s.close();
							return;
						}
						socket = s;
						out = s.getOutputStream();
					}
					DataInputStream in = new DataInputStream(s.getInputStream());
					byte[] lengthBytes = new byte[4];
					while (true) {
						in.readFully(lengthBytes);
						byte[] data = new byte[ByteBuffer.wrap(lengthBytes).order(ByteOrder.LITTLE_ENDIAN).getInt()];
						in.readFully(data);
						desk.dealMsg(ByteUtil.decode(data));
					}
				} catch (IOException e) {
					Logger.log("connection closed: " + e);
				} finally {
					synchronized (Connection.this) {
						if (socket == s) close();
					}
				}
			}
		}, "connection");
		reader.setDaemon(true);
		synchronized (this) {
			this.reader = reader;
		}
		reader.start();
	}

	public synchronized void send(byte[] frame) {
		try {
			if (out != null) {
				out.write(frame);
				out.flush();
			}
		} catch (IOException e) {
			Logger.log("send failed: " + e);
		}
	}

	public synchronized void close() {
		try {
			if (socket != null) socket.close();
		} catch (IOException e) {
			Logger.log("close failed: " + e);
		}
		socket = null;
		out = null;
		reader = null;
	}
}
