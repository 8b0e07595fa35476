/*
 * Two resend policies, named for resending always or after N minutes.
 */
package com.skt.o2o.client.datamodel.v1;

public enum O2OEventResendCondition {
    ALWAYS,
    AFTER_N_MINUTE
}
