/*
 * Builds the request bodies sent to the server. Device and app identity fields are filled by
 * collectDeviceInfo and the setters, and lock operation records build up in a list through
 * addOperation. buildPayload writes the non-empty identity fields plus the sorted operations as a
 * "json=" string. The events and error payloads each wrap only one string. Building a payload does
 * not clear the operation list; clearOperations does that separately.
 */
package com.evdavex.acquisition;

import android.content.Context;
import android.util.Log;

import com.evdavex.acquisition.comparator.RecordComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON payloads with device info, events, errors and lock
 * operations that are sent to the server.
 */
public class ReportBuilder {

	private String model;
	private String os;
	private String osVersion;
	private String appId;
	private String appVersion;
	private String packageName;
	private String sdkVersion;
	private String language;
	private String deviceId;

	private String userId;
	
	/**
	 * Sorts the operation list in place before it is serialized; the order comes from
	 * RecordComparator.
	 */
	@SuppressWarnings("rawtypes")
	private RecordComparator comparator;
	
	//operation list
	private List<LogRecord> operations;

	protected ReportBuilder() {
		operations = new ArrayList<LogRecord>();
		comparator = new RecordComparator();
	}

	/**
	 * appId, sdkVersion and userId are not set here and come only from their setters. deviceId is
	 * kept if it is already set, and otherwise falls back to the installation id.
	 */
	protected void collectDeviceInfo(Context context) {
		model = DeviceInfo.getModel();
		os = DeviceInfo.getOs();
		osVersion = DeviceInfo.getOsVersion();
		appVersion = DeviceInfo.getAppVersion(context);
		packageName = DeviceInfo.getPackageName(context);
		language = DeviceInfo.getLanguage();
		if (deviceId == null || deviceId.length() == 0) {
			deviceId = InstallationId.getInstallationId(context);
		}
	}

	protected String buildEventsPayload(String events) {
		JSONObject jsonObject = new JSONObject();
		this.putFields(jsonObject, "events", events);
		// The JSON text is appended unchanged after the "json=" prefix.
		return "json=" + jsonObject.toString();
	}

	protected String buildErrorPayload(String error) {
		JSONObject jsonObject = new JSONObject();
		this.putFields(jsonObject, "error", error);
		return "json=" + jsonObject.toString();
	}

	protected String buildPayload() {

		JSONObject jsonObject = new JSONObject();

		// Arguments alternate key and value; a null or empty value is skipped, so for example a
		// null userId leaves no user_id key.
		this.putFields(jsonObject,

				"model", model,
				"os", os,
				"os_ver", osVersion,
				"app_id", appId,
				"app_ver", appVersion,
				"package_name", packageName,
				"sdk_ver", sdkVersion,
				"language", language,
				"device_id", deviceId,
				"user_id", userId);

		// With no operations the payload has no "operations" key at all.
		if (operations != null && operations.size() > 0) {
			try {
				// The sort reorders the stored list itself. If serialization throws, the trace is
				// printed and the payload is still sent without operations, because putOperations
				// attaches the array only at the end.
				Collections.sort(this.operations, this.comparator);
				this.putOperations(jsonObject, operations);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "json=" + jsonObject.toString();

	}

	protected void putOperations(JSONObject jsonObject,
			List<LogRecord> operations) throws Exception {
		try {
			JSONArray operationsJO = new JSONArray();

			for (LogRecord op : operations) {

				if (Acquisition.getInstance().isLoggingEnabled()) {
					Log.i(Acquisition.TAG, "json operation:" + op.getStartTime());
				}

				JSONObject operationJO = new JSONObject();

				// Start and end times of zero or less are left out.
				if (op.getStartTime() > 0)
					operationJO.put("start_time", op.getStartTime());
				if (op.getEndTime() > 0)
					operationJO.put("end_time", op.getEndTime());
				operationJO.put("error_code", op.getErrorCode());
				operationJO.put("type_code", op.getTypeCode());
				operationJO.put("lock_mac", op.getLockMac());
				operationJO.put("note", op.getNote());

				operationsJO.put(operationJO);
			}

			jsonObject.put("operations", operationsJO);

		} catch (JSONException e) {
			// Rethrown so that buildPayload drops the whole array rather than sending part of it.
			throw e;
		}
	}

	/*
	 * Puts key/value pairs into the object, skipping empty values.
	 */
	protected void putFields(JSONObject jsonObject, String... fields) {
		try {
			// An odd or zero number of arguments adds nothing; for example, three strings are
			// ignored completely.
			if (fields.length > 0 && (fields.length % 2 == 0)) {
				for (int f = 0; f < fields.length; f += 2) {
					String key = fields[f];
					String value = fields[f + 1];
					if (value != null && value.length() > 0) {
						jsonObject.put(key, value);
					}
				}
			}
		} catch (JSONException e) {
		}
	}

	/*
	 * Methods for manipulate the list of operations.
	 */
	protected void addOperation(LogRecord log) {
		if (operations == null) {
			operations = new ArrayList<LogRecord>();
		}
		operations.add(log);
	}

	protected void removeOperation(LogRecord log) {
		if (operations == null) {
			operations = new ArrayList<LogRecord>();
		}
		operations.remove(log);
	}

	protected int getOperationCount() {
		if (operations == null) {
			// Returns -1 only when the list is null, which tells that case apart from an empty
			// list (0); the constructor always creates the list.
			return -1;
		}

		return operations.size();
	}

	protected void clearOperations() {
		if (operations != null) {
			// Empties the existing list without replacing it.
			operations.clear();
		}
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
