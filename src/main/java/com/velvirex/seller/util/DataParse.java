/*
 * Maps JSON strings onto instances of the class given at construction, using org.json to find the
 * node and Gson to map it. The three methods cover a list under a named node, a single object
 * under a named node, and a whole string. JSON structure errors are printed and leave an empty
 * result.
 */
package com.velvirex.seller.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据解析
 */
public class DataParse<T> {
	private Class<T> cls;
	/**
	 * Created once per instance and never cleared. A second getDatas call on the same instance
	 * appends to the items from the first.
	 */
	private List<T> list;

	public DataParse(Class<T> cls) {
		this.cls = cls;
		list = new ArrayList<T>();
	}

	/**
	 * 将列表内容转成实体类型
	 *
	 * @param result   json字符串
	 * @param nodename json的上一级属性名
	 * @return
	 */
	public List<T> getDatas(String result, String nodename) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// If the node is missing or is not an array, the JSONException is caught and the list
			// is returned as it stands, possibly empty.
			JSONArray jsonArray = jsonObject.getJSONArray(nodename);
			for (int i = 0; i < jsonArray.length(); i++) {
				Gson gson = new Gson();
				// Each element is turned back into a string and mapped by Gson. Gson parse errors
				// are not JSONException and propagate to the caller.
				T bean = gson.fromJson(jsonArray.getJSONObject(i).toString(), cls);
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 将单个内容转成实体类型
	 *
	 * @param result   json字符串
	 * @param nodename json的上一级属性名
	 * @return
	 */
	public T getData(String result, String nodename) {
		Gson gson;
		// Stays null when the string or the node is not a JSON object.
		T t = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject jsonO = jsonObject.getJSONObject(nodename);
			gson = new Gson();
			t = gson.fromJson(jsonO.toString(), cls);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 将json字符串转成实体
	 *
	 * @param result
	 * @return
	 */
	public T getData(String result) {
		Gson gson;
		T t = null;
		try {
			// Parsing with JSONObject first means a top-level array or any invalid JSON gives null
			// instead of reaching Gson.
			JSONObject jsonO = new JSONObject(result);
			gson = new Gson();
			t = gson.fromJson(jsonO.toString(), cls);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return t;
	}

}
