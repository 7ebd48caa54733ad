/*
 * Interprets JSON responses as ResultInfo objects and judges whether a request succeeded. Callers
 * parse a response first, then pass the result to the check that matches the expected payload
 * shape: a "list" array, an "obj" object, or only the flag. Some checks show the response's info
 * text as an error toast on failure, so calling them has a visible side effect.
 */
package com.mineren.weijuxing.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mineren.weijuxing.pojo.ResultInfo;
import com.mineren.weijuxing.util.CommonUtil;

public class CheckResult {

    /**
     * 解析返回值，返回为空或不是JSON时为null
     **/
    public static ResultInfo parse(String response) {
        try {
            return new Gson().fromJson(response, ResultInfo.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * 检测是否请求失败(只针对成功返回值为list的方法)
     **/
    public static boolean checkSuccess(ResultInfo resultInfo) {
        boolean isSuccess = false;
        if (resultInfo.getFlag().equals("success") && resultInfo.getData() != null && resultInfo.getData().has("list") && resultInfo.getData().get("list").isJsonArray()) {
            isSuccess = true;
        } else if (resultInfo.getData() == null || !resultInfo.getData().has("list") || resultInfo.getData().get("list").isJsonArray()) {
            CommonUtil.showErrorInfoToast(resultInfo.getInfo());
        }
        return isSuccess;
    }

    /**
     * 检测是否请求数据对象混乱(只针对成功返回值为list的方法)
     **/
    public static boolean checkListFail(ResultInfo resultInfo) {
        // True only when "list" is present but holds something other than a JSON array.
        if (resultInfo.getData() == null) return false;
        else if (resultInfo.getData().has("list") && !resultInfo.getData().get("list").isJsonArray()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检测当前数量是否小于后台总数(只针对成功返回值为list的方法)
     **/
    public static boolean checkIsLessThenCount(int webcount, int count) {
        // For example, webcount 20 and count 10 gives true, while equal counts give false.
        if (webcount > count) return true;
        else return false;
    }

    /**
     * 检测是否请求失败(返回obj的方法)
     **/
    public static boolean checkObjSuccess(ResultInfo resultInfo) {
        boolean isSuccess = false;
        // No toast is shown when data exists without "obj"; a null data or a non-object "obj"
        // returns false with a toast.
        if (resultInfo.getData() == null || resultInfo.getData().has("obj")) {
            if (resultInfo.getData() != null && resultInfo.getData().get("obj").isJsonObject()) {
                isSuccess = true;
            } else {
                CommonUtil.showErrorInfoToast(resultInfo.getInfo());
            }
        }
        return isSuccess;
    }

    /**
     * 检测更新或修改数据请求是否失败(返回Gsonmap的方法)
     **/
    public static boolean checkUpSuccess(ResultInfo resultInfo) {
        return resultInfo.getFlag().equals("success");
    }

    /**
     * 检测更新或修改数据请求是否失败(返回String的方法)
     **/
    public static boolean checkSuccess(String result) {
        Gson gson = new Gson();
        // Unlike parse, malformed JSON throws JsonSyntaxException here instead of yielding null.
        ResultInfo resultInfo = gson.fromJson(result, ResultInfo.class);
        return resultInfo.getFlag().equals("success");
    }
}
