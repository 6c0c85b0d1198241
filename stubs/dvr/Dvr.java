// Stand-in for the DVR device, written for this app's tests (not the device's code). A plain TCP
// server on 127.0.0.1 that answers the app's control commands and streams video/audio on the data
// port, as the client code parses them (see the project's notes/protocol.md).
//
// The video clip stubs/dvr/clip.h264 was made once with Debian's ffmpeg:
//   ffmpeg -f lavfi -i testsrc=size=352x240:rate=5 -t 2 -pix_fmt yuv420p -c:v libx264 -profile:v baseline
//          -bf 0 -g 5 -x264-params repeat-headers=1 -f h264 stubs/dvr/clip.h264
// It is looked up as the system property dvr.clip, then the class-path resource /dvr/clip.h264,
// then the file stubs/dvr/clip.h264 under the working directory.
package dvr;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class Dvr {
	/** One account of the auth share-memory block (at most 18). level: 0 operator, 1 supervisor, 2 admin. */
	public record User(String name, String password, int level) {
	}

	/** One event-log entry (_LOG_LIST_DATA_ on the wire). type 2 alarm, 4 motion, 8 video loss. */
	public record Event(int time, int nodeId, int ch, int type, int sourceId, int hddId, int prealarm) {
	}

	/** One system-log entry: 2 power on, 3 power off, 0x27+n login of user n, 0x61+n logout. */
	public record SysLog(int time, int type) {
	}

	/** A PTZ key as received (cmd 13): state 1 press, 0 release; code RM_KEY_*; param preset number. */
	public record PtzKey(int state, int code, int ch, int param) {
		@Override
		public String toString() {
			return (state != 0 ? "press" : "release") + " key " + code + " ch " + ch + " param " + param;
		}
	}

	/** PTZ state of one camera. Positions move in steps of 100 ms while a key is held. */
	public static final class Ptz {
		public volatile int pan, tilt, zoom, focus, iris, panSpeed = 4;
		public volatile boolean focusAuto, irisAuto, autoPan, seq;
		public volatile int lastPreset = -1;
		int heldKey = -1;
		long heldSince;

		@Override
		public String toString() {
			return "pan " + pan + " tilt " + tilt + " zoom " + zoom + " focus " + focus + (focusAuto ? "(auto)" : "")
					+ " iris " + iris + (irisAuto ? "(auto)" : "") + " autopan " + (autoPan ? "on" : "off") + " seq "
					+ (seq ? "on" : "off") + " preset " + lastPreset;
		}
	}

	// ---- device state (set before start or changed at any time by tests) ----
	public final List<User> users = new CopyOnWriteArrayList<>();
	public volatile int numCams = 16;
	public final String[] camNames = new String[16]; // at most 8 characters (cTag is 9 bytes with NUL)
	public volatile int alarmIn = 0x0005, alarmOut = 0, ptzMask = 0x000F, vlossMask = 0, motionMask = 0;
	public volatile int numAlarmIn = 16, numAlarmOut = 4;
	public volatile boolean ntsc = true;
	public volatile String model = "STUBDVR-16", serial = "SN0000000001";
	// time zone as in the system share-memory block (id 10)
	public volatile int tzIndex = 50, tzOffsetHour = 8, tzOffsetMin = 0, dateTimeFormat = 0, language = 0;
	public volatile boolean dstEnable = false;
	public final byte[] dst = new byte[6]; // s_month, s_day, s_hour, e_month, e_day, e_hour
	public final List<Event> eventLog = new CopyOnWriteArrayList<>();
	public final List<SysLog> systemLog = new CopyOnWriteArrayList<>();
	public final Ptz[] ptz = new Ptz[16];
	public final List<PtzKey> ptzKeys = new CopyOnWriteArrayList<>();

	// ---- what it has seen (the most recent session's values) ----
	public volatile int liveChs, liveAuds;
	public volatile boolean pbOpen;
	public volatile int pbCmd; // last PB command: 0 stop, 2 play, 3 pause, 4 FF, 5 SF, 6 FB
	public volatile int pbChs; // channel mask set by cmd 20
	public volatile int pbPlayChs; // channels being played back
	public volatile long pbSec; // playback position, Unix seconds
	public volatile boolean talking; // audio broadcast (phone to DVR) on
	public volatile int logins, failedLogins, reboots;
	public volatile int streamCfg = -1; // byte 0 of the last cmd 40: 1 extra (sub) stream, 0 main
	public volatile long audioPackets, audioSamples;
	public volatile short[] lastAudio; // last uplink block, decoded
	public volatile boolean verbose = true;
	public volatile byte[] shareMemSet; // payload of the last cmd 4: share memory id, then the block

	// ---- media ----
	static final int TONE_HZ_K = 112; // 112 cycles per 2048 samples = 437.5 Hz at 8 kHz
	final List<byte[]> clipAus = new ArrayList<>();
	final List<Boolean> clipIdr = new ArrayList<>();
	byte[] toneAdpcm;
	int toneValprev, toneIndex;

	private final int reqCtrlPort, reqDataPort;
	private ServerSocket ctrlServer, dataServer;
	final LinkedBlockingQueue<Socket> dataQueue = new LinkedBlockingQueue<>();
	final List<Session> sessions = new CopyOnWriteArrayList<>();
	private volatile boolean running;

	public Dvr(int ctrlPort, int dataPort) {
		reqCtrlPort = ctrlPort;
		reqDataPort = dataPort;
		users.add(new User("aa", "11", 0));
		users.add(new User("admin", "123", 2));
		for (int i = 0; i < 16; i++) {
			camNames[i] = String.format("CAM%02d", i + 1);
			ptz[i] = new Ptz();
		}
		int now = now();
		for (int i = 0; i < 24; i++) // one event an hour over the last day, newest on ch 1
			eventLog.add(new Event(now - 3600 * (24 - i), i + 1, (23 - i) % 16, new int[] { 2, 4, 8 }[i % 3],
					(23 - i) % 16, 0, 5));
		systemLog.add(new SysLog(now - 86400, 2));
		systemLog.add(new SysLog(now - 7200, 0x27 + 1));
		systemLog.add(new SysLog(now - 3600, 0x61 + 1));
		systemLog.add(new SysLog(now - 120, 3));
		systemLog.add(new SysLog(now - 60, 2));
	}

	public void start() throws IOException {
		loadClip();
		makeTone();
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		ctrlServer = new ServerSocket(reqCtrlPort, 16, lo);
		dataServer = new ServerSocket(reqDataPort, 16, lo);
		running = true;
		thread("dvr-ctrl-accept", () -> {
			while (running) {
				try {
					Session s = new Session(this, ctrlServer.accept());
					sessions.add(s);
					thread("dvr-session", s::run);
				} catch (IOException e) {
					if (running)
						log("ctrl accept: " + e);
				}
			}
		});
		thread("dvr-data-accept", () -> {
			while (running) {
				try {
					Socket d = dataServer.accept();
					d.setTcpNoDelay(true);
					dataQueue.add(d);
				} catch (IOException e) {
					if (running)
						log("data accept: " + e);
				}
			}
		});
		log("listening on 127.0.0.1 ctrl " + ctrlPort() + " data " + dataPort());
	}

	public void stop() {
		running = false;
		close(ctrlServer);
		close(dataServer);
		for (Session s : sessions)
			s.close();
		Socket d;
		while ((d = dataQueue.poll()) != null)
			close(d);
		log("stopped");
	}

	/** Control connections now open. */
	public int clients() {
		return sessions.size();
	}

	public int ctrlPort() {
		return ctrlServer.getLocalPort();
	}

	public int dataPort() {
		return dataServer.getLocalPort();
	}

	/** Sends a control message to every client unasked. */
	public void send(int cmd, byte[] payload) throws IOException {
		for (Session s : sessions)
			s.reply(cmd, payload);
	}

	public void addEvent(int time, int ch, int type) {
		eventLog.add(new Event(time, eventLog.size() + 1, ch, type, ch, 0, 5));
	}

	public void addSysLog(int time, int type) {
		systemLog.add(new SysLog(time, type));
	}

	/** Zone offset of the DVR clock in seconds (the raw offset of the system block). */
	public int zoneOffsetSec() {
		return tzOffsetHour * 3600 + tzOffsetMin * 60;
	}

	/** Drops every connection, as the device does when it reboots. */
	synchronized void reboot() {
		reboots++;
		addSysLog(now(), 3);
		addSysLog(now(), 2);
		log("reboot #" + reboots + ": dropping all connections");
		for (Session s : sessions)
			s.close();
	}

	synchronized void countLogin(boolean ok, int userIndex) {
		if (ok) {
			logins++;
			addSysLog(now(), 0x27 + userIndex);
		} else
			failedLogins++;
	}

	synchronized void countAudio(short[] pcm) {
		audioPackets++;
		audioSamples += pcm.length;
		lastAudio = pcm;
	}

	/**
	 * Applies a PTZ key to the camera's state: a press starts a move, a release ends it. Like any
	 * remote key, a press other than the auto-pan keys (14-18, 22, 23) ends auto-pan, and one other
	 * than the sequence keys (19-21) ends the sequence.
	 */
	synchronized void ptzKey(int state, int code, int ch, int param) {
		PtzKey k = new PtzKey(state, code, ch, param);
		ptzKeys.add(k);
		if (ch < 0 || ch >= 16 || (ptzMask & (1 << ch)) == 0) {
			log("PTZ " + k + " ignored: camera has no PTZ");
			return;
		}
		Ptz p = ptz[ch];
		long t = System.currentTimeMillis();
		if (p.heldKey >= 0) { // a release, or a new press, ends the move in progress
			int steps = (int) Math.max(1, (t - p.heldSince) / 100);
			switch (p.heldKey) {
			case 0: p.tilt += steps; break;
			case 1: p.tilt -= steps; break;
			case 2: p.pan -= steps; break;
			case 3: p.pan += steps; break;
			case 4: p.zoom += steps; break;
			case 5: p.zoom -= steps; break;
			case 6: p.focus += steps; break;
			case 7: p.focus -= steps; break;
			case 9: p.iris += steps; break;
			case 10: p.iris -= steps; break;
			}
			p.heldKey = -1;
		}
		if (state != 0) {
			if (code < 14 || code > 18 && code < 22 || code > 23)
				p.autoPan = false;
			if (code < 19 || code > 21)
				p.seq = false;
			switch (code) {
			case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 9: case 10:
				p.heldKey = code;
				p.heldSince = t;
				if (code == 6 || code == 7)
					p.focusAuto = false;
				if (code == 9 || code == 10)
					p.irisAuto = false;
				break;
			case 8: p.focusAuto = true; break;
			case 11: p.irisAuto = true; break;
			case 12: p.lastPreset = param; break;
			case 14: p.autoPan = !p.autoPan; break;
			case 15: p.autoPan = true; break;
			case 16: p.autoPan = false; break;
			case 19: p.seq = !p.seq; break;
			case 20: p.seq = true; break;
			case 21: p.seq = false; break;
			case 22: p.panSpeed = Math.min(8, p.panSpeed + 1); break;
			case 23: p.panSpeed = Math.max(1, p.panSpeed - 1); break;
			}
		}
		log("PTZ " + k + " -> cam " + (ch + 1) + ": " + p);
	}

	void log(String s) {
		if (verbose)
			System.out.println("[dvr] " + s);
	}

	static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	static void thread(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	static void close(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
			// closing anyway
		}
	}

	/** Splits the Annex-B clip into access units: leading SPS/PPS/SEI go with the next slice. */
	private void loadClip() throws IOException {
		if (!clipAus.isEmpty())
			return;
		byte[] d = readClip();
		List<Integer> starts = new ArrayList<>();
		for (int i = 0; i + 3 < d.length; i++)
			if (d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 1) {
				starts.add(i > 0 && d[i - 1] == 0 ? i - 1 : i);
				i += 2;
			}
		int auStart = 0;
		boolean idr = false;
		for (int n = 0; n < starts.size(); n++) {
			int s = starts.get(n), end = n + 1 < starts.size() ? starts.get(n + 1) : d.length;
			int type = d[s + (d[s + 2] == 1 ? 3 : 4)] & 0x1F;
			if (type == 5)
				idr = true;
			if (type == 1 || type == 5) { // one slice per frame in this clip
				byte[] au = new byte[end - auStart];
				System.arraycopy(d, auStart, au, 0, au.length);
				clipAus.add(au);
				clipIdr.add(idr);
				auStart = end;
				idr = false;
			}
		}
		if (clipAus.isEmpty() || !clipIdr.get(0))
			throw new IOException("clip.h264 must start with an IDR frame");
		log("clip: " + clipAus.size() + " frames, " + d.length + " bytes");
	}

	private byte[] readClip() throws IOException {
		String p = System.getProperty("dvr.clip");
		if (p != null)
			return Files.readAllBytes(new File(p).toPath());
		try (InputStream in = Dvr.class.getResourceAsStream("/dvr/clip.h264")) {
			if (in != null) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				in.transferTo(b);
				return b.toByteArray();
			}
		}
		File f = new File("stubs/dvr/clip.h264");
		if (!f.isFile())
			throw new IOException("clip.h264 not found (set -Ddvr.clip=/path/clip.h264)");
		return Files.readAllBytes(f.toPath());
	}

	/** One 2048-sample block of a 437.5 Hz tone, encoded from the state it reaches when looped. */
	private void makeTone() {
		short[] pcm = new short[2048];
		for (int i = 0; i < pcm.length; i++)
			pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * TONE_HZ_K * i / pcm.length));
		Adpcm enc = new Adpcm(0, 0);
		enc.encode(pcm); // first pass settles the state
		toneValprev = enc.valprev;
		toneIndex = enc.index;
		toneAdpcm = enc.encode(pcm);
	}

	public static void main(String[] args) throws Exception {
		Dvr d = new Dvr(args.length > 0 ? Integer.parseInt(args[0]) : 6000,
				args.length > 1 ? Integer.parseInt(args[1]) : 6001);
		d.start();
		System.out.println("[dvr] users: aa/11 (level 0), admin/123 (level 2). Ctrl-C to stop.");
		Thread.currentThread().join();
	}
}
