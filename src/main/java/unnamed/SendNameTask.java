/*
 * Sends a name to a backend in the background. doInBackground posts it as a form field named
 * "name" and reads the reply. The reply is read as ISO-8859-1 text, and its lines are joined
 * without separators and parsed into the json field, while the status code is kept in statusCode.
 * If the request fails, the error is logged and the task ends. Failures while reading or parsing
 * are swallowed and leave json unset.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SendNameTask extends AsyncTask<String, Void, Void> {
    Context context;
    public static String insertUrl = "http://www.app-backend.example/json_data/gcm_user_insert.php";
    int statusCode;
    InputStream responseStream;
    JSONObject json = null;

    public SendNameTask(Context cxt) {
        context = cxt;
    }

    protected Void sendName(String... params) {
        // Only the first parameter is sent. Running the task with no parameters throws here.
        String name = params[0];
        Log.i("Name", name);


        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(insertUrl);
        HttpResponse httpResponse = null;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("name", name));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // A blocking network call, which is why it runs from doInBackground.
            httpResponse = httpclient.execute(httppost);
            statusCode = httpResponse.getStatusLine()
                    .getStatusCode();

        } catch (Exception e) {
            Log.e("Fail 1", e.toString());
            return null;
        }

        try {

            HttpEntity httpEntity = httpResponse.getEntity();
            responseStream = httpEntity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    responseStream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {

                sb.append(line);
                System.out.println(sb);
            }
            responseStream.close();
            // readLine drops line breaks, so a multi-line reply is parsed as one joined string.
            json = new JSONObject(sb.toString());



        } catch (Exception e) {

        }
        return null;
    }


    protected void handleResult(Void result) {
        // Delegates to AsyncTask's own onPostExecute and does nothing else with the result.
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(String... params) {
        return sendName(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        handleResult(result);
    }
}
