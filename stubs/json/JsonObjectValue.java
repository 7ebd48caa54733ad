// Small working replacement for the SDK's json.JsonObjectValue (not served): a JSON object over Gson's JsonObject.
package json;

import com.google.gson.JsonObject;

public class JsonObjectValue {

	private final JsonObject object;

	JsonObjectValue(JsonObject object) {
		this.object = object;
	}

	public JsonValue get(String name) {
		return new JsonValue(object.get(name));
	}

	public JsonArrayValue getArray(String name) {
		return new JsonArrayValue(object.getAsJsonArray(name));
	}

	@Override
	public String toString() {
		return object.toString();
	}
}
