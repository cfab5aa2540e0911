/*
 * Describes an initialisation report reply whose only added part is a Cfg tree of level, login and
 * recharge settings. Nearly every setting is a list of Config key/value string pairs, so callers
 * look values up by key rather than through typed fields. Cfg, Rechange, Login and Config are
 * inner, not static, classes. Each instance is therefore tied to an enclosing instance, and
 * outside code must create one with outer.new Cfg() and so on.
 */
package com.fenrarix.wfatke.bean;

import java.util.List;

public class InitReport extends BaseResultInfo {

	private Cfg cfg;

	public Cfg getCfg() {
		return cfg;
	}

	public void setCfg(Cfg cfg) {
		this.cfg = cfg;
	}

	public class Cfg {

		/**
		 * Key/value pairs used as the level settings; this stays null until setLevel_list is
		 * called.
		 */
		private List<Config> level_list;
		
		private Login login;

		private Rechange rechange;

		public List<Config> getLevel_list() {
			return level_list;
		}

		public Login getLogin() {
			return login;
		}

		public Rechange getRechange() {
			return rechange;
		}

		public void setLevel_list(List<Config> level_list) {
			this.level_list = level_list;
		}

		public void setLogin(Login login) {
			this.login = login;
		}

		public void setRechange(Rechange rechange) {
			this.rechange = rechange;
		}

		public class Rechange   {
			

			
			/**
			 * Kept as a double, unlike times, so fractional amounts are not cut off.
			 */
			private double  amount;
			
			private List<Config> goods_config;
			
			private List<Config> purchase_amount_config;
			
			private List<Config> purchase_times_config;
			
			private int times;
			
			

			public double getAmount() {
				return amount;
			}

			public List<Config> getGoods_config() {
				return goods_config;
			}

			public List<Config> getPurchase_amount_config() {
				return purchase_amount_config;
			}

			public List<Config> getPurchase_times_config() {
				return purchase_times_config;
			}

			public int getTimes() {
				return times;
			}

			public void setAmount(double amount) {
				this.amount = amount;
			}

			public void setGoods_config(List<Config> goods_config) {
				this.goods_config = goods_config;
			}

			public void setPurchase_amount_config(	List<Config> purchase_amount_config) {
				this.purchase_amount_config = purchase_amount_config;
			}

			public void setPurchase_times_config(List<Config> purchase_times_config) {
				this.purchase_times_config = purchase_times_config;
			}

			public void setTimes(int times) {
				this.times = times;
			}

			
			
		}

		public class Login {
			
			private List<Config> config;

			/**
			 * Boxed Integer, so a missing value stays null instead of reading as zero; unboxing it
			 * while it is null throws NullPointerException.
			 */
			private Integer register_time;

		

			public List<Config> getConfig() {
				return config;
			}

			

			public Integer getRegister_time() {
				return register_time;
			}



			public void setConfig(List<Config> config) {
				this.config = config;
			}

		

			public void setRegister_time(Integer register_time) {
				this.register_time = register_time;
			}
		}

		/**
		 * A single string key and string value, reused by every list in the Cfg tree.
		 */
		public class Config {
			
			
			private String key;

			private String value;

			public String getKey() {
				return key;
			}

			public String getValue() {
				return value;
			}

			public void setKey(String key) {
				this.key = key;
			}

			public void setValue(String value) {
				this.value = value;
			}
		}

	}

}
