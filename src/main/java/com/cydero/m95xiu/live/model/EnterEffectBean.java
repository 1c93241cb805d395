package com.cydero.m95xiu.live.model;

/**
 * A user entering with a car: shown as an effect.
 */
public class EnterEffectBean {
	private int carId;
	private String nickName;

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public int getCarId() {
		return carId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNickName() {
		return nickName;
	}
}
