/*
 * Empty configuration class that declares no fields or methods.
 */
package kr.co.cyviro.insight.lib.config;

public class BSLocalConfig {
}
