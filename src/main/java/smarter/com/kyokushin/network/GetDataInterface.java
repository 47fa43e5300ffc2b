/*
 * Declares the Retrofit endpoint contract the app calls for login, dojo and member lookups,
 * address pickers, registration, quiz scores, events, tournaments, material orders and YouTube
 * channel search. Retrofit turns each method into an HTTP request. The method's relative path is
 * resolved against the base URL of the Retrofit instance that creates the proxy, so the caller
 * must build that instance with a matching base. Methods returning ResponseBody hand the raw body
 * to the caller to parse. Methods typed with a model class are decoded by the Gson converter
 * registered on that instance.
 */
package smarter.com.kyokushin.network;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import smarter.com.kyokushin.component.model.DojoDetailModel;
import smarter.com.kyokushin.component.model.VideoModel;
import smarter.com.kyokushin.component.model.VideoModelz;
import smarter.com.kyokushin.component.model.YoutubeResponse;

public interface GetDataInterface {

    /**
     * Sends user and pass as an application/x-www-form-urlencoded request body rather than in the
     * URL.
     */
    @FormUrlEncoded
    @POST("Person/LoginApi")
    Call<ResponseBody> getLogin(@Field("user") String user,
                                @Field("pass") String pass);

    @GET("Dojo/GetList")
    Call<ResponseBody> getDojoData();

    /**
     * Gson converts the response straight into DojoDetailModel, so that model's field names must
     * match the server's JSON keys.
     */
    @GET("Dojo/GetDetails")
    Call<DojoDetailModel> getDojoDetail(@Query("code") String code);

    /**
     * Query keys are sent exactly as written and their case differs between endpoints: this one
     * sends Code, while getDojoDetail sends code.
     */
    @GET("Dojo/GetDojoStudentsList")
    Call<ResponseBody> getDojoStudentList(@Query("Code") String code);

    @GET("Member/GetStudentDetails")
    Call<ResponseBody> getDojoStudentDetail(@Query("Code") String code);

    @GET("Dojo/GetDojoStudentFilter")
    Call<ResponseBody> getDojoStudentSearch(@Query("keyword") String keyword);

    @GET("Address/GetIkakCountries")
    Call<ResponseBody> getCountry();

    /**
     * Every map entry becomes a query parameter. Retrofit rejects a null map, a null key or a null
     * value.
     */
    @GET("Address/GetIkakState")
    Call<ResponseBody> getProvince(@QueryMap Map<String, String> option);

    @GET("Address/GetIkakTown")
    Call<ResponseBody> getTown(@QueryMap Map<String, String> option);

    /**
     * The unnamed first part must be a complete MultipartBody.Part that the caller builds with its
     * own form-data name and filename. Each named RequestBody is sent as a part under the
     * annotation's name. The part names, including MiddelName, are the keys the server receives,
     * so they must stay spelled as written.
     */
    @Multipart
    @POST("Person/Create")
    Call<ResponseBody> submitRegistration(@Part MultipartBody.Part file,
                                          @Part("Username") RequestBody username,
                                          @Part("Password") RequestBody password,
                                          @Part("Prefix") RequestBody prefix,
                                          @Part("GivenName") RequestBody GivenName,
                                          @Part("MiddelName") RequestBody MiddelName,
                                          @Part("FamilyName") RequestBody FamilyName,
                                          @Part("ContactGivenName") RequestBody CGiven,
                                          @Part("ContactMiddleName") RequestBody CMiddle,
                                          @Part("ContactFamilyName") RequestBody CFamily,
                                          @Part("ContactMobile") RequestBody CMobile,
                                          @Part("ContactLandline") RequestBody CLandline,
                                          @Part("Gender") RequestBody Gender,
                                          @Part("Suffix") RequestBody Suffix,
                                          @Part("HeightCm") RequestBody HeightCm,
                                          @Part("HeightInch") RequestBody HeightInch,
                                          @Part("WeightKg") RequestBody WeightKg,
                                          @Part("WeightLbs") RequestBody WeightLbs,
                                          @Part("BloodType") RequestBody BloodType,
                                          @Part("BirthDate") RequestBody BirthDate,
                                          @Part("SkinComplexion") RequestBody SkinComplexion,
                                          @Part("Email") RequestBody Email,
                                          @Part("Mobile") RequestBody Mobile,
                                          @Part("FacebookUrl") RequestBody FacebookUrl,
                                          @Part("Landline") RequestBody Landline,
                                          @Part("CountryName") RequestBody CountryName,
                                          @Part("StateName") RequestBody StateName,
                                          @Part("CityName") RequestBody CityName,
                                          @Part("CountryCode") RequestBody CountryCode,
                                          @Part("StateCode") RequestBody StateCode,
                                          @Part("CityCode") RequestBody CityCode,
                                          @Part("AddressLine") RequestBody AddressLine,
                                          @Part("MedicalDescription") RequestBody MedicalDescription,
                                          @Part("BeltCode") RequestBody BeltCode,
                                          @Part("PrefixLocal") RequestBody PrefixLocal,
                                          @Part("GivenNameLocal") RequestBody GivenNameLocal,
                                          @Part("MiddleNameLocal") RequestBody MiddleNameLocal,
                                          @Part("FamilyNameLocal") RequestBody FamilyNameLocal,
                                          @Part("SuffixLocal") RequestBody SuffixLocal
    );

    @GET("QuizQuestion/GetQuestions")
    Call<ResponseBody> getQuiz(@Query("quizLevel") String level);

    @GET("QuizQuestion/GetQuestionChoices")
    Call<ResponseBody> getQuizChoise(@Query("Code") String code);

    /**
     * Three saveQuiz overloads reach the same path. This one puts every field into the query
     * string. PersonalBestScore is an int, so it is always sent; Retrofit omits any String
     * argument that is null.
     */
    @POST("QuizQuestion/SaveQuizScore")
    Call<ResponseBody> saveQuiz(@Query("MemberCode") String MemberCode,
                                @Query("GivenName") String GivenName,
                                @Query("MiddelName") String MiddelName,
                                @Query("FamilyName") String FamilyName,
                                @Query("PersonalBestScore") int PersonalBestScore,
                                @Query("QuizLevel") String QuizLevel);


    /**
     * Uses the same path as the POST overloads but sends a GET, with the query pairs taken from
     * the map.
     */
    @GET("QuizQuestion/SaveQuizScore")
    Call<ResponseBody> saveQuiz(@QueryMap Map<String, String> option);

    /**
     * The caller builds the whole body, and its content type comes from the RequestBody itself,
     * for example a JSON string created with a JSON media type.
     */
    @POST("QuizQuestion/SaveQuizScore")
    Call<ResponseBody> saveQuiz(@Body RequestBody option);

    @GET("LoginIkka/GetRankList")
    Call<ResponseBody> getRank();

    /**
     * Gson decodes the response into VideoModelz, not into a raw body.
     */
    @GET("VideoLink/GetVideoLinkList")
    Call<VideoModelz> getVideoDataz();

    @POST("Api/LoginIkka/ValidateEmail")
    Call<ResponseBody> getUsedEmail(@Query("email") String email);

    /**
     * The whole query string is fixed in the annotation, so the ordering, channel, page size of 25
     * and key cannot vary per call. searchVideo is the parameterised form of the same request.
     */
    @GET("search?order=date&part=snippet&channelId=UC_L6zaRi2h6qJRgHfyIXQzg&maxResults=25&key=YOUR_YOUTUBE_API_KEY")
    Call<VideoModel> getVideoData();

    /**
     * Retrofit omits any null argument, so a null pageToken sends no page token at all. maxResults
     * is a String and is passed through unchanged, for example "25".
     */
    @GET("search")
    Call<YoutubeResponse> searchVideo(@Query("order") String order,
                                      @Query("part") String part,
                                      @Query("channelId") String channelId,
                                      @Query("key") String key,
                                      @Query("maxResults") String maxResults,
                                      @Query("pageToken") String pageToken
    );

    /**
     * Sends the same request as searchVideo but returns the raw body instead of a YoutubeResponse.
     */
    @GET("search")
    Call<ResponseBody> searchVideoThree(@Query("order") String order,
                                        @Query("part") String part,
                                        @Query("channelId") String channelId,
                                        @Query("key") String key,
                                        @Query("maxResults") String maxResults,
                                        @Query("pageToken") String pageToken);


    /**
     * One endpoint handles both adding and removing, selected by functionType. Because
     * functionType is an int, it is always included in the query.
     */
    @POST("Event/AddRemoveGoing")
    Call<ResponseBody> postEventsGoing(@Query("eventCode") String eventCode,
                                       @Query("eventType") String eventType,
                                       @Query("personCode") String personCode,
                                       @Query("functionType") int FunctionType);

    @GET("Event/GetEventDetails")
    Call<ResponseBody> getEventsDetail(@Query("code") String code,
                                       @Query("type") String type,
                                       @Query("personcode") String personcode);

    @POST("Event/AddRemoveInterest")
    Call<ResponseBody> postEventsInterest(@Query("eventCode") String eventCode,
                                          @Query("eventType") String eventType,
                                          @Query("personCode") String personCode,
                                          @Query("functionType") int FunctionType);

    @POST("Event/AddShare")
    Call<ResponseBody> postEventShare(@Query("eventCode") String eventCode,
                                      @Query("eventType") String eventType,
                                      @Query("personCode") String personCode);

    @GET("Event/GetCompletedEventList")
    Call<ResponseBody> getPastEvents();

    @GET("Event/GetUpcomingEventList")
    Call<ResponseBody> getUpcomingEvents();

    @GET("MaterialOrder/GetProductListAPI")
    Call<ResponseBody> getProduct();

    /**
     * Records attendance through a GET, carrying all three values in the query string.
     */
    @GET("Attendance/AddAttendance")
    Call<ResponseBody> getDojoMemberAttend(@Query("personCode") String personCode,
                                           @Query("dojoCode") String dojoCode,
                                           @Query("dojoName") String dojoName);

    /**
     * The order payload is built entirely by the caller; this method adds no fields of its own.
     */
    @POST("MaterialOrder/CreateMaterialOrder")
    Call<ResponseBody> createMeterialOrder(@Body RequestBody option);

    @GET("Event/WeighInList")
    Call<ResponseBody> getEventsWeighIn(@Query("tournamentCode") String tournamentCode);

    @GET("Tournament/GetFighterDetails")
    Call<ResponseBody> getFighterDetail(@Query("tournamentCode") String tournamentCode,
                                        @Query("personCode") String personCode);

    /**
     * Writes a fighter's weight through a GET query. The weight travels as a String, so its unit
     * and formatting are up to the caller.
     */
    @GET("Tournament/SetFighterDetails")
    Call<ResponseBody> setFighterDetail(@Query("TournamentCode") String tournamentCode,
                                        @Query("Code") String Code,
                                        @Query("Weight") String weight);

    @GET("Event/InterestgoingList")
    Call<ResponseBody> getEventInGoList(@Query("eventCode") String eventCode);

    @GET("Member/StudentsVerify")
    Call<ResponseBody> getDojoMemberVerify(@Query("CardNumber") String cardNumber,
                                           @Query("MemberCode") String MemberCode);
}
