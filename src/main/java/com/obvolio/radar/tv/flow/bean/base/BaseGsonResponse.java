package com.obvolio.radar.tv.flow.bean.base;

import com.google.gson.annotations.SerializedName;

/**
 * The server's reply envelope with a typed payload: {"state": bool, "code": int,
 * "message": text, "data": T}. state tells success; code 200 is the server's OK code.
 */
public class BaseGsonResponse<T> {

    @SerializedName("state")
    private boolean state;
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private T data;

    public boolean isState() {
        return state;
    }

    public boolean isSuccess() {
        return state;
    }

    public boolean isSuccessful() {
        return state;
    }

    public boolean isCodeSuccess() {
        return code == 200;
    }

    public void setState(boolean state) {
        this.state = state;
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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
