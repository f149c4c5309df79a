/*
 * Static app-wide state: mutable int fields any class can change, and string constants for billing
 * and two subscription plan ids.
 */
package valroro.reverse.imagesearch;

public class Constant {
    public static int btnEdit = 0;
    /**
     * This field has no initializer and starts at Java's default 0, the same as the fields set
     * explicitly.
     */
    public static int btnSearch;
    public static int btnsImageSelect = 0;
    public static int btnsImageEdit;
    public static int flag = 0;



    public static final String BILLING_KEY="YOUR_BILLING_PUBLIC_KEY";
    public static final String MONTHLY_PLAN="deltaapps.reverse.imagesearch.month";
    public static final String YEARLY_PLAN="deltaapps.reverse.imagesearch.year";
}
