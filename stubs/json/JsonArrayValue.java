// Small working replacement for the SDK's json.JsonArrayValue (not served): a JSON array over Gson's JsonArray.
package json;

import com.google.gson.JsonArray;

public class JsonArrayValue {

	private final JsonArray array;

	JsonArrayValue(JsonArray array) {
		this.array = array;
	}

	@Override
	public String toString() {
		return array.toString();
	}
}
