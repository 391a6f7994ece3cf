/* Stand-in for the maker's framework (com.goldgov.nortalin), which no registry serves. */
package com.goldgov.nortalin.web.json;

/**
 * A JSON answer: code 0 for success and 1 for failure, a message and the data.
 */
public class JsonObject {

    public static final JsonObject SUCCESS = new JsonObject();
    public static final JsonObject FAIL = new JsonObject();

    static {
        FAIL.setCode(1);
    }

    private int code;
    private String message;
    private Object data;

    public JsonObject() {
    }

    public JsonObject(Object data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }
}
