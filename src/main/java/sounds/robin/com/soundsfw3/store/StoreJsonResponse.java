/*
 * Gson mapping for the store JSON: a top-level data object holding an array of apps, each with
 * image, name and store_url strings.
 */
package sounds.robin.com.soundsfw3.store;

import com.google.gson.annotations.Expose;

public class StoreJsonResponse {

    @Expose
    public Data data;

    public class Data {

        @Expose
        public App[] apps;

        public class App {

            @Expose
            public String image;

            @Expose
            public String name;

            @Expose
            public String store_url;

        }
    }
}
