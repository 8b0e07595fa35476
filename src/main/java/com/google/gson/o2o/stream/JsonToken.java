/*
 * Lists the token kinds a JSON stream reader can report, up to the document's end.
 */
package com.google.gson.o2o.stream;

public enum JsonToken
{
    BEGIN_ARRAY(),
    END_ARRAY(),
    BEGIN_OBJECT(),
    END_OBJECT(),
    NAME(),
    STRING(),
    NUMBER(),
    BOOLEAN(),
    NULL(),
    END_DOCUMENT();

    private JsonToken()
    {
    }
}
