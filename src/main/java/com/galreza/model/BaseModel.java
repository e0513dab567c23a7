package com.galreza.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Models convert to and from JSON; being Serializable, their fields must also be serializable.
 */
public abstract class BaseModel implements Serializable {


	/**
	 * JsonObject 转化为bean
	 * @param jsonObj
	 */
	public abstract void fromJsonObject(JSONObject jsonObj)throws Exception ;

	/**
	 * bean 转化为JsonObject
	 * @return
	 */
	public abstract JSONObject toJsonObject()throws Exception;

}
