/*
 * ORMLite persister that stores a list of strings in a long text column as a JSON array, using the
 * shared Gson from CommonUtil in both directions. resultToSqlArg reads the column as text, and
 * sqlArgToJava turns that text into a List<String>. Callers get the single shared instance from
 * getSingleton.
 */
package cn.obvoto.frame.utils.orm;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.BaseDataType;
import com.j256.ormlite.support.DatabaseResults;
import com.mineren.weijuxing.util.CommonUtil;

import java.lang.reflect.Type;
import java.sql.Date;
import java.sql.SQLException;
import java.util.List;

public class ORMLiteStringList extends BaseDataType {
	private static final ORMLiteStringList singleTon = new ORMLiteStringList();

	public ORMLiteStringList(SqlType sqlType, Class<?>[] classes) {
		super(sqlType, classes);
	}

	public static ORMLiteStringList getSingleton() {
		return singleTon;
	}

	private ORMLiteStringList() {
		super(SqlType.LONG_STRING, new Class[] { Date.class });
	}

	@Override
	public SqlType getSqlType() {
		return SqlType.LONG_STRING;
	}
	@Override
	public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) throws SQLException {
		// Malformed JSON or a non-string argument is caught and leaves this null, so a bad row
		// reads as a null list.
		Object o = null;
		try {
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds a
			// list of strings: for example the text ["a","b"] becomes a two-element list.
			Type type = new TypeToken<List<String>>() {
			}.getType();
			o = CommonUtil.getGson().fromJson((String) sqlArg,type);
		}catch (Exception e){}
		return o;
	}

	@Override
	public Object javaToSqlArg(FieldType fieldType, Object javaObject) throws SQLException {
		// The list is written as a JSON array string, the same form sqlArgToJava expects back.
		String jsonStr = CommonUtil.getGson().toJson(javaObject);
		return jsonStr;
	}

	@Override
	public Object parseDefaultString(FieldType fieldType, String defaultStr) throws SQLException {
		return defaultStr;
	}

	@Override
	public Object resultToSqlArg(FieldType fieldType, DatabaseResults results, int columnPos) throws SQLException {
		return results.getString(columnPos);
	}
}
