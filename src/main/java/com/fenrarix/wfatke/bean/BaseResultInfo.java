/*
 * Holds the parsed fields of a server reply behind the IResponse getters and setters, with the
 * encrypted payload kept as a nested Ciphertext pair.
 */
package com.fenrarix.wfatke.bean;

/**
 * A server reply: code, msg and the encrypted data {d, ts}. Until a reply fills it, code is -1,
 * so a reply that never arrived does not read as success (0).
 */
public class BaseResultInfo implements IResponse {
    protected int code = -1;
    protected String msg;
    protected Ciphertext data;

    /**
     * The encrypted payload as two strings, d and ts, stored as received.
     */
    public static class Ciphertext {
        private String d;
        private String ts;

        public String getD() {
            return d;
        }

        public void setD(String d) {
            this.d = d;
        }

        public String getTs() {
            return ts;
        }

        public void setTs(String ts) {
            this.ts = ts;
        }
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public Ciphertext getData() {
        return data;
    }

    @Override
    public void setData(Ciphertext data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints only code and msg, which keeps the encrypted data out of logs.
        return "{code=" + code + ", msg=" + msg + "}";
    }
}
