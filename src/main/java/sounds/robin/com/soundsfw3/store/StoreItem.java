/*
 * Holds one entry of the store list: a title, an image URL, a store URL and a rating, all set once
 * in the constructor and read back through getters.
 */
package sounds.robin.com.soundsfw3.store;

public class StoreItem {

    private String mTitle;
    private String mImageUrl;
    private String mStoreUrl;
    /**
     * Taken as given from the caller; StoreViewModel passes the same fixed value for every item.
     */
    private int rating;

    public StoreItem(String title, String imageUrl, String storeUrl, int rating) {
        mTitle = title;
        mImageUrl = imageUrl;
        mStoreUrl = storeUrl;
        this.rating = rating;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getStoreUrl() {
        return mStoreUrl;
    }

    public int getRating() {
        return rating;
    }

}
