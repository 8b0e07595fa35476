/*
 * Empty class with no fields, constructors or methods declared.
 */
package com.skt.o2o.agentlibV3.common;

public class ReservedHolder {
}
