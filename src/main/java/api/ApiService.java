/*
 * Declares the HTTP GET endpoints the app calls through the Retrofit proxy from
 * ApiManager.getApiService. Relative paths such as "eat_detail" resolve against that client's base
 * URL, and the @Query arguments become the query string. Each call returns an Observable that
 * sends the request on subscribe and emits the raw Response, so callers check the status and parse
 * the body themselves.
 */
package api;

import retrofit2.Response;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public interface ApiService {

    @GET("search_name_eat")
    Observable<Response<ResponseBody>> searchEats(
            @Query("key") String key,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    @GET("get_list_category")
    Observable<Response<ResponseBody>> getCategoryList(@Query("topic") String topic);

    @GET
    Observable<Response<ResponseBody>> fetchByUrl(@Url String url);

    @GET("get_eat_category")
    Observable<Response<ResponseBody>> getEatCategory(
            @Query("id") int id,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    @GET("page_detail")
    Observable<Response<ResponseBody>> getPageDetail(@Query("id") int id);

    @GET("randomNews")
    Observable<Response<ResponseBody>> getRandomNews();

    @GET("eat_detail")
    Observable<Response<ResponseBody>> getEatDetail(@Query("id") int id);

    @GET("get_page_category")
    Observable<Response<ResponseBody>> getPageCategory(
            @Query("id") String id,
            @Query("limit") int limit,
            @Query("offset") int offset
    );
}
