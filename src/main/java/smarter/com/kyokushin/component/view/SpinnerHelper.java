package smarter.com.kyokushin.component.view;

// An id/name pair for spinners; the spinner shows the name.
public class SpinnerHelper {

    private final String id, name;

    public SpinnerHelper(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
