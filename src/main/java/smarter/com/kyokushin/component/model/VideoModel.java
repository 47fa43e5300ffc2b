package smarter.com.kyokushin.component.model;

// Return type of an uncalled Retrofit method in GetDataInterface.
public class VideoModel {
}
