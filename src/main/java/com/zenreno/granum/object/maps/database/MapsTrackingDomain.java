/*
 * Carries one tracking point between JSON, MapsTrackingDB and the maps_tracking table. Its
 * property names equal the SELECT aliases, so BeanPropertyRowMapper fills it on read, and
 * MapsTrackingDB.save uses the inherited record state and old-id fields while writing.
 */
package com.zenreno.granum.object.maps.database;

import com.zenreno.granum.core.CustomDateDeserializer;
import com.zenreno.granum.core.CustomDateSerializer;
import com.zenreno.granum.core.domain.DomainBase;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.math.BigDecimal;
import java.util.Date;

public class MapsTrackingDomain extends DomainBase {

	/**
	 * On save, a positive value names an existing row to update, and a negative one is a client
	 * temporary id replaced by a sequence value.
	 */
	private Integer mapsTrackingID;

	private Integer workerID;

	/**
	 * Filled from worker.login on read; on save it is used to find workerID only when workerID is
	 * null.
	 */
	private String workerLogin;

	private Date dateTracking;

	private BigDecimal latitude;

	private BigDecimal longitude;

	private String deviceName;

	public Integer getMapsTrackingID() {
		return mapsTrackingID;
	}

	public void setMapsTrackingID(Integer mapsTrackingID) {
		this.mapsTrackingID = mapsTrackingID;
	}

	public Integer getWorkerID() {
		return workerID;
	}

	public void setWorkerID(Integer workerID) {
		this.workerID = workerID;
	}

	public String getWorkerLogin() {
		return workerLogin;
	}

	public void setWorkerLogin(String workerLogin) {
		this.workerLogin = workerLogin;
	}

	@JsonSerialize(using = CustomDateSerializer.class)
	public Date getDateTracking() {
		return dateTracking;
	}

	@JsonDeserialize(using = CustomDateDeserializer.class)
	public void setDateTracking(Date dateTracking) {
		this.dateTracking = dateTracking;
	}

	public BigDecimal getLatitude() {
		return latitude;
	}

	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	public BigDecimal getLongitude() {
		return longitude;
	}

	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

}
