/*
 * Builds a Retrofit client for one of four named backends. The chosen base URL and the last built
 * instance are kept in static fields shared by all callers.
 */
package smarter.com.kyokushin.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import smarter.com.kyokushin.utils.Constant;

public class RetrofitInstance {

    private static Retrofit retrofit;
    /**
     * Starts null and is assigned only by the switch below.
     */
    private static String BASE_URL;

    /**
     * A null key throws NullPointerException, because the method switches on a String.
     */
    public static Retrofit getRetrofitInstance(String which) {

        // unknown keys keep the previously selected base URL
        switch (which) {
            case "ONE":
                BASE_URL = "https://cdn.app-backend.example:444/API/";
                break;
            case "TWO":
                BASE_URL = "https://cdn.app-backend.example:444/";
                break;
            case "THREE":
                BASE_URL = "https://www.googleapis.com/youtube/v3/";  //BASE URL for YOUTUBE
                break;
            case "FOUR":
                BASE_URL = "https://members.org-portal.example/";
                break;
        }

        //create Retrofit Instance
        retrofit = new Retrofit.Builder()
                .baseUrl(Constant.withServer(BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit;
    }

}
