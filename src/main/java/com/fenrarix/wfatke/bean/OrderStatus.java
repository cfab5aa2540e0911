/*
 * Reports the result of an order lookup and can turn it back into JSON with buildJson. The stored
 * amount is scaled only when read through getAmount; buildJson and toString emit it as stored.
 */
package com.fenrarix.wfatke.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatus extends BaseResultInfo
{

	private String cp_order_id;// 订单id
	
	private boolean stauts;// 是否成功
	
	private String type;//类型
	
	private float amount;//实际金额
	
	private float money;//期望金额
	
	private String equal_date = "";

    public JSONObject buildJson()
    {
        JSONObject  jsonObject= new JSONObject();
        try
        {
            // Written under the key status, although the field is named stauts.
            jsonObject.put("status",stauts);
            jsonObject.put("equal_date",equal_date);
            jsonObject.put("cp_order_id",cp_order_id);
            // Written as stored, not divided, so a stored 1250 appears here as 1250 while
            // getAmount returns 12.5. A NaN or infinite float makes put throw, and after the catch
            // the method returns the object holding only the keys put before it.
            jsonObject.put("amount",amount);
            jsonObject.put("type",type);
            jsonObject.put("money",money);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public float getAmount()
	{
		// Float division, so 1250 becomes 12.5 and 5 becomes 0.05.
		return amount/100;
	}
	

	public String getCp_order_id()
	{
		return cp_order_id;
	}

	public String getEqual_date()
	{
		return equal_date;
	}

	public float getMoney()
	{
		return money;
	}

	public String gettype()
	{
		return type;
	}
	
	public boolean isStauts()
	{
		return stauts;
	}

	public void setCp_order_id(String cp_order_id)
	{
		this.cp_order_id = cp_order_id;
	}

	public void setEqual_date(String equal_date)
	{
		this.equal_date = equal_date;
	}

	public void setMoney(float money)
	{
		this.money = money;
	}

	public void setStauts(boolean stauts)
	{
		this.stauts = stauts;
	}



	@Override
	public String toString() {
		return "OrderStatus{" +
				"cp_order_id='" + cp_order_id + '\'' +
				", stauts=" + stauts +
				", type=" + type +
				", amount=" + amount +
				", money=" + money +
				", equal_date=" + equal_date +
				'}';
	}
}
