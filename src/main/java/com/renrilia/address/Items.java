package com.renrilia.address;

/**
 * A contact row of the address book: name, phone number and whether it is picked.
 */
public class Items implements Item {

	private final String name;
	private final String phoneNum;
	private boolean check;

	public Items(String name, String phoneNum) {
		this.name = name;
		this.phoneNum = phoneNum;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	@Override
	public boolean isSectionItem() {
		return false;
	}
}
