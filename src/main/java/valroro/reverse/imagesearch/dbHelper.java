package valroro.reverse.imagesearch;

/**
 * The constructors keep nothing; an instance only offers the scaling methods.
 */
public class dbHelper {

	/**
	 * Class SettingsActivity calling
	 * @param settingsActivity
	 */
	public dbHelper(SettingsActivity settingsActivity) {
	}
	
	/**
	 * Class BrowseActivity calling
	 * @param browseActivity
	 */
	public dbHelper(BrowseActivity browseActivity) {
	}

	/**
	 * Class MainActivity calling
	 * @param mainActivity
	 */
	public dbHelper(MainActivity mainActivity) {
	}

	/**
	 * Class MutliBrowserActivity calling
	 * @param mutliBrowserActivity
	 */
	public dbHelper(MutliBrowserActivity mutliBrowserActivity) {
	}

	/**
	 * Class CropImageActivity calling
	 * @param cropImageActivity
	 */
	public dbHelper(CropImageActivity cropImageActivity) {
	}
	
	

	/**
	 * Method for get the width in perfect resolution format
	 * 
	 * @param i
	 *            parameter value
	 * @param screenWidth
	 *            screen resolution width value
	 * @return value is in perfect resolution integer
	 */
	public int getWidth(int i, int screenWidth) {
		// Scales a size laid out for a 1080-pixel width, e.g. i=100, screenWidth=720 gives 66,
		// with integer division truncating.
		return (i * screenWidth) / 1080;
	}

	/**
	 * Method for get the height in perfect resolution format
	 * 
	 * @param i
	 *            parameter value
	 * @param screenHeight
	 *            screen resolution height value
	 * @return value is in perfect resolution integer
	 */
	public int getHeight(int i, int screenHeight) {
		// Same scaling against 1920 pixels of height, e.g. i=100, screenHeight=2400 gives 125.
		return (i * screenHeight) / 1920;
	}
	
}
