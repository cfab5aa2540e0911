/*
 * Holds the set of web page links returned by the server, one String per feature, and can flatten
 * them into a JSON string with buildJson. The JSON keys match the field names exactly, so
 * consumers read them back by those names.
 */
package com.fenrarix.wfatke.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlResult extends  BaseResultInfo {
	
	private String zf;//支付
	private String user;//个人中心
	private String coupon;//coupon_url
	private String vip_kefu;//vip客服中心
	private String msg_list;//内部消息
	private String notice_y;//横向公告
	private String notice_x;//纵向公告
	private String forget_password;//密码找回
	private String hb;//红包
	private String hot;//热更新
	private String rha;//发现页
	private String pfa;//活动页
	private String pfp;//个人版本活动页
	private String pfl;//苹果版本活动页

	/**
	 * Returns the JSON text. If any put throws, the whole result falls back to the literal empty
	 * object rather than the keys added so far. A field that is null is left out of the JSON,
	 * since org.json removes a key when put is given null.
	 */
	public String buildJson() {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject("{}");
			jsonObject.put("zf",zf);
			jsonObject.put("user",user);
			jsonObject.put("hb",hb);
			jsonObject.put("rha",rha);
			jsonObject.put("pfa",pfa);
			jsonObject.put("pfp",pfp);
			jsonObject.put("pfl",pfl);
			jsonObject.put("notice_x",notice_x);
			jsonObject.put("notice_y",notice_y);
			jsonObject.put("vip_kefu",vip_kefu);
			jsonObject.put("hot",hot);
			jsonObject.put("msg_list",msg_list);
			jsonObject.put("coupon",coupon);
			jsonObject.put("forget_password",forget_password);
		} catch (JSONException e) {
			e.printStackTrace();
			return "{}";
		}
		return jsonObject.toString();
	}

	public String getForget_password()
	{
		return forget_password;
	}

	public String getHb()
	{
		return hb;
	}

	public String getHot()
	{
		return hot;
	}

	/**
	 * Returns msg_list; the method name drops the underscore.
	 */
	public String getMsgList()
	{
		return msg_list;
	}

	public String getPfa()
	{
		return pfa;
	}

	public String getPfl()
	{
		return pfl;
	}

	public String getPfp()
	{
		return pfp;
	}

	public String getRha()
	{
		return rha;
	}

	public String getUser()
	{
		return user;
	}
	/**
	 * Returns vip_kefu under a shorter name.
	 */
	public String getVip()
	{
		return vip_kefu;
	}
	
	public String getZf()
	{
		return zf;
	}
	public void setForget_password(String forget_password)
	{
		this.forget_password = forget_password;
	}
	public void setHb(String hb)
	{
		this.hb = hb;
	}

	

	public void setPfa(String pfa)
	{
		this.pfa = pfa;
	}

	public void setPfl(String pfl)
	{
		this.pfl = pfl;
	}

	public void setPfp(String pfp)
	{
		this.pfp = pfp;
	}

	public void setRha(String rha)
	{
		this.rha = rha;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	public void setZf(String zf)
	{
		this.zf = zf;
	}

}
