/*
 * Node with an ID, type and flags, doubly linked through next and prev, pointing to its parent
 * device node.
 */
package ksee.com.kguard;

class Obj_Node_Tag {
    Device_Node_Tag parent_ptr;//是Device_Node_Tag的一個指標//設備所在的結構體的指標
    Obj_Node_Tag next;
    Obj_Node_Tag prev;

    short obj_id;            //存ID的變數
    short type;              //存type的變數
    boolean is_PTZ;
    boolean is_playback;
    boolean isCovert;
    boolean isVisible;

}
