/*
 * Builds Retrofit service instances on top of OkHttp clients and creates request bodies for them.
 * Each client getter starts from a fresh builder made by getBaseHeader, which sets the timeouts
 * and optional body logging, then adds its own interceptor. getApi then binds the built client to
 * a base URL. The token interceptors read the current bearer token from CommonInfo on every
 * request, so a refreshed token is picked up without rebuilding the API. getMockRequestHeader
 * yields a client whose responses never come from the network.
 */
package com.quaralia.core.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quaralia.workplatform.bean.TokenBean;
import com.quaralia.workplatform.util.CommonInfo;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import retrofit2.Retrofit;

/**
 * Retrofit2+OkHttp3请求的封装调用类
 */
public class OkHttpUtil {
    public static final MediaType CONTENT_TYPE_TEXT = MediaType.parse("text/plain");
    public static final MediaType CONTENT_TYPE_File = MediaType.parse("application/octet-stream");
    public static final MediaType CONTENT_TYPE_JSON = MediaType.parse("application/json");
    public static final MediaType CONTENT_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded");

    public static final String HEADER_NAME_TOKEN = "Authorization";

    /**
     * 获取Api对象
     */
    public static <T> T getApiWithToken(String baseUrl, Class c) {
        // Every request made through the returned API carries the Authorization header and has its
        // body decoded and re-sent as a GBK form POST, as set up in getRequestHeader.
        return getApi(baseUrl, c, getRequestHeader());
    }

    /**
     * 调用封装好的方法上传文件
     */
    public static <T> T getUploadFileApiWithToken(String baseUrl, Class c) {
        // Adds only the Authorization header and keeps the body and its content type as the caller
        // built them.
        return getApi(baseUrl, c, getFormDataRequestHeader());
    }

    public static <T> T getApi(String baseUrl, Class c) {
        // Plain client with timeouts and optional logging but no token header.
        return getApi(baseUrl, c, getBaseHeader().build());
    }

    public static <T> T getApi(String baseUrl, Class c, OkHttpClient client) {
        T retrofitApi = null;
        try {
            // An empty base URL, a null class or a null client yields null rather than an
            // exception, so callers must check the result.
            if (!TextUtils.isEmpty(baseUrl) && c != null && client != null) {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl).client(client)
                        .build();
                // The cast is unchecked: T is whatever type the caller assigns the result to.
                retrofitApi = (T) retrofit.create(c);
            }
        } catch (Exception e) {
            // Builder failures, such as Retrofit rejecting a malformed base URL, are printed and
            // turn into a null return.
            e.printStackTrace();
        }
        return retrofitApi;
    }

    /**
     * 获取JSON参数
     */
    public static RequestBody getRequestBody(JsonElement paras) {
        // JSON content is sent with the text/plain media type here; use the MediaType overload to
        // send application/json.
        return getRequestBody(CONTENT_TYPE_TEXT, paras.toString());
    }

    /**
     * 获取Text参数
     */
    public static RequestBody getRequestBody(String paras) {
        return getRequestBody(CONTENT_TYPE_TEXT, paras);
    }

    /**
     * 获取带自定义ContentType的json参数
     */
    public static RequestBody getRequestBody(MediaType mediaType, JsonElement paras) {
        return getRequestBody(mediaType, paras.toString());
    }

    public static RequestBody getRequestBody(MediaType mediaType, String paras) {
        return RequestBody.create(mediaType, paras);
    }

    /**
     * The mock interceptor answers every call itself after pausing sleep milliseconds, putting
     * json into both the body and the status message, so no server is contacted.
     */
    public static OkHttpClient getMockRequestHeader(String json, long sleep) {
        Interceptor mockInterceptor = new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                try {
                    // An interrupt only cuts the delay short and is printed, and the fake response
                    // is still returned.
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return new Response.Builder()
                        .request(chain.request())
                        .protocol(Protocol.HTTP_1_0)
                        //必须指定200，否则retrofit认为是出错了
                        .code(200)
                        .message(json)
                        .body(ResponseBody.create(CONTENT_TYPE_JSON, json.getBytes()))
                        .addHeader("content-type", "application/json")
                        .build();
            }
        };

        // The logging interceptor is added before the mock one, so it sees and prints the
        // fabricated response.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if(SimpleRequest.NEED_LOG) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }
        builder.addInterceptor(mockInterceptor);
        return builder.build();
    }

    public static String getHeaderToken() {
        TokenBean token = CommonInfo.getInstance().getToken();
        // With no stored token, only the Bearer prefix and its trailing space are sent.
        return "Bearer " + (token == null ? "" : token.access_token);
    }

    /**
     * 创建添头的解析器
     */
    private static OkHttpClient getRequestHeader() {
        // Each call builds a new client with its own interceptor, so clients are not shared
        // between APIs.
        OkHttpClient.Builder builder = getBaseHeader();

        Interceptor addCutomHeaderInterceptor = new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder reqBuilder = request.newBuilder();
                // 自定义请求头.
                reqBuilder.addHeader(HEADER_NAME_TOKEN, getHeaderToken());

                // 以GBK编码的表单类型重新提交解码后的请求体
                reqBuilder.post(
                        RequestBody.create(
                                MediaType.parse("application/x-www-form-urlencoded;charset=GBK"),
                                URLDecoder.decode(bodyToString(request.body()), "UTF-8"))
                );

                // The rebuilt request replaces the original body with the URL-decoded text of the
                // old one, typed as a GBK form and sent with POST whatever method the API
                // declared. For example, a body of a%3Db is sent as a=b.
                request = reqBuilder.build();
                return chain.proceed(request);
            }
        };
        //设置拦截器
        builder.addInterceptor(addCutomHeaderInterceptor);
        return builder.build();
    }

    private static OkHttpClient getFormDataRequestHeader() {
        OkHttpClient.Builder builder = getBaseHeader();

        Interceptor addCutomHeaderInterceptor = new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder reqBuilder = request.newBuilder();
                // 自定义请求头.
                reqBuilder.addHeader(HEADER_NAME_TOKEN, getHeaderToken());
                // Only the header is added here; the original method and body go through
                // unchanged.
                request = reqBuilder.build();
                return chain.proceed(request);
            }
        };
        //设置拦截器
        builder.addInterceptor(addCutomHeaderInterceptor);
        return builder.build();
    }

    /**
     * 获取OkhttpClient
     */
    private static OkHttpClient.Builder getBaseHeader() {
        // Connecting waits up to 20 seconds and each read up to 30. NEED_LOG is read when the
        // builder is made, so changing it later affects only clients built afterwards.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        if(SimpleRequest.NEED_LOG) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }
        return builder;
    }

    /**
     * Serialises a body to text by writing it into an in-memory buffer; a null body gives an empty
     * result.
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            // On a write failure, the exception text itself becomes the body string and is sent
            // on.
            return e.toString();
        }
    }
}
