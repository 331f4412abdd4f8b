/*
 * Retrofit service for status questions and reports. Five methods POST to the same
 * status/getAllQuestions path and differ only in the type Retrofit parses the reply into, so the
 * request body the caller builds is the only thing that tells these requests apart on the wire.
 * Each chosen response type has to match the reply it is given.
 */
package mn.nominholding.nominemployee.interfaces;

import mn.nominholding.nominemployee.models.report.GroupResponse;
import mn.nominholding.nominemployee.models.report.InsertQuestionRequest;
import mn.nominholding.nominemployee.models.report.InsertQuestionResponse;
import mn.nominholding.nominemployee.models.report.QuestionItemsResponse;
import mn.nominholding.nominemployee.models.report.QuestionResponse;
import mn.nominholding.nominemployee.models.report.ReportListResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IReport {
    @POST("status/getAllQuestions")
    Call<ReportListResponse> getAllList(@Body RequestBody body);

    @POST("status/getAllQuestions")
    Call<GroupResponse> getAllQuestionGroups(@Body RequestBody body);

    @POST("status/getAllQuestions")
    Call<QuestionResponse> getAllQuestions(@Body RequestBody body);

    @POST("status/getAllQuestions")
    Call<QuestionItemsResponse> getQuestionItems(@Body RequestBody body);

    @POST("status/getAllQuestions")
    Call<QuestionResponse> getReportDetail(@Body RequestBody body);

    /**
     * The one call with its own path; InsertQuestionRequest is serialized by the converter rather
     * than passed as a raw body.
     */
    @POST("status/insertQuestion")
    Call<InsertQuestionResponse> insertQuestion(@Body InsertQuestionRequest body);


}
