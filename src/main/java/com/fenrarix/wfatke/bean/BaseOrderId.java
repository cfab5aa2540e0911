/*
 * Holds the order details returned for a purchase (identifier, signature, product, channel number
 * and a strategy flag) as plain mutable fields behind the IOrder accessors. The code, message and
 * data part of IOrder must come from the superclass chain, since this concrete class declares none
 * of them.
 */
package com.fenrarix.wfatke.bean;

public class BaseOrderId extends BaseResultInfo  implements IOrder
{
	protected String order_id;// 订单ID

	protected String order_sign;// 订单签名
	
	protected String product_id;// 产品ID
	
	protected int pay_type;//渠道ID
	
	/**
	 * Read and written only through isChapy and setChapy, which use a different name from the
	 * field.
	 */
	protected boolean chmethod;//下单策略是否正确
	

	@Override
    public String getOrder_id()
    {
    	return order_id;
    }

	@Override
    public String getOrder_sign()
    {
    	return order_sign;
    }
	
	@Override
	public int getPay_type()
	{
		return pay_type;
	}

	@Override
	public String getProduct_id()
	{
		return product_id;
	}
	
	@Override
    public boolean isChapy()
    {
    	return chmethod;
    }
	
	@Override
    public void setChapy(boolean isChamethod)
    {
    	this.chmethod = isChamethod;
    }

	@Override
    public void setOrder_id(String order_id)
    {
    	this.order_id = order_id;
    }

	@Override
    public void setOrder_sign(String order_sign)
    {
    	this.order_sign = order_sign;
    }
	
	@Override
	public void setPay_type(int pay_type)
	{
		this.pay_type = pay_type;
	}

	@Override
	public void setProduct_id(String product_id)
	{
		this.product_id = product_id;
	}
	
	/**
	 * Prints chmethod under the label chapy, and leaves out product_id and pay_type.
	 */
	@Override
	public String toString()
	{
		return "BaseOrderId [chapy=" + chmethod + ", order_id=" + order_id
		        + ", order_sign=" + order_sign + "]";
	}

	
	
	
}
