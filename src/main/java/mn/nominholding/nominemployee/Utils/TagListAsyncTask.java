/*
 * Fetches tag data on a background thread via TagClient with the request and token given to the
 * constructor. doInBackground always returns null, so callers read the outcome from getResponse,
 * hasError and getMessage instead of the task result. Any exception sets err, stores its message
 * and leaves response null.
 */
package mn.nominholding.nominemployee.Utils;

import android.os.AsyncTask;

import mn.nominholding.nominemployee.client.TagClient;
import mn.nominholding.nominemployee.models.tag.TagRequest;
import mn.nominholding.nominemployee.models.tag.TagResponse;

public class TagListAsyncTask  extends AsyncTask<Void, Integer, Object> {
    private TagRequest request = null;
    private TagResponse response = null;
    private SuperActivity activity = null;
    private String message = null;
    private boolean err = false;
    String token = null;
    public TagListAsyncTask(SuperActivity activity, TagRequest request,String token) {
        this.activity = activity;
        this.request = request;
        this.token = token;
    }
    /**
     * Leaves request, token and activity null, so running this instance passes a null request and
     * token to TagClient.
     */
    public TagListAsyncTask() {}

    public boolean hasError() {
        return err;
    }
    public String getMessage() {
        return message;
    }
    public TagResponse getResponse() {
        return response;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        try {
            // Logs whether the response is null but does not treat null as an error; only a thrown
            // exception sets err.
            response = TagClient.getInstance().getTagDbInfo(request,token);
            if(response!=null){
                System.out.println("response not null");
            }else{
                System.out.println("response is null");
            }
        } catch (Exception e) {
            err = true;
            message = e.getMessage();
            e.printStackTrace();
        }
        System.out.println("do in background");
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // doInBackground never calls publishProgress, so this runs only if another caller
        // publishes progress.
        System.out.println("on progress update");
    }
}
