package ksee.com.kguard;

class vtPOSInfoTag
{
	int             NumOfPOS;
	vtPOSModelTag[] posmodel;
	 
	/**
	 * All 32 slots are filled up front; NumOfPOS is separate from the length.
	 */
	vtPOSInfoTag()
	{
		posmodel = new vtPOSModelTag[32];
		
		for (int i = 0; i < 32; i++) {
			posmodel[i] = new vtPOSModelTag();
		}
	}
}
