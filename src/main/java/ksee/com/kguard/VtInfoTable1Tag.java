/*
 * Groups a language table, a PTZ table and a POS table; the constructor builds each one, so no
 * field starts null.
 */
package ksee.com.kguard;

class VtInfoTable1Tag
{
	VtLanInfoTag           langTable;
	_VtPtzInfo_            ptzTable;
	vtPOSInfoTag           posTable;
	
	VtInfoTable1Tag()
	{
		langTable = new VtLanInfoTag();
		ptzTable  = new _VtPtzInfo_();
		posTable  = new vtPOSInfoTag();
	}
	
}
