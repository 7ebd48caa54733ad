// Small working replacement for the SDK's json.JsonValue (not served): a JSON value, handed on to the served Gson tree.
package json;

import com.google.gson.JsonElement;

public class JsonValue {

	final JsonElement element;

	public JsonValue(JsonElement element) {
		this.element = element;
	}

	public JsonObjectValue getAsObject() {
		return new JsonObjectValue(element.getAsJsonObject());
	}

	public String getAsString() {
		return element.getAsString();
	}

	public int getAsInt() {
		return element.getAsInt();
	}

	@Override
	public String toString() {
		return element.toString();
	}
}
