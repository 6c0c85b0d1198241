// Stand-in for the DVR device, written for this app's tests (not the device's code): one client
// session, i.e. a control connection and the data connection paired with it by cmd 58.
package dvr;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

final class Session {
	static final int START_CODE = 0xFF5656FF, PLAYBACK = 0x80000000;
	// the 32-byte audio PES header the phone sends too (the client skips it)
	static final byte[] PES = { 0, 0, 1, (byte) 0xC0, 0x3A, 0x04, (byte) 0x87, (byte) 0xC1, 0x17, 0x31, 0, 1, 0, 1,
			0x11, 0, 1, 0, 1, 0x0f, (byte) 0x8b, (byte) 0x80, 0x18, 0x40, (byte) 0x80, 0x18, 0x40, 0x03, 0x11, 1,
			(byte) 0xff, (byte) 0xff };

	final Dvr dvr;
	final Socket ctrl;
	private final Object ctrlLock = new Object(), dataLock = new Object();
	private volatile Socket data;
	private volatile boolean closed, loggedIn, talking;
	private volatile int liveChs, liveAuds, pbChs, pbPlayChs, pbCmd, pbMedia;
	private volatile boolean pbOpen;
	private volatile long pbPosMs;
	private final int[] liveIdx = new int[16], pbIdx = new int[16];
	private final int[] page = new int[2]; // log cursor: [0] system log, [1] event log
	private int sendNo;

	Session(Dvr dvr, Socket ctrl) throws IOException {
		this.dvr = dvr;
		this.ctrl = ctrl;
		ctrl.setTcpNoDelay(true);
	}

	void run() {
		dvr.log("client connected from " + ctrl.getRemoteSocketAddress());
		try {
			DataInputStream in = new DataInputStream(ctrl.getInputStream());
			byte[] h = new byte[7];
			while (!closed) {
				in.readFully(h);
				int cmd = u16(h, 1), len = i32(h, 3);
				if (len < 0 || len > 1 << 20)
					throw new IOException("bad length " + len);
				byte[] p = new byte[Math.max(len, 128)]; // zero-padded, so short payloads read as 0
				in.readFully(p, 0, len);
				handle(cmd, p, len);
			}
		} catch (IOException | InterruptedException e) {
			if (!closed)
				dvr.log("session ends: " + e.getMessage());
		} finally {
			close();
		}
	}

	void close() {
		closed = true;
		Dvr.close(ctrl);
		closeData();
		dvr.sessions.remove(this);
	}

	private void closeData() {
		Socket d = data;
		data = null;
		Dvr.close(d);
	}

	private void handle(int cmd, byte[] p, int len) throws IOException, InterruptedException {
		if (cmd != 2 && cmd != 45)
			dvr.log("cmd " + cmd + " (" + len + " B)");
		if (cmd == 58) { // the client connects the data port right after sending 58
			closeData();
			Socket d = dvr.dataQueue.poll(5, TimeUnit.SECONDS);
			if (d == null || !loggedIn) {
				Dvr.close(d); // taken anyway, so it can't be paired with a later 58
				reply(137, 1);
				return;
			}
			data = d;
			Arrays.fill(liveIdx, 0); // each channel starts on an I frame
			Dvr.thread("dvr-stream", () -> stream(d));
			Dvr.thread("dvr-uplink", () -> uplink(d));
			reply(137, 0);
			return;
		}
		int ack = ackOf(cmd);
		if (!loggedIn && cmd != 3 && cmd != 2 && cmd != 40 && cmd != 45) {
			if (ack != 0)
				reply(ack, 1); // refused: not logged in
			return;
		}
		switch (cmd) {
		case 3: login(p); break;
		case 2: break; // data ack: nothing to do
		case 40: dvr.streamCfg = p[0]; break; // stream config: the same clip either way
		case 59:
			reply(138, 0);
			liveChs = liveAuds = 0;
			closeData();
			break;
		case 60: {
			int chs = i32(p, 0) & 0xFFFF, auds = i32(p, 4) & 0xFFFF;
			for (int c = 0; c < 16; c++)
				if ((chs & ~liveChs & (1 << c)) != 0)
					liveIdx[c] = 0; // a new channel starts on an I frame
			liveChs = dvr.liveChs = chs;
			liveAuds = dvr.liveAuds = auds;
			dvr.log(String.format("live channels %04x, audio %04x", chs, auds));
			break;
		}
		case 20:
			pbChs = dvr.pbChs = i32(p, 0) & 0xFFFF;
			dvr.log(String.format("playback channels %04x", pbChs));
			break;
		case 45: reply(124, poll()); break;
		case 48: reply(127, sysInfo()); break;
		case 5: {
			int id = i32(p, 0);
			reply(84, id == 5 ? auth() : id == 10 ? system() : new byte[] { 1 });
			break;
		}
		case 4:
			dvr.shareMemSet = Arrays.copyOf(p, len);
			reply(83, 0);
			break;
		case 53: reply(132, getLog(p)); break;
		case 55:
			pbOpen = dvr.pbOpen = false;
			pbCmd = dvr.pbCmd = 0;
			pbPlayChs = dvr.pbPlayChs = 0;
			reply(134, 0);
			break;
		case 54: reply(133, openPlayback(p, len) ? 0 : 1); break;
		case 57: {
			int c = i32(p, 0) & 0xFFFF;
			if (!pbOpen) {
				reply(136, 1);
				break;
			}
			pbMedia = i32(p, 4);
			pbCmd = dvr.pbCmd = c;
			dvr.log("playback command " + c + " at " + pbPosMs / 1000);
			reply(136, 0);
			break;
		}
		case 13: dvr.ptzKey(p[0], (short) u16(p, 1), (short) u16(p, 3), i32(p, 5)); break;
		case 44: {
			int ao = dvr.alarmOut;
			reply(123, new byte[] { 0, (byte) ao, (byte) (ao >> 8) });
			break;
		}
		case 43:
			dvr.alarmOut = i32(p, 0) & 0xFFFF;
			dvr.log(String.format("alarm outputs %04x", dvr.alarmOut));
			break;
		case 47:
			reply(126, 0);
			Thread.sleep(1000); // let the client take the ack before the line drops
			dvr.reboot();
			break;
		case 11:
			talking = dvr.talking = i32(p, 0) == 0;
			dvr.log("audio broadcast " + (talking ? "on" : "off"));
			reply(90, 0);
			break;
		default:
			break; // unknown: no reply
		}
	}

	private static int ackOf(int cmd) {
		switch (cmd) {
		case 59: return 138;
		case 48: return 127;
		case 5: return 84;
		case 4: return 83;
		case 53: return 132;
		case 55: return 134;
		case 54: return 133;
		case 57: return 136;
		case 44: return 123;
		case 47: return 126;
		case 11: return 90;
		default: return 0;
		}
	}

	private void login(byte[] p) throws IOException {
		String name = str(p, 0, 15), pwd = str(p, 15, 15);
		int idx = -1;
		for (int i = 0; i < dvr.users.size() && i < 18; i++) {
			Dvr.User u = dvr.users.get(i);
			if (u.name().equals(name) && u.password().equals(pwd)) {
				idx = i;
				break;
			}
		}
		loggedIn = idx >= 0;
		dvr.countLogin(loggedIn, idx);
		dvr.log("login " + name + (loggedIn ? " ok" : " refused"));
		byte ntsc = (byte) (dvr.ntsc ? 1 : 0);
		// [0] status (0 ok), [1] level (0xFF = refused), [2] NTSC, [3] resolution (CIF)
		reply(82, loggedIn ? new byte[] { 0, (byte) dvr.users.get(idx).level(), ntsc, 3 }
				: new byte[] { (byte) 0xFF, (byte) 0xFF, ntsc, 3 });
	}

	private byte[] poll() {
		byte[] r = new byte[28];
		put16(r, 1, dvr.vlossMask);
		put16(r, 3, dvr.motionMask);
		put16(r, 5, dvr.alarmIn);
		put16(r, 7, dvr.alarmOut);
		put16(r, 11, 2); // version
		put16(r, 13, dvr.ptzMask);
		byte[] speeds = { 1, 8, 1, 8, 1, 8 }; // pan, tilt, auto-pan speed min/max
		System.arraycopy(speeds, 0, r, 15, 6);
		put32(r, 23, pbOpen ? pbCmd : 0);
		r[27] = (byte) (pbOpen ? 1 : 0);
		return r;
	}

	private byte[] sysInfo() {
		byte[] r = new byte[62];
		putStr(r, 1, 20, dvr.model);
		putStr(r, 21, 30, dvr.serial);
		put16(r, 51, 0x0101); // HW version
		put16(r, 53, 0x0102); // SW version
		r[55] = (byte) dvr.numCams;
		r[56] = (byte) dvr.numCams; // audios
		r[57] = (byte) dvr.numAlarmIn;
		r[58] = (byte) dvr.numAlarmOut;
		r[59] = (byte) dvr.numCams; // encoders
		r[60] = 1; // decoders
		r[61] = (byte) (dvr.ntsc ? 1 : 0);
		return r;
	}

	private byte[] auth() {
		byte[] r = new byte[1 + 559]; // 18 x {15 name, 15 password, 1 level} + defaultLogin
		for (int i = 0; i < dvr.users.size() && i < 18; i++) {
			Dvr.User u = dvr.users.get(i);
			putStr(r, 1 + i * 31, 15, u.name());
			putStr(r, 16 + i * 31, 15, u.password());
			r[31 + i * 31] = (byte) u.level();
		}
		return r;
	}

	private byte[] system() {
		byte[] r = new byte[1 + 100];
		r[1 + 66] = (byte) dvr.tzIndex;
		put16(r, 1 + 67, dvr.tzOffsetHour);
		put16(r, 1 + 69, dvr.tzOffsetMin);
		r[1 + 71] = (byte) (dvr.dstEnable ? 1 : 0);
		System.arraycopy(dvr.dst, 0, r, 1 + 72, 6);
		r[1 + 78] = (byte) dvr.dateTimeFormat;
		r[1 + 79] = (byte) dvr.language;
		return r;
	}

	/** One page (at most 11 entries, newest first) of the event or system log. */
	private byte[] getLog(byte[] p) {
		boolean isEvent = p[0] != 0, reset = p[1] != 0;
		int act = i32(p, 2), num = i32(p, 6), src = i32(p, 10), types = p[14] & 0xFF;
		int n = num <= 0 || num > 11 ? 11 : num;
		List<int[]> list = new ArrayList<>(); // {time, ...} per entry
		if (isEvent) {
			for (Dvr.Event e : dvr.eventLog)
				if ((e.type() & types) != 0 && (src == 0 || e.ch() < 0 || e.ch() > 15 || (src & (1 << e.ch())) != 0))
					list.add(new int[] { e.time(), e.nodeId(), e.ch(), e.type(), e.sourceId(), e.hddId(), e.prealarm() });
		} else
			for (Dvr.SysLog s : dvr.systemLog)
				list.add(new int[] { s.time(), s.type() });
		Collections.reverse(list); // newest first; entries of the same second, last added first
		list.sort(Comparator.comparingInt((int[] e) -> e[0]).reversed());
		int k = isEvent ? 1 : 0, last = Math.max(0, (list.size() - 1) / n);
		if (reset)
			page[k] = 0;
		if ((act & 2) != 0) // page down: older entries; one step past the end gives an empty page
			page[k] = Math.min(page[k] + 1, last + 1);
		else if ((act & 4) != 0) // page up: newer entries
			page[k] = Math.max(page[k] - 1, -1);
		int from = page[k] * n, to = page[k] < 0 ? from : Math.min(from + n, list.size());
		int count = Math.max(0, to - from), stride = isEvent ? 16 : 8;
		byte[] r = new byte[6 + count * stride];
		r[1] = (byte) (isEvent ? 1 : 0);
		put32(r, 2, count);
		for (int i = 0; i < count; i++) {
			int[] e = list.get(from + i);
			int o = 6 + i * stride;
			put32(r, o, e[0]);
			if (isEvent) {
				put32(r, o + 4, e[1]);
				put16(r, o + 8, e[2]);
				r[o + 10] = (byte) e[3];
				r[o + 11] = (byte) e[4];
				r[o + 12] = (byte) e[5];
				r[o + 13] = (byte) e[6];
				r[o + 14] = 1; // with_log
			} else
				put16(r, o + 4, e[1]);
		}
		dvr.log((isEvent ? "event" : "system") + " log page " + page[k] + ": " + count + " entries");
		return r;
	}

	/** By event (event_type bit 0x80): the event's time and channel. By time: struct tm, cmd 20's channels. */
	private boolean openPlayback(byte[] p, int len) {
		if (len < 52)
			return false;
		int type = p[10] & 0xFF, chs;
		long start;
		if ((type & 0x80) != 0) {
			int ch = (short) u16(p, 8);
			start = i32(p, 0) - (p[13] & 0xFF);
			chs = ch >= 0 && ch < 16 ? 1 << ch : pbChs;
		} else {
			try {
				LocalDateTime t = LocalDateTime.of(i32(p, 36) + 1900, i32(p, 32) + 1, i32(p, 28), i32(p, 24),
						i32(p, 20), i32(p, 16));
				start = t.toEpochSecond(ZoneOffset.ofTotalSeconds(dvr.zoneOffsetSec()));
			} catch (RuntimeException e) {
				return false;
			}
			chs = pbChs != 0 ? pbChs : u16(p, 8);
		}
		chs &= (1 << dvr.numCams) - 1;
		Arrays.fill(pbIdx, 0);
		pbPosMs = start * 1000;
		dvr.pbSec = start;
		pbPlayChs = dvr.pbPlayChs = chs;
		pbCmd = dvr.pbCmd = 0;
		pbOpen = dvr.pbOpen = true;
		dvr.log(String.format("playback opened at %d, channels %04x", start, chs));
		return true;
	}

	/** Sends live video (5 fps a channel), live audio (one block per 256 ms) and playback. */
	private void stream(Socket d) {
		try {
			OutputStream out = d.getOutputStream();
			long nextV = System.currentTimeMillis(), nextA = nextV;
			int tick = 0;
			while (!closed && data == d) {
				long t = System.currentTimeMillis();
				if (t >= nextV) {
					nextV = Math.max(nextV + 200, t);
					for (int c = 0; c < dvr.numCams && c < 16; c++)
						if ((liveChs & (1 << c)) != 0)
							liveIdx[c] = video(out, c, liveIdx[c], false, 0, Dvr.now());
					tick++;
					int cmd = pbCmd;
					if (pbOpen && (cmd == 2 || cmd == 4 || cmd == 5 || cmd == 6)) {
						// play 1x, FF 4x, SF 1/2x, FB 4x backwards; FF/FB send I frames only
						pbPosMs += cmd == 2 ? 200 : cmd == 4 ? 800 : cmd == 5 ? 100 : -800;
						dvr.pbSec = pbPosMs / 1000;
						if (cmd != 5 || tick % 2 == 0)
							for (int c = 0; c < 16; c++)
								if ((pbPlayChs & (1 << c)) != 0)
									pbIdx[c] = video(out, c, pbIdx[c], cmd == 4 || cmd == 6, PLAYBACK,
											(int) (pbPosMs / 1000));
					}
				}
				if (t >= nextA) {
					nextA = Math.max(nextA + 256, t);
					for (int c = 0; c < 16; c++)
						if ((liveAuds & (1 << c)) != 0)
							audio(out, c, 0, Dvr.now());
					int first = Integer.numberOfTrailingZeros(pbPlayChs);
					if (pbOpen && pbCmd == 2 && (pbMedia & 2) != 0 && first < 16)
						audio(out, first, PLAYBACK, (int) (pbPosMs / 1000));
				}
				Thread.sleep(Math.max(1, Math.min(nextV, nextA) - System.currentTimeMillis()));
			}
		} catch (IOException | InterruptedException e) {
			if (data == d)
				dvr.log("data stream ends: " + e.getMessage());
		}
	}

	/** Sends clip frame idx (or the next I frame from idx) on channel ch; returns the next index. */
	private int video(OutputStream out, int ch, int idx, boolean iOnly, int token, int sec) throws IOException {
		int n = dvr.clipAus.size();
		idx %= n;
		while (iOnly && !dvr.clipIdr.get(idx))
			idx = (idx + 1) % n;
		byte[] au = dvr.clipAus.get(idx);
		byte[] fd = new byte[32 + au.length]; // 32 filler bytes the client skips, then the access unit
		System.arraycopy(au, 0, fd, 32, au.length);
		send(out, packet(ch, 2, dvr.clipIdr.get(idx) ? 1 : 2, fd, token, sec));
		return (idx + 1) % n;
	}

	private void audio(OutputStream out, int ch, int token, int sec) throws IOException {
		byte[] fd = new byte[64 + 1024]; // PES header, 28 reserved, valprev, index, ADPCM
		System.arraycopy(PES, 0, fd, 0, 32);
		put16(fd, 60, dvr.toneValprev);
		put16(fd, 62, dvr.toneIndex);
		System.arraycopy(dvr.toneAdpcm, 0, fd, 64, 1024);
		send(out, packet(ch, 1, 0, fd, token, sec));
	}

	/** 28-byte stream header + 92-byte frame header + frame data, in one array. */
	private byte[] packet(int ch, int streamType, int frameType, byte[] fd, int token, int sec) {
		byte[] b = new byte[28 + 92 + fd.length];
		long ms = System.currentTimeMillis();
		put32(b, 0, START_CODE);
		put32(b, 4, 92 + fd.length);
		put32(b, 8, token);
		put32(b, 12, ++sendNo);
		put32(b, 16, (int) (ms / 1000)); // tp: time, millis
		put16(b, 20, (int) (ms % 1000));
		int f = 28;
		System.arraycopy("pteeeld\0".getBytes(StandardCharsets.US_ASCII), 0, b, f, 8);
		b[f + 8] = (byte) (streamType == 1 ? 0x08 : 0); // bit 3: ADPCM audio
		b[f + 9] = (byte) ch;
		b[f + 10] = (byte) ch;
		putStr(b, f + 11, 8, dvr.camNames[ch]); // cTag: 9 bytes, NUL-terminated
		b[f + 22] = (byte) streamType;
		b[f + 23] = (byte) frameType;
		b[f + 24] = (byte) (streamType == 2 ? 16 : 0); // H.264
		b[f + 25] = 3; // CIF
		b[f + 26] = b[f + 27] = 5;
		put32(b, f + 28, fd.length);
		int bit = 1 << ch;
		b[f + 34] = (byte) (((dvr.motionMask & bit) != 0 ? 1 : 0) | ((dvr.vlossMask & bit) != 0 ? 2 : 0)
				| ((dvr.alarmIn & bit) != 0 ? 4 : 0));
		put32(b, f + 40, sec);
		put32(b, f + 44, (int) (ms % 1000));
		put32(b, f + 68, sendNo);
		System.arraycopy(fd, 0, b, f + 92, fd.length);
		return b;
	}

	private void send(OutputStream out, byte[] b) throws IOException {
		synchronized (dataLock) {
			out.write(b);
		}
	}

	/** Reads what the phone sends on the data port: 1116-byte ADPCM packets while talking. */
	private void uplink(Socket d) {
		try {
			DataInputStream in = new DataInputStream(d.getInputStream());
			byte[] h = new byte[28];
			while (!closed && data == d) {
				in.readFully(h, 0, 4);
				while (i32(h, 0) != START_CODE) { // resync byte by byte
					System.arraycopy(h, 1, h, 0, 3);
					h[3] = in.readByte();
				}
				in.readFully(h, 4, 24);
				int len = i32(h, 4);
				if (len < 0 || len > 1 << 20)
					throw new IOException("bad uplink length " + len);
				byte[] body = new byte[len];
				in.readFully(body);
				if (talking && len > 64) {
					Adpcm dec = new Adpcm((short) u16(body, 60), u16(body, 62));
					short[] pcm = dec.decode(body, 64, len - 64);
					dvr.countAudio(pcm);
					if (dvr.audioPackets % 20 == 1)
						dvr.log("uplink audio: " + dvr.audioPackets + " packets, " + dvr.audioSamples + " samples");
				}
			}
		} catch (IOException e) {
			// data connection closed
		}
	}

	private void reply(int cmd, int status) throws IOException {
		reply(cmd, new byte[] { (byte) status });
	}

	/** One control message in one write: bAck(1) cmd(2 LE) length(4 LE) payload. */
	void reply(int cmd, byte[] payload) throws IOException {
		byte[] b = new byte[7 + payload.length];
		put16(b, 1, cmd);
		put32(b, 3, payload.length);
		System.arraycopy(payload, 0, b, 7, payload.length);
		synchronized (ctrlLock) {
			ctrl.getOutputStream().write(b);
		}
		if (cmd != 124)
			dvr.log("  -> " + cmd + " status " + (payload[0] & 0xFF));
	}

	static int u16(byte[] b, int o) {
		return (b[o] & 0xFF) | (b[o + 1] & 0xFF) << 8;
	}

	static int i32(byte[] b, int o) {
		return u16(b, o) | u16(b, o + 2) << 16;
	}

	static void put16(byte[] b, int o, int v) {
		b[o] = (byte) v;
		b[o + 1] = (byte) (v >> 8);
	}

	static void put32(byte[] b, int o, int v) {
		put16(b, o, v);
		put16(b, o + 2, v >> 16);
	}

	static String str(byte[] b, int o, int n) {
		int e = o;
		while (e < o + n && b[e] != 0)
			e++;
		return new String(b, o, e - o, StandardCharsets.UTF_8);
	}

	static void putStr(byte[] b, int o, int max, String s) {
		byte[] v = s.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(v, 0, b, o, Math.min(max, v.length));
	}
}
