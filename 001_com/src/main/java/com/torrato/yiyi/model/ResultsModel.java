package com.torrato.yiyi.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The shop server's answer envelope: {"state":1,"msg":"...","datas":...}; state 1 is success.
 */
public class ResultsModel {
    private int state;
    private String msg;
    private JsonElement datas;

    public ResultsModel(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }

    /**
     * Never null: text that is not an envelope gives an error instance.
     */
    public static ResultsModel getInstanseFromStr(String str) {
        try {
            // Null text throws, and so does a JSON array; both are caught below.
            JsonObject o = JsonParser.parseString(str).getAsJsonObject();
            // A missing "state" throws and becomes -998. A string state like "1" is parsed by
            // getAsInt. A missing or null "msg" gives "".
            ResultsModel rm = new ResultsModel(o.get("state").getAsInt(),
                    o.has("msg") && !o.get("msg").isJsonNull() ? o.get("msg").getAsString() : "");
            // May be absent (null) or JsonNull; both getters treat these the same.
            rm.datas = o.get("datas");
            return rm;
        } catch (RuntimeException e) {
            // -998 marks an answer that could not be read, apart from -999 for network failure.
            return new ResultsModel(-998, "数据格式错误");
        }
    }

    public int getState() {
        return state;
    }

    public String getErrorMsg() {
        return msg;
    }

    /**
     * The JSON text of the data part.
     */
    public String getJsonDatas() {
        return datas == null || datas.isJsonNull() ? null : datas.toString();
    }

    /**
     * The data as plain text: a JSON string without its quotes, anything else as JSON text.
     */
    public String getStringDatas() {
        if (datas == null || datas.isJsonNull()) {
            return null;
        }
        // Example: "abc" gives abc, 12 gives "12", {"a":1} gives {"a":1}.
        return datas.isJsonPrimitive() ? datas.getAsString() : datas.toString();
    }
}
