package ksee.com.kguard;

/**
 * Byte order conversions for the device protocol. "LH" writes the low byte first, "HL" the high
 * byte first; the readers take little-endian values at an offset.
 */
class Converter {
	static byte[] Bool2ByteLH(boolean b) {
		return new byte[] { (byte) (b ? 1 : 0) };
	}

	static byte[] Short2ByteLH(short s) {
		return new byte[] { (byte) s, (byte) (s >> 8) };
	}

	static byte[] Short2ByteHL(short s) {
		return new byte[] { (byte) (s >> 8), (byte) s };
	}

	static byte[] Int2ByteLH(int i) {
		return new byte[] { (byte) i, (byte) (i >> 8), (byte) (i >> 16), (byte) (i >> 24) };
	}

	static byte[] Long2ByteLH(long l) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++)
			b[i] = (byte) (l >> (8 * i));
		return b;
	}

	static boolean byteArray2Boolean(byte[] b, int offset) {
		return b[offset] != 0;
	}

	static short byteArray2Short(byte[] b, int offset) {
		return (short) ((b[offset] & 0xFF) | (b[offset + 1] << 8));
	}

	static int byteArray2Int(byte[] b, int offset) {
		return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | b[offset + 3] << 24;
	}

	/**
	 * Reads at most len bytes and stops at the first NUL.
	 */
	static String convertByteArrayToString(byte[] b, int len) {
		int n = 0;
		while (n < len && n < b.length && b[n] != 0)
			n++;
		return new String(b, 0, n);
	}
}
