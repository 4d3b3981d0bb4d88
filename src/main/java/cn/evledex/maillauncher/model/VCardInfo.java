/*
 * Holds ten contact strings. Values go in only through the full constructor and come out through
 * getters, with no setters, so a card built with the no-argument constructor has every field null.
 */
package cn.evledex.maillauncher.model;

import java.io.Serializable;

/**
 * One contact card (vCard), handed to CardActicity in the "vcard" extra. Empty fields are null.
 */
public class VCardInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps a card passed as a serialized extra readable after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String name, org, title, telphone, fax, telWork, telHome, mail, address, homepage;

	public VCardInfo() {
	}

	/**
	 * All ten arguments are strings, so their order is not checked: swapping telWork and telHome
	 * would still compile but store them in the wrong fields.
	 */
	public VCardInfo(String name, String org, String title, String telphone, String fax, String telWork,
			String telHome, String mail, String address, String homepage) {
		this.name = name;
		this.org = org;
		this.title = title;
		this.telphone = telphone;
		this.fax = fax;
		this.telWork = telWork;
		this.telHome = telHome;
		this.mail = mail;
		this.address = address;
		this.homepage = homepage;
	}

	public String getName() {
		return name;
	}

	public String getOrg() {
		return org;
	}

	public String getTitle() {
		return title;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getFax() {
		return fax;
	}

	public String getTelWork() {
		return telWork;
	}

	public String getTelHome() {
		return telHome;
	}

	public String getMail() {
		return mail;
	}

	public String getAddress() {
		return address;
	}

	public String getHomepage() {
		return homepage;
	}
}
