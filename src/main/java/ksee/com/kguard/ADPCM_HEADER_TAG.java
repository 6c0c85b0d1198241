package ksee.com.kguard;

/**
 * ADPCM header: 28 reserved bytes, then valprev and index (written by the caller), 32 bytes.
 */
class ADPCM_HEADER_TAG {
	byte[] reserved = new byte[28];

	void Init() {
		java.util.Arrays.fill(reserved, (byte) 0);
	}
}
