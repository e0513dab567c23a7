package com.galreza.net;

import com.galreza.model.BaseModel;

import org.json.JSONObject;

/**
 * Common server reply envelope: a success flag, an error message and a payload.
 */
public class RafResponseJSONObjcet extends BaseModel {

	//请求后台返回的参数
	private boolean result;
	//错误信息
	private String errMsg;
	//返回的json串
	private Object resultJson;
	
	@Override
	public void fromJsonObject(JSONObject jsonObj) throws Exception {
		// Missing keys leave fields at their defaults, false and null, so a reply without result
		// reads as failure.
		if (jsonObj.has("result")) {
			result = jsonObj.getBoolean("result");
		}
		if (jsonObj.has("errMsg")) {
			errMsg = jsonObj.getString("errMsg");
		}
		if (jsonObj.has("list")) {
			// Payload is whatever "list" holds, JSONArray or JSONObject; callers must check the
			// type.
			resultJson = jsonObj.get("list");
		}
	}

	@Override
	public JSONObject toJsonObject() throws Exception {
		// Always returns null; this model is only read from JSON, never written.
		return null;
	}

	/**
	 * @return the result
	 */
	public boolean isResult() {
		return result;
	}

	/**
	 * @param result the result to set
	 */
	public void setResult(boolean result) {
		this.result = result;
	}

	/**
	 * @return the errMsg
	 */
	public String getErrMsg() {
		return errMsg;
	}

	/**
	 * @param errMsg the errMsg to set
	 */
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	/**
	 * @return the resultJson
	 */
	public Object getResultJson() {
		return resultJson;
	}

	/**
	 * @param resultJson the resultJson to set
	 */
	public void setResultJson(Object resultJson) {
		this.resultJson = resultJson;
	}
}
