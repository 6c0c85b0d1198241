/*
 * A doubly linked list node, each pointing to one Device_Node_Tag.
 */
package ksee.com.kguard;

class Parent_Node_Tag {
    Parent_Node_Tag next,   prev;
    Device_Node_Tag device_ptr;
 
}
