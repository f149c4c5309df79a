package valroro.reverse.imagesearch;

/**
 * Yandex's search-by-image results for the image URL.
 */
public class YandexFragment extends SearchFragment {

    public YandexFragment() {
        super("https://yandex.com/images/search?rpt=imageview&url=");
    }
}
