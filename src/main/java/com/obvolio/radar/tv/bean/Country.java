package com.obvolio.radar.tv.bean;

import java.io.Serializable;

/**
 * A country of the phone-code list: its name, short name and dialling code.
 */
public class Country implements Serializable {

    private String name;
    private String sname;
    private String code;

    public String getName() {
        return name;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
