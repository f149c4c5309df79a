package valroro.reverse.imagesearch;

/**
 * Google's search-by-image results for the image URL.
 */
public class GoogleFragment extends SearchFragment {

    public GoogleFragment() {
        super("https://images.google.com/searchbyimage?image_url=");
    }
}
