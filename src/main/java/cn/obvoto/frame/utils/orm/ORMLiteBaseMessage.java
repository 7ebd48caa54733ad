/*
 * ORMLite persister that stores a BaseMessage in a long text column as JSON, using the shared Gson
 * from CommonUtil. On write, javaToSqlArg turns the object into a JSON string. On read,
 * resultToSqlArg fetches the column as text and sqlArgToJava parses that text into a BaseMessage.
 * getSingleton hands out the one instance built by the private constructor.
 */
package cn.obvoto.frame.utils.orm;

import cn.obvoto.rkhelper.chat.entity.BaseMessage;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.BaseDataType;
import com.j256.ormlite.support.DatabaseResults;
import com.mineren.weijuxing.util.CommonUtil;

import java.sql.Date;
import java.sql.SQLException;

public class ORMLiteBaseMessage extends BaseDataType {
	private static final ORMLiteBaseMessage singleTon = new ORMLiteBaseMessage();

	public ORMLiteBaseMessage(SqlType sqlType, Class<?>[] classes) {
		super(sqlType, classes);
	}

	public static ORMLiteBaseMessage getSingleton() {
		return singleTon;
	}

	private ORMLiteBaseMessage() {
		super(SqlType.LONG_STRING, new Class[] { Date.class });
	}

	@Override
	public SqlType getSqlType() {
		return SqlType.LONG_STRING;
	}

	@Override
	public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) throws SQLException {
		// Any parse failure, including a non-string argument, is caught here, so the field reads
		// as null instead of failing the query.
		Object o = null;
		try {
			o = CommonUtil.getGson().fromJson((String) sqlArg, BaseMessage.class);
		}catch (Exception e){}
		return o;
	}

	@Override
	public Object javaToSqlArg(FieldType fieldType, Object javaObject) throws SQLException {
		// A null message is written as the text null, which sqlArgToJava turns back into null.
		String jsonStr = CommonUtil.getGson().toJson(javaObject);
		return jsonStr;
	}

	@Override
	public Object parseDefaultString(FieldType fieldType, String defaultStr) throws SQLException {
		// Default values declared on the field are passed through as raw text and are not parsed
		// as JSON.
		return defaultStr;
	}

	@Override
	public Object resultToSqlArg(FieldType fieldType, DatabaseResults results, int columnPos) throws SQLException {
		return results.getString(columnPos);
	}
}
