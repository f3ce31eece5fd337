/*
 * Builds the store list from a bundled raw JSON resource. readStoreJson loads the whole resource
 * into a string, and getStoreItems parses it with Gson into StoreJsonResponse and maps each app to
 * a StoreItem. The list is emitted once, wrapped in an ArrayQueryable, or an empty Observable is
 * returned when parsing yields null.
 */
package sounds.robin.com.soundsfw3.store;

import android.content.Context;

import com.lorberex.android.core.collections.ArrayQueryable;
import com.lorberex.android.core.util.GsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.annotation.Nullable;

import rx.Observable;

import sounds.robin.com.soundsfw3.R;

public class StoreViewModel {

    private Context context;

    private static StoreViewModel mInstance;

    /**
     * Lazy singleton without locking; it keeps the context from the first call and ignores any
     * context passed later.
     */
    public static StoreViewModel getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new StoreViewModel(context);
        }

        return mInstance;
    }

    public StoreViewModel(Context context) {
        this.context = context;
    }

    public Observable<ArrayQueryable<StoreItem>> getStoreItems() {
        StoreJsonResponse response = GsonParser.get().parseFromJsonString(readStoreJson(),
                StoreJsonResponse.class);

        if (response == null) {
            return Observable.empty();
        }

        ArrayList<StoreItem> items = new ArrayList<>();

        for (StoreJsonResponse.Data.App app : response.data.apps) {
            // The JSON carries no rating, so every item gets the same rating of 4.
            items.add(new StoreItem(app.name, app.image, app.store_url, 4));
        }

        return Observable.just(new ArrayQueryable<>(items));

    }

    @Nullable
    private String readStoreJson() {
        // try-with-resources closes the resource stream even when reading fails.
        try (InputStream is = context.getResources().openRawResource(R.raw.install_more)) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();

            // Read the entire resource into a local byte buffer.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }

            // Decodes the collected bytes with the platform default charset.
            return os.toString();
        } catch (Exception e) {
            // Ignore
        }

        return null;
    }

}
