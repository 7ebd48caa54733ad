// Small working replacement for the SDK's json.JsonMapperBuilder (not served): builds a mapper from JSON values to
// objects, handed on to the served Gson.
package json;

import com.google.gson.Gson;

public class JsonMapperBuilder {

	public Mapper build() {
		return new Mapper(new Gson());
	}

	/** Maps a JSON value onto an object of the given class (its fields by name). */
	public static class Mapper {

		private final Gson gson;

		Mapper(Gson gson) {
			this.gson = gson;
		}

		public <T> T fromJson(JsonValue value, Class<T> type) {
			return gson.fromJson(value.element, type);
		}
	}
}
