/*
 * POS table whose constructor fills all MaxNumOfPOS slots with fresh models, so any index can be
 * read without a null check.
 */
package ksee.com.kguard;

class vtPOSInfoTag
{
	int             NumOfPOS;
	vtPOSModelTag[] posmodel;
	 
	vtPOSInfoTag()
	{
		posmodel = new vtPOSModelTag[Message_H.MaxNumOfPOS];
		
		for (int i = 0; i < Message_H.MaxNumOfPOS; i++) {
			posmodel[i] = new vtPOSModelTag();
		}
	}
}
