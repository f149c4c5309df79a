package valroro.reverse.imagesearch;

/**
 * TinEye's search-by-image results for the image URL.
 */
public class TineyeFragment extends SearchFragment {

    public TineyeFragment() {
        super("https://tineye.com/search?url=");
    }
}
