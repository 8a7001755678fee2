/*
 * A mutable bean built field by field from the game-packages reply. Every field has a setter, but
 * several have no getter, so values such as the gold price or the image URL are stored yet cannot
 * be read back through this class. The number fields are ints and default to 0 when not set.
 * AdtPayment displays the name, the description, and priceVnd together with the currency.
 */
package com.dorbetor.intecom.vtc.payment;

/**
 * One package of the shop, as Payment.showPackages reads it from the game-packages reply.
 */
public class PaymentItem {

	private String name;
	private String description;
	private int promotion;
	private String imageUrl;
	/**
	 * Identifies the package within the shop.
	 */
	private String key;
	private int priceGold;
	private int priceVcoin;
	private int priceUsd;
	/**
	 * Shown by AdtPayment in groups of three digits, so 20000 displays as "20.000". As an int it
	 * holds values up to 2147483647.
	 */
	private int priceVnd;
	/**
	 * Appended after the grouped price with one space between them.
	 */
	private String currency;
	private int totalGold;
	private int moneyScale;
	/**
	 * Has a getter, so other code can read it when it buys through Google Play.
	 */
	private String mappingKeyGoogle;
	private int packageType;
	private int packagePaymentType;
	private String content;
	private String promotionalText;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPromotion(int promotion) {
		this.promotion = promotion;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setPriceGold(int priceGold) {
		this.priceGold = priceGold;
	}

	public void setPriceVcoin(int priceVcoin) {
		this.priceVcoin = priceVcoin;
	}

	public void setPriceUsd(int priceUsd) {
		this.priceUsd = priceUsd;
	}

	public int getPriceVnd() {
		return priceVnd;
	}

	public void setPriceVnd(int priceVnd) {
		this.priceVnd = priceVnd;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setTotalGold(int totalGold) {
		this.totalGold = totalGold;
	}

	public void setMoneyScale(int moneyScale) {
		this.moneyScale = moneyScale;
	}

	public String getMappingKeyGoogle() {
		return mappingKeyGoogle;
	}

	public void setMappingKeyGoogle(String mappingKeyGoogle) {
		this.mappingKeyGoogle = mappingKeyGoogle;
	}

	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}

	public int getPackagePaymentType() {
		return packagePaymentType;
	}

	public void setPackagePaymentType(int packagePaymentType) {
		this.packagePaymentType = packagePaymentType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPromotionalText(String promotionalText) {
		this.promotionalText = promotionalText;
	}
}
