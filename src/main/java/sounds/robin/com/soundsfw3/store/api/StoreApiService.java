/*
 * Retrofit call that POSTs a form with the page number as ipf and the page token as pagTok to a
 * fixed store path, emitting the response as a String.
 */
package sounds.robin.com.soundsfw3.store.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface StoreApiService {

    @FormUrlEncoded
    @POST("/store/apps/developer?id=Sample%20Studio&authuser=0")
    Observable<String> getStorePage(@Field("ipf") int pageNum,
                                    @Field("pagTok") String pageToken);

}
