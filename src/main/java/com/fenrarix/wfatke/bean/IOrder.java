/*
 * Contract for order replies: getters and setters for the order identifier, signature, channel
 * number, product and strategy flag, added on top of IResponse.
 */
package com.fenrarix.wfatke.bean;

public interface IOrder extends IResponse
{
	
	public String getOrder_id();
	
	public String getOrder_sign();
	
	public int getPay_type();
	
	public String getProduct_id();
	
	public boolean isChapy();

	public void setChapy(boolean isChamethod);

	public void setOrder_id(String order_id);

	public void setOrder_sign(String order_sign);
	
	public void setPay_type(int pay_type);
	
	public void setProduct_id(String product_id);
}
