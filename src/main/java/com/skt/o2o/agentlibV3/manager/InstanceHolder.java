/*
 * Holds one private static InstanceHolder reference, initially null, with no methods.
 */
package com.skt.o2o.agentlibV3.manager;

public class InstanceHolder {
  private static InstanceHolder instance = null;
}
