/*
 * Holds eleven setting flags, all strings with a yn suffix, covering push, agreement and location
 * options; nothing here checks their values.
 */
package com.renrilia.data;

public class ConfigurationData {
    public String pushuseyn;
    public String eventpushuseyn;
    public String marketingpushagreeyn;
    public String celectoryagreeyn;
    public String celectoryprivacyagreeyn;
    public String happyorderagreeyn;
    public String happyorderprivacyagreeyn;
    public String locationuseyn;
    public String locationusesktyn;
    public String locationagreeyn;
    public String beaconpushuseyn;
}
