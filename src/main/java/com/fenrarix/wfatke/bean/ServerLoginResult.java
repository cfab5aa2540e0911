/*
 * Carries the login reply from the server: user and device identifiers, extension data, a
 * timestamp and signature, plus age and visitor status. Every field except ext is a String,
 * including age, timestamp and the two status values. Callers must parse these themselves and
 * handle null when a value was not set. ext is the only structured field, a string-to-string map.
 */
package com.fenrarix.wfatke.bean;

import java.util.Map;

public class ServerLoginResult extends BaseResultInfo
{
    private String user_id;
    private String guid;
    /**
     * Stored and returned as the same Map reference, so changes made through getExt, or by the
     * code that passed the map in, show up here.
     */
    private Map<String, String> ext;

    private String cp_ext;

    private String timestamp;

    private String new_sign;

    private String adultStatus;

    private String isVisitors;

    /**
     * Text, not a number, so turning it into one needs a parse that can fail on non-numeric input.
     */
    private String age;

    private String f_channel;

    public String getAdultStatus()
    {
        return adultStatus;
    }

    public String getAge()
    {
        return age;
    }

    public String getCp_ext()
    {
        return cp_ext;
    }

    public Map<String, String> getExt()
    {
        return ext;
    }

    public String getF_channel()
    {
        return f_channel;
    }

    public String getGuid()
    {
        return guid;
    }

    public String getIsVisitors()
    {
        return isVisitors;
    }

    public String getNew_sign()
    {
        return new_sign;
    }

    public String getTimestamp()
    {
        return timestamp;
    }

    public String getUser_id()
    {
        return user_id;
    }

    public void setAdultStatus(String adultStatus)
    {
        this.adultStatus = adultStatus;
    }

    public void setAge(String age)
    {
        this.age = age;
    }

    public void setCp_ext(String cp_ext)
    {
        this.cp_ext = cp_ext;
    }

    public void setExt(Map<String, String> ext)
    {
        this.ext = ext;
    }

    public void setF_channel(String f_channel)
    {
        this.f_channel = f_channel;
    }

    public void setGuid(String guid)
    {
        this.guid = guid;
    }

    public void setIsVisitors(String isVisitors)
    {
        this.isVisitors = isVisitors;
    }

    public void setNew_sign(String new_sign)
    {
        this.new_sign = new_sign;
    }

    public void setTimestamp(String timestamp)
    {
        this.timestamp = timestamp;
    }

    public void setUser_id(String user_id)
    {
        this.user_id = user_id;
    }

    /**
     * Leaves out age and f_channel; ext prints through the map's own toString.
     */
    @Override
    public String toString()
    {
        return "ServerLoginResult{" +
                "user_id='" + user_id + '\'' +
                ", guid='" + guid + '\'' +
                ", ext=" + ext +
                ", cp_ext='" + cp_ext + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", new_sign='" + new_sign + '\'' +
                ", adultStatus='" + adultStatus + '\'' +
                ", isVisitors='" + isVisitors + '\'' +
                '}';
    }
}
