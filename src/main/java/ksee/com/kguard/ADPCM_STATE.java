package ksee.com.kguard;

/**
 * Running ADPCM state, in one-element arrays so the natives can write it back.
 */
class ADPCM_STATE {
	short[] valprev = new short[1];
	short[] index = new short[1];
	/**
	 * The state before the last encoded block, which its packet header carries.
	 */
	short[] EncodePrevPkt_valpre = new short[1];
	short[] EncodePrevPkt_index = new short[1];

	void Init() {
		valprev[0] = 0;
		index[0] = 0;
		EncodePrevPkt_valpre[0] = 0;
		EncodePrevPkt_index[0] = 0;
	}
}
