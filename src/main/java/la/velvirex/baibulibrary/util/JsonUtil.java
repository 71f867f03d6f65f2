package la.velvirex.baibulibrary.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

	/** Reads a JSON array of strings (as Gson writes a List&lt;String&gt;); never null. */
	public static List<String> getList(String jsonArray) {
		List<String> list = null;
		if (jsonArray != null) {
			try {
				list = new Gson().fromJson(jsonArray, new TypeToken<List<String>>() {}.getType());
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return list != null ? list : new ArrayList<String>();
	}
}
