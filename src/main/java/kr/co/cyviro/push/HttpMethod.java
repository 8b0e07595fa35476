/*
 * HTTP request methods; PushCore passes POST's name to setRequestMethod.
 */
package kr.co.cyviro.push;

public enum HttpMethod {
    GET, POST, HEAD, OPTIONS, PUT, PATCH, DELETE, TRACE
}
