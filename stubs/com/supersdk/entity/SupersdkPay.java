/* Stand-in for the channel SDK (com.supersdk), which no registry serves: only what btgame calls. */
package com.supersdk.entity;

public class SupersdkPay {
	private String info;
	private float price;
	private String remark;
	private String role_name;
	private String title;
	private String nums;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNums() {
		return nums;
	}

	public void setNums(String nums) {
		this.nums = nums;
	}
}
