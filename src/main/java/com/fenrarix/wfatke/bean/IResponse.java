/*
 * Contract shared by server replies: a numeric code, a message and a BaseResultInfo.Ciphertext
 * payload.
 */
package com.fenrarix.wfatke.bean;

public interface IResponse
{
	
	public int getCode();
	
	public BaseResultInfo.Ciphertext getData();
	
	public String  getMsg();
	
	public void setCode(int code);
	
	public void setData(BaseResultInfo.Ciphertext data);
	
	public void setMsg(String msg);
	
	
}
