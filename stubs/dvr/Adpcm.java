// Stand-in for the DVR device, written for this app's tests (not the device's code):
// 4-bit IMA/DVI ADPCM as the DVR speaks it, two samples per byte, low nibble first.
package dvr;

/** IMA/DVI ADPCM codec with its running state (valprev, index), as carried in each packet header. */
public final class Adpcm {
	private static final int[] INDEX = { -1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8 };
	private static final int[] STEP = { 7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34,
			37, 41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253,
			279, 307, 337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411,
			1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484,
			7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623,
			27086, 29794, 32767 };

	public int valprev;
	public int index;

	public Adpcm(int valprev, int index) {
		this.valprev = valprev;
		this.index = Math.max(0, Math.min(88, index));
	}

	/** Encodes pcm (an even count of samples) into pcm.length/2 bytes. */
	public byte[] encode(short[] pcm) {
		byte[] out = new byte[pcm.length / 2];
		for (int i = 0; i < pcm.length; i++) {
			int step = STEP[index];
			int diff = pcm[i] - valprev;
			int code = 0;
			if (diff < 0) {
				code = 8;
				diff = -diff;
			}
			int vpdiff = step >> 3;
			if (diff >= step) { code |= 4; diff -= step; vpdiff += step; }
			step >>= 1;
			if (diff >= step) { code |= 2; diff -= step; vpdiff += step; }
			step >>= 1;
			if (diff >= step) { code |= 1; vpdiff += step; }
			apply(code, vpdiff);
			if ((i & 1) == 0)
				out[i / 2] = (byte) code;
			else
				out[i / 2] |= (byte) (code << 4);
		}
		return out;
	}

	/** Decodes len bytes from off into 2*len samples. */
	public short[] decode(byte[] src, int off, int len) {
		short[] out = new short[len * 2];
		for (int i = 0; i < out.length; i++) {
			int b = src[off + i / 2];
			int code = ((i & 1) == 0 ? b : b >> 4) & 0x0F;
			int step = STEP[index];
			int vpdiff = step >> 3;
			if ((code & 4) != 0) vpdiff += step;
			if ((code & 2) != 0) vpdiff += step >> 1;
			if ((code & 1) != 0) vpdiff += step >> 2;
			apply(code, vpdiff);
			out[i] = (short) valprev;
		}
		return out;
	}

	private void apply(int code, int vpdiff) {
		valprev += (code & 8) != 0 ? -vpdiff : vpdiff;
		valprev = Math.max(-32768, Math.min(32767, valprev));
		index = Math.max(0, Math.min(88, index + INDEX[code]));
	}
}
