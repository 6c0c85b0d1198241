/*
 * Node with prev and next links of its own type, plus a device name and state.
 */
package ksee.com.kguard;

class Device_Node_Tag
{
	Device_Node_Tag prev, next;
	Graph_Node_Tag graph_ptr;
	Obj_Node_Tag obj_head, obj_tail;

	String device_name;
	int state;

}
