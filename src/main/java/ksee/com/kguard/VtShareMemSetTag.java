/*
 * Shared memory id plus auth and system data records, both created at construction.
 */
package ksee.com.kguard;

class VtShareMemSetTag
{
    int share_mem_id ;
	Auth_Tag  auth_data;
	SysData_Tag  sysdata_data;  
	VtShareMemSetTag()
	{
		auth_data=new Auth_Tag();
		sysdata_data=new SysData_Tag();
	}
}
