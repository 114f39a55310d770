/*
 * Declares no fields, so an instance carries no data at all.
 */
package com.dorrero.thecamhi.tmjl.bean;

public class EmptyBean {
}
