/*
 * Wraps one Retrofit call that returns a raw ResponseBody, sends it asynchronously and turns the
 * reply into calls on a SimpleCallBack. call() registers the call with the page for cancellation,
 * then enqueues either the caller's own Retrofit Callback or the internal one. The internal
 * callback reads the body or the error body as text and passes it to dealResponseData, which
 * routes by HTTP status. A 200 goes to dealOK, which reads the callback's declared type argument
 * by reflection to decide whether to deliver the whole JSON, the custom element, a Gson-parsed
 * bean or a list. A token-expiry status refreshes the token and re-sends a clone of the same call,
 * at most refreshTokenMaxCount times per instance.
 */
package com.quaralia.core.net;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.util.common.DialogUtil;
import com.quaralia.core.util.common.HttpErrorCode;
import com.quaralia.core.util.common.JsonUtil;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.workplatform.presenter.TokenPresenter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit请求的封装
 * <p>
 * 简化Callback过程中的自动判断过程，其中包含了：
 * 1 根据回调的泛型类型解析返回数据中的status和custom
 * 2 在onResponse中回调解析正确后的数据
 * 3 在onFailure的解析错误时，对直接返回的数据进行处理判断，或者接口400等错误的处理
 */
public class SimpleRequest<T> {
    /**
     * 记录一下获取的网络请求是原始返回内容，还是解析custom的自定义内容
     * 注: 这里设置默认自定义的Custom内容返回. RESPONSE_ORIGINAL原始内容,RESPONSE_CUSTOM解析的custom内容
     */
    public static final int RESPONSE_ORIGINAL = 0;
    public static final int RESPONSE_CUSTOM = 1;

    /**
     * 是否需要开启Log,默认不开
     */
    public static boolean NEED_LOG = false;

    /**
     * With the default RESPONSE_CUSTOM, a 200 reply must hold a status object whose code is 1
     * before anything reaches onResponse. A bean or List type argument enforces the same check
     * whatever this field holds.
     */
    private int responseType = RESPONSE_CUSTOM;
    private boolean isAutoCancel = true;
    /**
     * When false, dealUnlogin, toastError and showError show nothing, and only the callback learns
     * of the error.
     */
    private boolean isAutoDealError = true;
    /**
     * Element type for List results when the callback's type argument names no element class; it
     * is set through setListType.
     */
    private Type listModelType = null;
    /**
     * Counts down on each token refresh made by this instance; once it reaches zero, a further
     * expiry status goes to onFailure instead of triggering a refresh.
     */
    private int refreshTokenMaxCount = 3;

    private IPageControl act;
    /**
     * Replaced by a clone after each token refresh, because a Retrofit call can run only once.
     */
    private Call<ResponseBody> call;           // 实际执行的接口请求
    private SimpleCallBack simpleCallBack;            // 实际调用的回调地址
    /**
     * When set, this callback receives the response directly and none of the status handling in
     * this class applies.
     */
    private Callback<ResponseBody> okHttpCallback;    // 也可以使用OkHttp原接口动作

    public SimpleRequest(IPageControl act, Call<ResponseBody> call) {
        this.act = act;
        this.call = call;
    }

    public SimpleRequest(IPageControl act, Call<ResponseBody> call, SimpleCallBack simpleCallBack) {
        this.act = act;
        this.call = call;
        this.simpleCallBack = simpleCallBack;
    }

    public SimpleRequest(IPageControl act, Call<ResponseBody> call, Callback<ResponseBody> callback) {
        this.act = act;
        this.call = call;
        this.okHttpCallback = callback;
    }

    /**
     * 调用发起请求接口
     */
    public void call() {
        // A call that has already run is logged and ignored; re-sending needs a new instance or
        // call.clone(), as dealTokenExpire does.
        if(call.isExecuted()) {
            Log.e("SimpleRequest", "该接口实例已请求过，请新建实例或者调用call.clone()进行复制请求。");
            return;
        }

        // The page keeps the call so it can cancel it when it closes; cancelled calls are then
        // silenced in onFailure below.
        if(isAutoCancel) {
            // 存入用于Activity退出时自动cancel的缓存队列中
            act.setRetrofitCall(call);
        }

        if (call != null) {
            if (okHttpCallback != null) {
                call.enqueue(okHttpCallback);
            } else {
                // 使用默认的Callback
                enqueueSimpleCallback();
            }
        }
    }

    /**
     * 设置默认的返回类型，RESPONSE_ORIGINAL: 返回原始的Response内容，仅通过code判断是否成功. RESPONSE_CUSTOM: 解析status和custom，判断status后以custom内容为准。
     */
    public SimpleRequest setResponseType(int responseType) {
        this.responseType = responseType;
        return this;
    }

    /**
     * 请求发出后，activity是否自动cancel接口
     */
    public SimpleRequest setAutoCancel(boolean autoCancel) {
        isAutoCancel = autoCancel;
        return this;
    }

    /**
     * 请求发出后，后台处理是否自动进行错误状态显示
     */
    public SimpleRequest setAutoDealError(boolean autoDealError) {
        isAutoDealError = autoDealError;
        return this;
    }

    /**
     * OkHttp的请求Callback方法调用
     */
    private void enqueueSimpleCallback() {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Without a SimpleCallBack, the reply is read by nothing and dropped.
                if (simpleCallBack != null) {
                    int code = response.code();
                    ResponseBody body = response.body();
                    // Retrofit leaves body null for non-2xx replies, so the error body is used
                    // instead, letting the status handling read the server's message.
                    if(body == null) {
                        body = response.errorBody();
                    }

                    if (body == null) {
                        simpleCallBack.onFailure(code, null, null);
                    } else {
                        try {
                            // string() consumes and closes the body, so it can be read only once.
                            dealResponseData(code, body.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                            // 解析出错，同样对错误进行处理
                            simpleCallBack.onFailure(code, null, null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // 请求已被取消时不再回调
                if (!call.isCanceled()) {
                    // Network failures and timeouts report code 0 with no text or JSON.
                    if (simpleCallBack != null) {
                        simpleCallBack.onFailure(0, null, null);
                    }
                }
            }
        });
    }

    /**
     * 对服务器返回的错误进行统一处理
     */
    private void dealResponseData(int code, String body) {
        // 解析服务器返回的信息，包含了Status和statusCode，及相应的错误文本
        JsonObject resultJson;
        try {
            // A body that is not a JSON object, such as an HTML error page or a JSON array,
            // becomes an empty object, so later lookups find no fields.
            resultJson = new JsonParser().parse(body).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            resultJson = new JsonObject();
        }

        // Statuses not listed here skip the page-level handling and go straight to the generic
        // failure call below.
        switch (code) {
            case 200: {
                // 请求正常,并有可能经过全部或者部分解析，但由解析后续决定
                dealOK(resultJson);
                break;
            }
            case HttpErrorCode.Http_Security: {
                // 尝试读取提示信息
                toastError(resultJson);
                break;
            }
            case HttpErrorCode.Http_Unlogin: {
                // 尚未登陆或者已过期
                dealUnlogin(resultJson);
                break;
            }
            case HttpErrorCode.Http_TokenExpire: {
                // 当前登陆的token已过期，需要调用Token刷新
                dealTokenExpire(resultJson);
                break;
            }
            case HttpErrorCode.Http_NotFound: {
                // 请求失败
                showError(code, resultJson);
                break;
            }
            case HttpErrorCode.Http_Exception: {
                // 服务器错误
                showError(code, resultJson);
                break;
            }
            case HttpErrorCode.Http_ServiceUnavailable: {
                // 尝试读取提示信息
                toastError(resultJson);
                break;
            }
        }

        // 其他错误处理，都统一给到Callback函数中
        if (code != 200 && code != HttpErrorCode.Http_TokenExpire) {
            // Every status other than 200 and token expiry reaches onFailure here, after any
            // toast, dialog or status page shown above. Token expiry is left out because
            // dealTokenExpire either re-sends the call or reports the failure itself.
            simpleCallBack.onFailure(code, JsonUtil.getTextFromErrorBody(resultJson), resultJson);
        }
    }

    /**
     * 当code正确后，对解析定义的custom部分进行进一步处理
     */
    private void dealOK(JsonObject resultJson) {
        // 使用反射技术进行某些业务类解析（会有解析的性能消耗）
        String callBackArgmClassName = getClassNameFromType(getGenericity());
        // Example: a callback declared as SimpleCallBack<JsonObject> gives the name
        // com.google.gson.JsonObject, which isParseCustom rejects, while SimpleCallBack<User> or
        // SimpleCallBack<List<User>> count as custom.
        boolean isParseCustom = isParseCustom(callBackArgmClassName);

        // 如果未选择解析的类型不是自定义类型，直接解析，并以原始返回内容为准
        if (!isParseCustom && responseType != RESPONSE_CUSTOM) {
            // Reached only with RESPONSE_ORIGINAL and a Json-typed or untyped callback; the whole
            // body is delivered without checking status.
            simpleCallBack.onResponse(resultJson);
        } else {
            if (resultJson.has("status") && resultJson.get("status") instanceof JsonObject) {
                // 判定一下是否成功，global中包含status和custom的字段
                JsonObject status = resultJson.get("status").getAsJsonObject();
                int statuCode = status.get("code").getAsInt();

                // Any status code other than 1 is a business failure. It is reported with HTTP
                // code 200 and the status text, or an empty text when none can be read.
                if (statuCode != 1) {
                    String error = "";
                    if (status.has("text")) {
                        try {
                            error = status.get("text").getAsString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    simpleCallBack.onFailure(200, error, resultJson);
                } else {
                    // 下面就是在global中包含custom的解析过程
                    JsonElement customElement = resultJson.get("custom");

                    // 根据用户选择的是自定义的返回，还是原始返回
                    if (!isParseCustom && responseType == RESPONSE_CUSTOM) {
                        // 虽然设置的是解析自定义的Custom，但没有设置泛型，也返回JsonElement这个统一的类型
                        simpleCallBack.onResponse(customElement);
                    } else {
                        try {
                            // 自定义数据，无论是JsonObject还是JsonArray
                            if(callBackArgmClassName.startsWith(List.class.getName())) {
                                String modelClass = null;
                                // 检测一下有没有设置泛型List《T》
                                if(callBackArgmClassName.contains("<") && callBackArgmClassName.contains(">")) {
                                    modelClass = StringUtil.get2AttMid(callBackArgmClassName, "<", ">");
                                }

                                JsonArray jsonArray;
                                // The list may be the custom element itself or its infolist field.
                                // Anything else, including a missing custom element, ends in the
                                // parse-error failure below.
                                if (customElement instanceof JsonArray) {
                                    // 当custom返回数组数据：[]
                                    jsonArray = customElement.getAsJsonArray();
                                } else if (customElement.getAsJsonObject().has("infolist")) {
                                    // 当custom返回的JsonObject包含了infolist字段
                                    jsonArray = customElement.getAsJsonObject().get("infolist").getAsJsonArray();
                                } else {
                                    throw new Exception("custom中未包涵JsonArray对象或者infolist节点");
                                }

                                List t4list;
                                // 如果没有在泛型中定义List的元素类型，就要单独设置下setListType
                                if (TextUtils.isEmpty(modelClass)) {
                                    // A raw List type argument carries no element class, so
                                    // listModelType must have been set beforehand.
                                    if (listModelType == null) {
                                        throw new Exception("未定义实体类。请先调用setListType(), 或者设置泛型，例如List<Bean>。");
                                    } else {
                                        t4list = new Gson().fromJson(jsonArray, listModelType);
                                    }
                                } else {
                                    // 按泛型中声明的元素类型解析
                                    t4list = JsonUtil.parseJsonArray(jsonArray, Class.forName(modelClass));
                                }
                                simpleCallBack.onResponse(t4list);
                            } else if(!TextUtils.isEmpty(callBackArgmClassName)) {
                                // 当定义了其他类型，直接解析
                                simpleCallBack.onResponse(new Gson().fromJson(customElement, Class.forName(callBackArgmClassName)));
                            } else {
                                // 如果没有定义解析的类型，则按JsonObject传送
                                simpleCallBack.onResponse(resultJson);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any conversion problem, such as an unknown class name or a JSON
                            // shape that does not match the target type, is reported as code 200
                            // with the localized data-parse message.
                            simpleCallBack.onFailure(200, act.getContext().getString(R.string.toast_data_parse_error), resultJson);
                        }
                    }
                }
            } else {
                // A 200 reply without a status object is reported as a format error, even when the
                // body is otherwise valid JSON.
                simpleCallBack.onFailure(200, act.getContext().getString(R.string.toast_serverdata_format_error), resultJson);
            }
        }
    }


    /**
     * 当使用Token的权限错误后，Token已过期，就重新刷新Token信息
     */
    private void dealTokenExpire(JsonObject resultJson) {
        // 限制重新获取token的最大次数，用完后不再刷新，避免一直重复刷新Token
        if(refreshTokenMaxCount < 1) {
            if (simpleCallBack != null) {
                simpleCallBack.onFailure(HttpErrorCode.Http_TokenExpire, JsonUtil.getTextFromErrorBody(resultJson), resultJson);
            }
        } else {
            // Trace: starting from 3, the first three expiries each refresh the token and re-send,
            // and the fourth reports Http_TokenExpire to the callback.
            refreshTokenMaxCount--;
            new TokenPresenter(act, new SimpleCallBack() {
                @Override
                public void onResponse(Object result) {
                    // 必须克隆才能执行请求
                    call = call.clone();
                    // Re-enters call(), which registers the new clone with the page and enqueues
                    // it with the same callback and the already reduced counter.
                    call();
                }

                @Override
                public void onFailure(int code, @Nullable String errorText, @Nullable JsonObject data) {
                    // Refresh failures with login or expiry codes are not toasted; the original
                    // SimpleCallBack is never called from this path.
                    if (code != HttpErrorCode.Http_Unlogin && code != HttpErrorCode.Http_TokenExpire) {
                        act.toast(errorText);
                    }
                }
            }).refreshToken();
        }
    }

    /**
     * 当接口请求未登录错误时，需要重新回到登录界面
     */
    private void dealUnlogin(JsonObject resultJson) {
        // 过期前接口弹出退出，重新登陆的逻辑
        if (isAutoDealError && !AppUtil.getApplicationContext().isWaittingQuit && !act.getActivity().isFinishing()) {
            // The application-wide isWaittingQuit flag lets only one expiry dialog open even when
            // several requests fail at once. The flag is cleared when the user confirms, just
            // before quitLogin runs.
            AppUtil.getApplicationContext().isWaittingQuit = true;
            DialogUtil.showConfirmDialog(act.getContext(), act.getContext().getString(R.string.prompt), act.getContext().getString(R.string.login_expired), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtil.getApplicationContext().isWaittingQuit = false;
                    FrmApplication.getInstance().quitLogin(act.getContext());
                }
            });
        }
    }

    /**
     * 如果进行了自动处理，就提示错误文本
     */
    private void toastError(JsonObject resultJson) {
        // The server's message is toasted only when it is not empty.
        if(isAutoDealError) {
            String error = JsonUtil.getTextFromErrorBody(resultJson);
            if (!TextUtils.isEmpty(error)) {
                act.toast(error);
            }
        }
    }

    /**
     * 如果进行了自动处理，就显示错误状态
     */
    private void showError(int code, JsonObject resultJson) {
        if(isAutoDealError) {
            // 请求失败
            String error = JsonUtil.getTextFromErrorBody(resultJson);
            // The loading indicator is hidden before the status page takes over the content.
            act.hideLoading();
            // 服务器错误提示内容获取
            if (TextUtils.isEmpty(error)) {
                error = act.getContext().getString(R.string.status_server_error);
            }
            // For example, a message of abc with code 500 becomes abc(500); when there is no
            // message, the localized server-error text is used.
            error = error + "(" + code + ")";
            act.getStatusPage().showStatus(R.mipmap.img_server_wrong_bg, error);
        }
    }

    /**
     * 判定当前泛型解析的类型是否只用于JsonElement的解析对象，还是用于自定义Bean或者List解析
     */
    private boolean isParseCustom(String genericityClassName){
        // True only for a non-empty type name other than the three Gson tree types, meaning the
        // reply must be converted to a bean or a list.
        return !TextUtils.isEmpty(genericityClassName)
                && !TextUtils.equals(genericityClassName, JsonElement.class.getName())
                && !TextUtils.equals(genericityClassName, JsonObject.class.getName())
                && !TextUtils.equals(genericityClassName, JsonArray.class.getName());
    }

    /**
     * 获取泛型中的类型
     */
    private Type getGenericity(){
        // Only the first interface the callback's class implements directly is inspected. When
        // that is SimpleCallBack<X>, as for an anonymous new SimpleCallBack<User>(){}, the result
        // is X; a raw implementation gives null.
        Type type = simpleCallBack.getClass().getGenericInterfaces()[0];
        if(type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        } else {
            return null;
        }
    }

    /**
     * 返回泛型中的定义的class实体名称
     */
    private String getClassNameFromType(Type genericity) {
        if(genericity != null) {
            // Type.toString prints a plain class as class a.b.C or interface a.b.C, so the part
            // after the space is kept. A parameterized type prints as a.b.List<a.b.C> with no
            // space and is returned whole.
            String callBackArgmClassName = genericity.toString();
            if(callBackArgmClassName.contains(" ")) {
                String[] className = callBackArgmClassName.split(" ");
                return className[1];
            } else {
                return callBackArgmClassName;
            }

        } else {
            // No type argument gives an empty name, which isParseCustom treats as not custom.
            return "";
        }
    }

    /**
     * 当onResponse返回的是List，但因为没有指定泛型，就要单独设置下
     */
    public SimpleRequest setListType(Type listModelType) {
        // For example, Gson's new TypeToken<List<User>>(){}.getType() lets a callback typed with a
        // raw List be filled with User objects.
        this.listModelType = listModelType;
        return this;
    }
}
