package suju.paddleballrules.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import suju.paddleballrules.Const;
import suju.paddleballrules.R;

/**
 * Posts requests to the API server, the action in the "r" param, and reads its answer:
 * {"res_value": 0 for success, below 1000 a refusal, 1000 and up a server problem,
 * "res_msg": text, "res_data": object}.
 */
public class HttpRequestHelper {

    public static final int SERVER_PROBLEM = 1000;

    private static final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * One dialog for the whole app: a second showProgress replaces the first, and the first
     * hideProgress closes it.
     */
    private static ProgressDialog progressDialog;

    public static class ResponseResult {
        public int res_value;
        public String res_msg;
        public JSONObject res_data;
    }

    public static void post(String url, RequestParams params, JsonHttpResponseHandler handler, Context context) {
        client.setTimeout(Const.TIME_OUT * 1000);
        String server = context.getSharedPreferences("rules", Context.MODE_PRIVATE).getString(Constants.PREF_SERVER_URL, Const.SERVER_URL);
        client.post(context, server + url, params, handler);
    }

    public static void showProgress(Context context, String title, String message) {
        hideProgress();
        // A service has no window to show a dialog in.
        if (context instanceof Activity) {
            progressDialog = ProgressDialog.show(context, title, message);
        }
    }

    public static void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public static ResponseResult checkResultValue(Context context, JSONObject response) {
        ResponseResult result = new ResponseResult();
        result.res_value = response.optInt("res_value", SERVER_PROBLEM);
        result.res_msg = response.optString("res_msg", context.getString(R.string.data_parse_error));
        result.res_data = response.optJSONObject("res_data");
        if (result.res_data == null) {
            result.res_data = new JSONObject();
        }
        return result;
    }
}
