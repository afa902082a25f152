/*
 * Sends one HTTP POST marked as JSON to a given URL in the background and reports the outcome to a
 * PostingDataResult. onPreExecute can show a non-cancelable progress dialog, doInBackground sends
 * either the JSONObject or the raw string body and reads the response into data, and onPostExecute
 * dismisses the dialog, calls back with the request code, success flag and body, and can toast a
 * success or failure message. A 500 status skips the callback and shows a server error toast
 * instead.
 */
package com.zenlatix.freelancing.carsmediator.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zenlatix.freelancing.carsmediator.R;
import com.zenlatix.freelancing.carsmediator.components.Toaster;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PostingData extends AsyncTask<Void, Void, Void> {

    private int requestCode;
    private String url, postParameters, successMsg, failureMsg;
    private PostingDataResult postingDataResult;
    private JSONObject parameters;
    /**
     * Becomes true only once a body has been read with a 2xx status, and stays false on any
     * exception.
     */
    private boolean done;
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Stays 0 if the request throws before a response arrives, so onPostExecute still calls back,
     * with done false and data null.
     */
    private int statusCode;
    /**
     * Only the constructor taking show_dialog can turn the progress dialog off; the other two
     * always show it.
     */
    boolean show_progress = true;
    boolean showSuccessMsg, showFailurMsg;
    private String data = null;

    public PostingData(Context con, String url, String postParameters, PostingDataResult postingDataResult, int requestCode, String successMsg, boolean showSuccessMsg, String failureMsg, boolean showFailurMsg) {
        done = false;
        context = con;
        this.url = url;
        this.postParameters = postParameters;
        this.postingDataResult = postingDataResult;
        this.requestCode = requestCode;
        this.successMsg = successMsg;
        this.failureMsg = failureMsg;
        this.showSuccessMsg = showSuccessMsg;
        this.showFailurMsg = showFailurMsg;
    }

    /**
     * Same as the first constructor, plus show_dialog to hide the progress dialog for this
     * request.
     */
    public PostingData(Context con, String url, String postParameters, PostingDataResult postingDataResult, int requestCode, String successMsg, boolean showSuccessMsg, String failureMsg, boolean showFailurMsg, boolean show_dialog) {
        done = false;
        context = con;
        this.url = url;
        this.postParameters = postParameters;
        this.postingDataResult = postingDataResult;
        this.requestCode = requestCode;
        this.successMsg = successMsg;
        this.failureMsg = failureMsg;
        this.showSuccessMsg = showSuccessMsg;
        this.showFailurMsg = showFailurMsg;
        show_progress = show_dialog;
    }

    /**
     * A non-null JSONObject here makes doInBackground send its text and ignore postParameters.
     */
    public PostingData(Context con, String url, JSONObject postParameters, PostingDataResult postingDataResult, int requestCode, String successMsg, boolean showSuccessMsg, String failureMsg, boolean showFailurMsg) {
        done = false;
        context = con;
        this.url = url;
        this.parameters = postParameters;
        this.postingDataResult = postingDataResult;
        this.requestCode = requestCode;
        this.successMsg = successMsg;
        this.failureMsg = failureMsg;
        this.showSuccessMsg = showSuccessMsg;
        this.showFailurMsg = showFailurMsg;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (show_progress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        StringBuilder builder = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        httpPost.setHeader("content-type", "application/json");
        try {
            // JSON body when built with a JSONObject, otherwise the raw string body
            if(parameters != null)
            {
                httpPost.setEntity(new StringEntity(parameters.toString(), "UTF-8"));
            }
            else {
                // A string-built task sends that string as is; if it is null the
                // NullPointerException is caught below, leaving done false and data null.
                httpPost.setEntity(new StringEntity(postParameters.toString(), "UTF-8"));

            }
            HttpResponse response = client.execute(httpPost);

            StatusLine statusLine = response.getStatusLine();
            statusCode = statusLine.getStatusCode();
            Log.e("statusCode", statusCode + "");

            HttpEntity responseEntity = response.getEntity();

            InputStream content = responseEntity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(content));
            String line;
            // readLine strips line breaks, so a multi-line body reaches the callback joined
            // without separators.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();

            if (builder.toString() != null) {
                data = builder.toString();
                // Only a 2xx status counts as done; the body still goes to the caller.
                done = statusCode >= 200 && statusCode < 300;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so the client's connections are shut down even after a failure.
        client.getConnectionManager().shutdown();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (show_progress)
            progressDialog.dismiss();
        // For example, a 404 calls back with done false and the error body, and shows failureMsg
        // if enabled; a 500 skips the callback, shows the server error toast, and the failure
        // toast below can still appear because done is false.
        if (statusCode != 500)
            postingDataResult.postData(requestCode, done, data);
        else
            new Toaster().makeToast(context, R.string.server_error);

        if (done) {
            if (showSuccessMsg)
                Toast.makeText(context, successMsg, Toast.LENGTH_LONG).show();
        }
        else {
            if (showFailurMsg)
                Toast.makeText(context, failureMsg, Toast.LENGTH_LONG).show();
        }
    }
}
