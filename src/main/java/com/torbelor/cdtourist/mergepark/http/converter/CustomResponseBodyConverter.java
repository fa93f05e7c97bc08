/*
 * Retrofit converter that turns a response body into T: an empty body or the literal text null
 * becomes the string Success, a body holding both braces or both brackets is parsed with the Gson
 * adapter, and anything else comes back as the raw string cast to T.
 */
package com.torbelor.cdtourist.mergepark.http.converter;

import android.text.TextUtils;

import com.torbelor.cdtourist.mergepark.utils.Logger;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class CustomResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    //类型适配器
    private final TypeAdapter<T> typeAdapter;
    public static Logger logger = Logger.getLogger();
    public CustomResponseBodyConverter(TypeAdapter<T> typeAdapter) {
        this.typeAdapter = typeAdapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() reads and closes the whole body, so it can be consumed only once here.
        String response = value.string();
        T result = (T) response;
        logger.i("---------response转换--------");
        logger.i("---response:" + response);
        try {
            // Example: body null gives Success; body {"a":1} has both braces and goes to the
            // adapter; body OK is returned unchanged. The test only checks that both characters
            // appear somewhere, not their order.
            if (TextUtils.isEmpty(response) || "null".equals(result)) {
                result = (T) "Success";
            } else if (((response.indexOf("{") > -1) && (response.indexOf("}") > -1))
                    || ((response.indexOf("[") > -1) && (response.indexOf("]") > -1))) {
                // JSON
                result = typeAdapter.fromJson(response);
            }
        } catch (Exception e) {
            logger.e("-------解析异常--------");
            e.printStackTrace();
            // Parse failures reach the caller as an error.
            throw new IOException(e);
        }
        return result;
    }
}
