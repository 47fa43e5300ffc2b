/*
 * Holds one video's title, description and video id as strings.
 */
package smarter.com.kyokushin.component.model;

public class VideoListModelz {

    /**
     * Gson fills these when it reads VideoModelz's list, matching JSON keys to these exact field
     * names, so renaming a field stops it from being filled.
     */
    String Description,Title,VideoId;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getVideoId() {
        return VideoId;
    }

    public void setVideoId(String VideoId) {
        this.VideoId = VideoId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

}
