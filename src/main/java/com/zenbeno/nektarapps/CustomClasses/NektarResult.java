/*
 * Models a server response that Gson deserializes. Alternate JSON key names map differently shaped
 * responses onto the same value and message fields. The accessors never return null: a missing
 * value becomes an empty JsonObject or JsonArray, and a missing message becomes "".
 * getResultValueType sorts the value into one of four kinds so callers can branch before reading
 * it.
 */
package com.zenbeno.nektarapps.CustomClasses;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class NektarResult
{
	public enum ValueType
	{
		JsonObject,
		JsonArray,
		Null,
		Primitive
	}

	@SerializedName( value = "Title" )
	public JsonElement title;

	@SerializedName( value = "Success" )
	public boolean success;

	@SerializedName( value = "ReturnCode" )
	public int returnCode;

	/**
	 * A response carrying "SearchResults" instead of "Value" fills this same field.
	 */
	@SerializedName( value = "Value", alternate = { "SearchResults" } )
	public JsonElement value;

	@SerializedName( value = "Message", alternate = { "Response", "Exception" } )
	public String message;

	public NektarResult()
	{

	}

	public NektarResult( boolean success, String message )
	{
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess()
	{
		// Success if either the flag is true or the message equals "Success" in any case. For
		// example, success=false with message "SUCCESS" returns true.
		return  "Success".equalsIgnoreCase( message ) || success;
	}

	public JsonElement getValue()
	{
		// Returns a new empty object on each call when value is null, so anything added to it is
		// not stored back into this result.
		return ( value == null ) ? new JsonObject() : value;
	}

	public JsonArray getValueAsJsonArray()
	{
		return ( value != null && value.isJsonArray() ) ? value.getAsJsonArray() : new JsonArray();
	}

	public JsonObject getValueAsJsonObject()
	{
		return ( value != null && value.isJsonObject() ) ? value.getAsJsonObject() : new JsonObject();
	}

	public String getMessage()
	{
		return ( message == null ) ? "" : message;
	}

    public ValueType getResultValueType()
    {
        // A missing value and an explicit JSON null both count as Null, so callers need to check
        // only one case.
        if ( value == null || value.isJsonNull() ) return ValueType.Null;

		if ( value.isJsonArray() ) return ValueType.JsonArray;

		if ( value.isJsonObject() ) return ValueType.JsonObject;

        return ValueType.Primitive;
	}
}
