/*
 * Sends a log entry to a remote endpoint on a background executor through one shared singleton.
 * The region, app id and version have fixed defaults until setConfig replaces them. Each sendLog
 * call builds a three-field map and posts it through SdkClient to the URL that UrlConfig builds.
 */
package com.fenrarix.wfatke.core;

import com.fenrarix.wfatke.bean.BaseResultInfo;
import com.fenrarix.wfatke.bean.SlideBean;
import com.fenrarix.fusion.net.SdkClient;
import com.fenrarix.fusion.net.UrlConfig;
import cn.fenrarix.sdk.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

public class BuoyLogReporter {
    static BuoyLogReporter instance=new BuoyLogReporter();
    public static BuoyLogReporter getInstance() {
        return instance;
    }
    /**
     * All three values go with every request, and setConfig overwrites them together. The task
     * reads them when it runs, so a request queued just before setConfig may still use the new
     * values.
     */
    private  String region="overseas";
    private  String version="1.0";
    private String appId="1551";
    public void setConfig(String region,String appId,String version)
    {
        this.region=region;
        this.appId=appId;
        this.version=version;
    }
    public void sendLog(final String type, final String log_type, final String desc)
    {
        // The request runs in a task given to TaskExecutor rather than inline on the caller.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map map=new HashMap();
                map.put("type",type);
                map.put("log_type",log_type);
                map.put("desc",desc);
                String url=UrlConfig.getInstance().buildUrl(UrlConfig.RHA,"log","buoy_log");
                // The response is parsed with SlideBean as its type and read back as a
                // BaseResultInfo.
                BaseResultInfo result= (BaseResultInfo) SdkClient.requestWithChannel(region,appId,version,url,map,SlideBean.class);
                if(result.getCode()!=0)
                {

                }
            }
        });
    }
}
