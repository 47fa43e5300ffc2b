/*
 * Wraps the list of videos that Gson reads from a JSON object's VideoLinkListItems key.
 */
package smarter.com.kyokushin.component.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoModelz {

    /**
     * Maps the capitalised JSON key onto this lower-camel field; the list stays null if the key is
     * missing.
     */
    @SerializedName("VideoLinkListItems")
    private ArrayList<VideoListModelz> videoLinkListItems;

    /**
     * Leaves the list null until Gson or setVideoLinkListItems fills it.
     */
    public VideoModelz() {}

    /**
     * @return The videoLinkListItems
     */
    public ArrayList<VideoListModelz> getVideoLinkListItems() {
        return videoLinkListItems;
    }

    /**
     * @param videoLinkListItems The VideoLinkListItems
     */
    public void setVideoLinkListItems(ArrayList<VideoListModelz> videoLinkListItems) {
        this.videoLinkListItems = videoLinkListItems;
    }
}
