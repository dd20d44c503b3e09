/*
 * Plain holder for device identifiers, hardware, OS and carrier details, with one getter and
 * setter per field and no validation. Every field starts as null.
 */
package com.syvitia.sdk.bean;

/**
 * Mobile Device Extra Info
 * 
 */
public class IGGMobileDeviceExtraInfo {

	/**
	 * Android Id
	 */
	private String androidId;
	
	/**
	 * Ieme
	 */
	private String ieme;
	
	/**
	 * Serial ID
	 */
	private String serialId;
	
	/**
	 * WIFI Address
	 */
	private String wifiAddress;
	
	/**
	 * Bluetooth Address
	 */
	private String bluetoothAddress;
	
	/**
	 * Model
	 */
	private String model;
	
	/**
	 * Manufacturer
	 */
	private String manufacturer;
	
	/**
	 * OS Version
	 */
	private String osVersion;
	
	/**
	 * Operator Code
	 */
	private String operatorCode;
	
	/**
	 * Operator Name
	 */
	private String operatorName;
	
	/**
	 * Line Number
	 */
	private String lineNumber;
	
	public String getAndroidId() {
		return androidId;
	}
	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}
	
	/**
	 * The IEME accessors read and write the ieme field, and the WIFI accessors use wifiAddress.
	 */
	public String getIEME() {
		return ieme;
	}
	
	/**
	 * Stores null as given, like every setter in this class.
	 */
	public void setIEME(String iEME) {
		ieme = iEME;
	}
 
	public String getSerialId() {
		return serialId;
	}
	
	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}
	
	public String getWIFIAddress() {
		return wifiAddress;
	}
	
	public void setWIFIAddress(String wIFIAddress) {
		wifiAddress = wIFIAddress;
	}
	
	public String getBluetoothAddress() {
		return bluetoothAddress;
	}
	public void setBluetoothAddress(String bluetoothAddress) {
		this.bluetoothAddress = bluetoothAddress;
	}
	
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	
	public String getManufacturer() {
		return manufacturer;
	}
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	
	public String getOsVersion() {
		return osVersion;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	
	public String getOperatorCode() {
		return operatorCode;
	}
	public void setOperatorCode(String operatorCode) {
		this.operatorCode = operatorCode;
	}
	
	public String getOperatorName() {
		return operatorName;
	}
	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}
	
	public String getLineNumber() {
		return lineNumber;
	}
	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}
}
